/*
 * Stand-in for the platform's operation service: runs the operation through the pipeline on the
 * entity the given objects belong to.
 */
package kd.bos.service.operation;

import host.Pipeline;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

public class OperationServiceImpl {

    public OperationResult invokeOperation(String operationKey, DynamicObject[] dataEntities, OperateOption option) {
        String entity = dataEntities.length == 0 ? null : dataEntities[0].getDynamicObjectType().getName();
        return Pipeline.execute(operationKey, entity, dataEntities, option);
    }
}

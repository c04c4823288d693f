/*
 * Stand-in for the platform's operation service: runs an entity operation through the pipeline.
 */
package kd.bos.servicehelper.operation;

import host.Pipeline;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

public class OperationServiceHelper {

    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
            OperateOption option) {
        return Pipeline.execute(operationKey, entityNumber, dataEntities, option);
    }
}

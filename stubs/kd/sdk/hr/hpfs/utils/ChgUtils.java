/*
 * Stand-in for the HR change platform's operation helper. Its "effect" operation makes each stored
 * change record take effect (effectstatus "1"); an id without a record, or another operation, fails
 * the result for that id.
 */
package kd.sdk.hr.hpfs.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ChgUtils {

    private ChgUtils() {
    }

    public static OperationResult executeOperate(Object[] ids, String entityNumber, String operationKey) {
        OperationResult result = new OperationResult();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityNumber);
        for (Object id : ids) {
            DynamicObject record = helper.queryOne(id);
            if (record == null || !"effect".equals(operationKey)) {
                result.setSuccess(false);
                result.getMessages().add(operationKey + " " + entityNumber + " " + id + ": no such record or operation");
                continue;
            }
            record.set("effectstatus", "1");
            helper.updateOne(record);
            result.getSuccessPkIds().add(id);
        }
        return result;
    }
}

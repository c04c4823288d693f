/*
 * Handles the batch-terminate operation on activity bills. In the pre-transaction hook, a
 * "batchterminate" key sends the selected bill objects to the shared application service, which
 * does the terminating. Any other key gets only the parent class behaviour.
 */
package kd.sihc.soecadm.opplugin.web.activity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 活动单终止
 */
public final class ActivityBillTerminateOp extends HRDataBaseOp {

    /**
     * The service is looked up once when the class loads and is shared by every call of this
     * plugin.
     */
    private static final ActivityBillApplicationService ACTIVITY_BILL_APPLICATION_SERVICE =
            ServiceFactory.getService(ActivityBillApplicationService.class);

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // The key must match exactly; for any other operation the entities are left untouched
        // here.
        if (HRStringUtils.equals("batchterminate", operationKey)) {
            DynamicObject[] dataEntities = args.getDataEntities();
            batchTerminateTask(dataEntities);
        }
    }

    /**
     * 批量终止任务
     *
     * @param dataEntities 活动单数据集
     */
    private void batchTerminateTask(DynamicObject[] dataEntities) {
        // A null or empty selection skips the service call, so the service is never asked to
        // terminate zero bills.
        if (dataEntities != null && dataEntities.length > 0) {
            ACTIVITY_BILL_APPLICATION_SERVICE.batchTerminateTask(dataEntities);
        }
    }
}

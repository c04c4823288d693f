/*
 * Handles the batch confirm-and-pass operation on activity bills. In the pre-transaction hook, a
 * "batchthrough" key sends the selected bills to the shared application service, which passes
 * their tasks. Any other key falls through to the parent class behaviour only.
 */
package kd.sihc.soecadm.opplugin.web.activity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 活动单确认和通过
 */
public final class ActivityBillThroughOp extends HRDataBaseOp {

    /**
     * The service is looked up once when the class loads and is shared by all invocations.
     */
    private static final ActivityBillApplicationService ACTIVITY_BILL_APPLICATION_SERVICE =
            ServiceFactory.getService(ActivityBillApplicationService.class);

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // The key must match exactly; any other operation leaves the entities untouched.
        if (HRStringUtils.equals("batchthrough", operationKey)) {
            DynamicObject[] dataEntities = args.getDataEntities();
            batchThroughTask(dataEntities);
        }
    }

    /**
     * 批量通过任务
     *
     * @param dataEntities 活动单数据集
     */
    private void batchThroughTask(DynamicObject[] dataEntities) {
        // A null or empty selection returns without calling the service.
        if (dataEntities != null && dataEntities.length > 0) {
            ACTIVITY_BILL_APPLICATION_SERVICE.batchThroughTask(dataEntities);
        }
    }
}

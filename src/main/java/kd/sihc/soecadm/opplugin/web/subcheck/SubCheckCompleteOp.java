/*
 * After the operation's transaction, passes every record of the operation to the activity bill
 * service's batchThroughTask.
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public final class SubCheckCompleteOp extends HRCoreBaseBillOp {

    /**
     * Looked up once from ServiceFactory at class load.
     */
    private static final ActivityBillApplicationService activityBillCommonService =
            ServiceFactory.getService(ActivityBillApplicationService.class);

    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs e) {
        // The base version is not called here, so only the batch step runs.
        activityBillCommonService.batchThroughTask(e.getDataEntities());
    }
}

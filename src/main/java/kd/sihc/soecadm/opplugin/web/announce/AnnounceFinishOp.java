/*
 * Ends the flow for appointment announcement input. It asks the loader for announcer, date,
 * status, position-entry and registration-id fields. After the operation's transaction, it passes
 * every processed entity to the activity bill service's batch-through call, so the linked tasks
 * are passed. Validators come only from the parent class.
 */
package kd.sihc.soecadm.opplugin.web.announce;

import java.util.Arrays;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.AnnounceConstants;

/**
 *  Description: 任免信息录入-走流即申结束
 */
public final class AnnounceFinishOp extends HRDataBaseOp implements AnnounceConstants {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // These keys are requested so that the downstream service can read them from the entities.
        e.getFieldKeys().addAll(Arrays.asList("announcertype", "innerannouncer", "outerannouncer", "announcedate",
                "activitystatus", "operatestatus", "perpositionentity", "appremregid"));
        // The dotted key asks for the instanceid subfield of each perpositionentity row.
        e.getFieldKeys().add("perpositionentity.instanceid");
    }

    /**
     * 活动单常用服务类
     */
    private static final ActivityBillApplicationService activityBillCommonService =
            ServiceFactory.getService(ActivityBillApplicationService.class);

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        // This step runs after the transaction for whatever operation key triggered the plugin,
        // with no empty-selection check of its own.
        activityBillCommonService.batchThroughTask(e.getDataEntities());

    }
}

/*
 * Submits a dispatch list bill for approval after loading activitystatus, appremregid and
 * operatestatus and registering two validators.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.opplugin.validator.activity.ActivityBillCommonValidator;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyValidator;

/**
 * 任免名单提交审批按钮操作插件.
 */
public final class DispatchDraftApplyOp extends HRCoreBaseBillOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("activitystatus");
        e.getFieldKeys().add("appremregid");
        e.getFieldKeys().add("operatestatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The common activity check is added before the draft-apply check. super.onAddValidators
        // is not called, so the base class adds no validators here.
        e.getValidators().add(new ActivityBillCommonValidator());
        e.getValidators().add(new DispatchDraftApplyValidator());
    }
}

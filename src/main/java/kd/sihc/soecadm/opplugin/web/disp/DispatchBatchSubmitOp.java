/*
 * Submit operation of the dispatch bill. It loads the template tag, review, OA and dispatch status
 * fields, then adds the template-text, submit-time template-text and status validators to the base
 * checks, so a bill that fails any of them is not submitted.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyStatusValidator;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyTmpTxt4SubmitValidator;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyTmpTxtValidator;

/**
 * 调配发文单提交操作
 */
public final class DispatchBatchSubmitOp extends HRCoreBaseBillOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        super.onPreparePropertys(eventArgs);

        // These fields are loaded for the validators added below, which check the template text
        // and bill status.
        eventArgs.getFieldKeys().add("disptxt_tag");
        eventArgs.getFieldKeys().add("outmsgexam");
        eventArgs.getFieldKeys().add("outmsgoa");
        eventArgs.getFieldKeys().add("dispbillstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // 发文模板必填
        e.getValidators().add(new DispatchDraftApplyTmpTxtValidator());
        e.getValidators().add(new DispatchDraftApplyTmpTxt4SubmitValidator());
        e.getValidators().add(new DispatchDraftApplyStatusValidator());
    }

}

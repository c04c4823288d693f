/*
 * Save operation of the batch dispatch bill: it adds the template-text and status validators on
 * top of the base checks, so a bill that fails either is not saved.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyStatusValidator;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyTmpTxtValidator;

/**
 * 批量发文保存校验
 */
public final class DispatchBatchSaveOp extends HRCoreBaseBillOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // 发文模板必填
        e.getValidators().add(new DispatchDraftApplyTmpTxtValidator());
        e.getValidators().add(new DispatchDraftApplyStatusValidator());
    }
}

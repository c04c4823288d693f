/*
 * Attaches the common validator to the proposed-appointment publication operation so its checks
 * run before the operation; no other lifecycle step is changed.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.opplugin.validator.publication.PubPerCommonValidator;

/**
 * description: 拟聘任公示通用操作
 *
 */
public final class PubPerCommonOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new PubPerCommonValidator());
    }

}

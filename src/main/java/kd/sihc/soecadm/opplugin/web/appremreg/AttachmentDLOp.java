/*
 * Adds AttachmentDLValidator to the operation after the base class has registered its own
 * validators.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.opplugin.validator.appremreg.AttachmentDLValidator;

public final class AttachmentDLOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new AttachmentDLValidator());
    }

}

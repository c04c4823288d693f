/*
 * Loads appremstatus and validstatus and registers CheckTerminationValidator, the same validator
 * DoAppRemTerminationOp uses before it performs a termination.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.opplugin.validator.appremreg.CheckTerminationValidator;

public final class CheckAppTerminationOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().add("appremstatus");
        evt.getFieldKeys().add("validstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs validatorsEventArgs) {
        validatorsEventArgs.addValidator(new CheckTerminationValidator());
    }

}

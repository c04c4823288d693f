/*
 * Only prepares properties through the shared sub-check interface. It names no area and returns
 * null for both the entity number and the run option.
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;

public final class SubCheckValidatorOp extends HRCoreBaseBillOp implements ISubCheckCommonOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        doOnPreparePropertys(e);
    }

    @Override
    public OperateOption getRunOption() {
        return null;
    }

    @Override
    public String getEntityNum() {
        return null;
    }
}

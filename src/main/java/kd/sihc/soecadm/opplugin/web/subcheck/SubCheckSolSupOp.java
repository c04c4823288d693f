/*
 * Uses the same wiring as the other sub-check area operations, here for SOLVER. Preparation and
 * transaction start go to the shared interface methods, while getEntityNum and getRunOption expose
 * this area's entity number and the operation option.
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;

public final class SubCheckSolSupOp extends HRCoreBaseBillOp implements ISubCheckCommonOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        doOnPreparePropertys(e);
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
        // Replaces the base transaction-start step, since super is not called.
        doBeginOperationTransaction(e);
    }

    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
    }

    @Override
    public String getEntityNum() {
        return SubCheckAreaEnum.SOLVER.getEntityNum();
    }

    @Override
    public OperateOption getRunOption() {
        // Returns the option the current operation runs with, unchanged.
        return this.getOption();
    }
}

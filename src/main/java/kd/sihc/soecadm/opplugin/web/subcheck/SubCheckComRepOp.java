/*
 * Uses the same wiring as the other sub-check area operations, here for COMVER. Preparation and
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

public final class SubCheckComRepOp extends HRCoreBaseBillOp implements ISubCheckCommonOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        doOnPreparePropertys(e);
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
        // Replaces the base transaction-start step instead of extending it, since super is never
        // called.
        doBeginOperationTransaction(e);
    }

    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
    }

    @Override
    public String getEntityNum() {
        return SubCheckAreaEnum.COMVER.getEntityNum();
    }

    @Override
    public OperateOption getRunOption() {
        return this.getOption();
    }
}

/*
 * Uses the same wiring as the other sub-check area operations, here for REPVER. Preparation and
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

public final class SubCheckRepverOp extends HRCoreBaseBillOp implements ISubCheckCommonOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        // Neither this nor the transaction step below calls super, so only the interface logic
        // runs.
        doOnPreparePropertys(e);
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
        doBeginOperationTransaction(e);
    }

    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
    }

    @Override
    public String getEntityNum() {
        return SubCheckAreaEnum.REPVER.getEntityNum();
    }

    @Override
    public OperateOption getRunOption() {
        return this.getOption();
    }
}

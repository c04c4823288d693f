/*
 * Wires the ARCVER area of the sub-check into the shared ISubCheckCommonOp steps. Property
 * preparation and transaction start are delegated to the interface methods, while getEntityNum and
 * getRunOption expose this area's entity number and the current operation option.
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;

public final class SubCheckAcverOp extends HRCoreBaseBillOp implements ISubCheckCommonOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        // Delegates to the interface method without calling the base class's version.
        doOnPreparePropertys(e);
    }

    @Override
    public void beforeExecuteOperationTransaction(final BeforeOperationArgs e) {
        // Only calls the base version, so behavior is the same as not overriding it.
        super.beforeExecuteOperationTransaction(e);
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
        return SubCheckAreaEnum.ARCVER.getEntityNum();
    }

    @Override
    public OperateOption getRunOption() {
        return this.getOption();
    }
}

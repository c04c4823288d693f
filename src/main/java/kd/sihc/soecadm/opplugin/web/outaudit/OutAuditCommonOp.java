/*
 * Hooks the out-audit operation into the plugin lifecycle: it adds the common out-audit validator,
 * lets the application service add the fields it needs loaded, and, after the transaction, hands
 * the records to the service's completion step when the operation key marks a completion.
 */
package kd.sihc.soecadm.opplugin.web.outaudit;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.outaudit.IOutAuditApplicationService;
import kd.sihc.soecadm.business.application.service.outaudit.impl.OutAuditApplicationService;
import kd.sihc.soecadm.opplugin.validator.outaudit.OutAuditCommonValidator;

/**
 * description: 对外核准通用操作
 *
 */
public final class OutAuditCommonOp extends HRDataBaseOp {

    /**
     * One service instance, built at class load, is shared by every instance of this plugin.
     */
    private static final IOutAuditApplicationService outAuditApplicationService = new OutAuditApplicationService();

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new OutAuditCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        outAuditApplicationService.addProperty(args);
    }

    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        final String operationKey = args.getOperationKey();
        // 完成
        if (operationKey.contains("compl")) {
            outAuditApplicationService.completeOutAudit(args.getDataEntities());
        }
    }

}

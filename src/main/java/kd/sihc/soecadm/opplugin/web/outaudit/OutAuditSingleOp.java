/*
 * Runs the single-record out-audit operation, validating and loading properties as the other
 * out-audit operations do. Inside the transaction, it merges the parent page's inpoutaudit values
 * into the first record only and passes the result to the service update. Afterwards it syncs the
 * attachment panel and, for completion keys, calls the completion step.
 */
package kd.sihc.soecadm.opplugin.web.outaudit;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.outaudit.IOutAuditApplicationService;
import kd.sihc.soecadm.business.application.service.outaudit.impl.OutAuditApplicationService;
import kd.sihc.soecadm.opplugin.validator.outaudit.OutAuditCommonValidator;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

/**
 * description: 对外核准单人操作
 *
 */
public final class OutAuditSingleOp extends HRDataBaseOp {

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
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // Only index 0 of the data entities is read, so any other record in the batch gets no
        // merged values here.
        DynamicObject outAudit = setValueHandle(args.getDataEntities()[0]);
        outAuditApplicationService.updateOutAudit(outAudit);
    }

    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        final String operationKey = args.getOperationKey();
        final PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(this.getOption());
        // Attachment sync happens for every operation key, not only for completion.
        popAttachmentHelper.updateAttachment(args.getDataEntities(), "soecadm_outaudit", "attachmentpanelap", true);
        // 完成
        if (operationKey.contains("compl")) {
            outAuditApplicationService.completeOutAudit(args.getDataEntities());
        }
    }

    /**
     * 接受参数处理
     */
    private DynamicObject setValueHandle(final DynamicObject outAudit) {
        final OperateOption option = this.getOption();
        Map<String, String> variableMap = option.getVariables();
        if (!variableMap.containsKey("inpoutaudit")) {
            // When the variable is absent, null is returned, so updateOutAudit receives null
            // instead of the record.
            return null;
        }
        // 获取父页面参数
        final String inpOutAuditStr = option.getVariableValue("inpoutaudit");
        // Decodes the Base64-serialized parent object. Unlike the multi-record path, no entry row
        // is picked out, and the whole object goes to the service together with the record.
        final DynamicObject inpOutAudit = (DynamicObject) SerializationUtils.deSerializeFromBase64(inpOutAuditStr);
        outAuditApplicationService.setValueHandle(outAudit, inpOutAudit);
        return outAudit;
    }

}

/*
 * Runs the multi-record out-audit operation, with validation and property loading the same as the
 * common operation. Inside the transaction, values the parent page sent in the inpoutaudit option
 * variable are merged into each record, and then the service updates the whole list. After the
 * transaction, the attachment panel is synced for every record, and a completion key also triggers
 * the service's completion step.
 */
package kd.sihc.soecadm.opplugin.web.outaudit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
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
 * description: 对外核准多人操作
 *
 */
public final class OutAuditMultiOp extends HRDataBaseOp {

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
        // The returned list always holds the same records as the transaction's data entities,
        // whether or not they were changed in place.
        List<DynamicObject> outAuditList = setValueHandle(args.getDataEntities());
        outAuditApplicationService.updateOutAudit(outAuditList);
    }

    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        final String operationKey = args.getOperationKey();
        final PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(this.getOption());
        // Runs for every operation key, before the completion check.
        popAttachmentHelper.updateAttachment(args.getDataEntities(), "soecadm_outaudit", "attachmentpanelap", true);
        // 完成
        if (operationKey.contains("compl")) {
            outAuditApplicationService.completeOutAudit(args.getDataEntities());
        }
    }

    /**
     * 接受参数处理
     */
    private List<DynamicObject> setValueHandle(final DynamicObject[] outAudits) {
        final OperateOption option = this.getOption();
        Map<String, String> variableMap = option.getVariables();
        if (!variableMap.containsKey("inpoutaudit")) {
            // Without the parent variable, the records pass through unchanged.
            return Arrays.asList(outAudits);
        }
        // 获取父页面参数
        final String inpOutAuditStr = option.getVariableValue("inpoutaudit");
        // The variable holds a Base64-serialized object whose entryentity rows each carry an
        // outauditid matching one record's id.
        final DynamicObject inpOutAudit = (DynamicObject) SerializationUtils.deSerializeFromBase64(inpOutAuditStr);
        DynamicObjectCollection outAuditEntryList = inpOutAudit.getDynamicObjectCollection("entryentity");
        Arrays.stream(outAudits).forEach(outAudit -> {
            // Pairs each record with the first entry row whose outauditid equals its id. With rows
            // for 101 and 102, record 101 gets its row and record 103 gets null, which the service
            // receives as is.
            final DynamicObject outAuditEntry = outAuditEntryList.stream().filter(entryRow -> entryRow.getLong("outauditid") == outAudit.getLong("id"))
                    .findFirst().orElse(null);
            outAuditApplicationService.setValueHandle(outAudit, inpOutAudit, outAuditEntry);
        });
        return Arrays.asList(outAudits);
    }

}

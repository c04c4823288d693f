/*
 * Operation plugin for a single convo. It adds ConvoCommonValidator and lets the convo application
 * service choose the properties to load. Inside the transaction, it copies values from a
 * serialized input convo in the inpconvo option variable into the selected convo before updating
 * it. After the transaction, it saves attachments from the attachmentpanelap panel of
 * soecadm_convo for all entities and completes them when the operation key contains compl.
 */
package kd.sihc.soecadm.opplugin.web.convo;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.convo.IConvoApplicationService;
import kd.sihc.soecadm.business.application.service.convo.impl.ConvoApplicationService;
import kd.sihc.soecadm.opplugin.validator.convo.ConvoCommonValidator;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

public final class ConvoSingleOp extends HRDataBaseOp {

    private static final IConvoApplicationService convoApplicationService = new ConvoApplicationService();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new ConvoCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        convoApplicationService.addProperty(args);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // Only the first selected entity is read, so at least one must be present; updateConvo
        // receives whatever setValueHandle returns.
        DynamicObject convo = setValueHandle(args.getDataEntities()[0]);
        convoApplicationService.updateConvo(convo);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(getOption());
        // Attachments are saved for every operation key, before the completion check.
        popAttachmentHelper.updateAttachment(args.getDataEntities(), "soecadm_convo", "attachmentpanelap", true);
        if (operationKey.contains("compl")){
            convoApplicationService.completeConvo(args.getDataEntities());
        }
    }

    /**
     * Returns null when the option has no inpconvo variable. Otherwise it decodes the Base64 input
     * convo, lets the service apply it to the given convo, and returns that same convo.
     */
    private DynamicObject setValueHandle(DynamicObject convo) {
        OperateOption option = getOption();
        Map<String, String> variableMap = option.getVariables();
        if (!variableMap.containsKey("inpconvo")){
            return null;
        }
        String inpConvoStr = option.getVariableValue("inpconvo");
        DynamicObject inpConvo = (DynamicObject) SerializationUtils.deSerializeFromBase64(inpConvoStr);
        convoApplicationService.setValueHandle(convo, inpConvo);
        return convo;
    }

}

/*
 * Checks an investigation record bill on save or finish, with an external evaluator rule and a
 * 500-person limit, and reports through addMessage. The save operation skips the rule that
 * external evaluators must be added when setexternaleval is "1", so a bill can be saved before
 * they are entered. The demeval service's result is split into one message per line, and no
 * workflow or evaluation status is checked.
 */
package kd.sihc.soecadm.opplugin.validator.investireport;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.formservice.demeval.DemEvalService;

public class InvRecordSaveOrFinishValidator extends HRDataBaseValidator {

    /**
     * Created directly instead of through ServiceFactory; one instance is shared by all validator
     * instances.
     */
    private static final DemEvalService DEMEVAL_SERVICE = new DemEvalService();

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection extEvaluatorEntity = dataEntity.getDynamicObjectCollection("extevaluatorentity");
            // With no external evaluators, only operations other than save require them, and only
            // when setexternaleval is "1".
            if (CollectionUtils.isEmpty(extEvaluatorEntity)) {
                if (!"save".equals(getOperateKey())) {
                    if ("1".equals(dataEntity.getString("setexternaleval"))) {
                        this.addMessage(extendedDataEntity, ResManager.loadKDString("请添加“外部评价者”。", "DemEvalBillPlugin_11", "sihc-soecadm-formplugin"));
                        continue;
                    }
                }
            } else {
                String outPersons = DEMEVAL_SERVICE.checkOutPersons(extEvaluatorEntity);
                if (HRStringUtils.isNotEmpty(outPersons)) {
                    // The service's text is split on CRLF so each line becomes its own message;
                    // text without a line break yields one message.
                    for (String outPerson : outPersons.split("\r\n")) {
                        this.addMessage(extendedDataEntity, outPerson);
                    }
                    // Skips the count check once evaluator errors have been reported for this
                    // bill.
                    continue;
                }
            }
            MulBasedataDynamicObjectCollection mulPersonField =
                    (MulBasedataDynamicObjectCollection) dataEntity.get("mulpersonfield");
            // The two counts together may reach 500, and 501 fails. This is the last check, so a
            // bill that passes it gets no message.
            if (mulPersonField.size() + extEvaluatorEntity.size() > 500) {
                this.addMessage(extendedDataEntity, String.format(
                        ResManager.loadKDString("最多可选择%d位内部和外部评价者。", "DemEvalBillPlugin_4",
                                "sihc-soecadm-formplugin"), 500));
            }
        }
    }
}

/*
 * Checks an evaluation task's evaluator setup, chosen by operation key. For "generateaccount" the
 * evaluator limit must be non-zero. For save, bar_initdemeval and bar_view the checks run only
 * when realorcryptonym is "2": external evaluators must exist (unless saving) or pass
 * DemEvalService.checkOutPersons, and internal plus external evaluators must equal the limit.
 * Outside save, when anonmode is "1", generated account rows must also exist and match the limit.
 * Other operation keys pass with no checks. Each task is checked on its own: the first failing
 * check ends that task's checks, and the next task is checked.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.formservice.demeval.DemEvalService;
import kd.sihc.soecadm.common.constants.demeval.DemEvalConstants;

/**
 * 匿名测评校验Validator
 */
public class DemEvalCryptonymOpValidator extends HRDataBaseValidator implements DemEvalConstants {

    private static final DemEvalService DEMEVAL_SERVICE = new DemEvalService();

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        String operateKey = getOperateKey();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            //生成账号
            if ("generateaccount".equals(operateKey)) {
                int evaluatorNumMax = dataEntity.getDataEntity().getInt("evaluatornummax");
                // An unset evaluator limit reads back as 0, which is treated here as not filled
                // in.
                if (evaluatorNumMax == 0) {
                    addMessage(dataEntity, ResManager.loadKDString("请按要求填写“评价者人数上限”。",
                            "DemEvalBillPlugin_0", "sihc-soecadm-formplugin"));
                }
            } else if ("save".equals(operateKey) || "bar_initdemeval".equals(operateKey) || "bar_view".equals(operateKey)) {
                //匿名
                String realOrCryptonym = dataEntity.getDataEntity().getString("realorcryptonym");
                if ("2".equals(realOrCryptonym)) {
                    //外部评价人
                    DynamicObjectCollection extEvaluatorEntity = dataEntity.getDataEntity().getDynamicObjectCollection("extevaluatorentity");
                    if (CollectionUtils.isEmpty(extEvaluatorEntity)) {
                        // An empty external list is an error only when setexternaleval is "1" and
                        // the operation is not save, so a draft can be saved before external
                        // evaluators are added.
                        if ("1".equals(dataEntity.getDataEntity().getString("setexternaleval")) && !"save".equals(operateKey)) {
                            addMessage(dataEntity, ResManager.loadKDString("请添加“外部评价者”。",
                                    "DemEvalBillPlugin_11", "sihc-soecadm-formplugin"));
                            continue;
                        }
                    } else {
                        // The service reports problems as one string; it is split on CRLF so each
                        // line becomes its own message on this entity, and an empty result means
                        // the external rows passed.
                        String checkOutPersons = DEMEVAL_SERVICE.checkOutPersons(extEvaluatorEntity);
                        if (HRStringUtils.isNotEmpty(checkOutPersons)) {
                            String[] splitStrings = checkOutPersons.split("\r\n");
                            for (String splitString : splitStrings) {
                                addMessage(dataEntity, splitString);
                            }
                            continue;
                        }
                    }
                    //组织或员工评价者
                    MulBasedataDynamicObjectCollection mulPersonField = (MulBasedataDynamicObjectCollection) dataEntity.getDataEntity().get("mulpersonfield");
                    // The total combines selected persons and external rows; for example 3 entries
                    // in mulpersonfield plus 2 external rows give 5, which must equal
                    // evaluatornummax.
                    int allPer = mulPersonField.size()+extEvaluatorEntity.size();

                    //评价者总数不为0且与人数上限不一致时
                    if (allPer != 0 && allPer != dataEntity.getDataEntity().getInt("evaluatornummax")) {
                        addMessage(dataEntity, ResManager.loadKDString("评价者范围总数与评价者人数上限不一致。",
                                "DemEvalBillPlugin_12", "sihc-soecadm-formplugin"));
                        continue;
                    }

                    //匿名信息
                    String anonMode = dataEntity.getDataEntity().getString("anonmode");
                    // Generated accounts are demanded only outside save and only when anonmode is
                    // "1".
                    if (!"save".equals(operateKey) && "1".equals(anonMode)) {
                        DynamicObjectCollection anonEntry = dataEntity.getDataEntity().getDynamicObjectCollection("anonentry");
                        if (CollectionUtils.isEmpty(anonEntry)) {
                            addMessage(dataEntity, ResManager.loadKDString("请生成账号信息。",
                                    "DemEvalBillPlugin_2", "sihc-soecadm-formplugin"));
                            // Moves on to the next entity, since the size comparison below needs a
                            // non-empty account list.
                            continue;
                        }
                        //若生成的账号总数与评价者人数上限不一致时
                        if (anonEntry.size() != dataEntity.getDataEntity().getInt("evaluatornummax")) {
                            addMessage(dataEntity, ResManager.loadKDString("已生成的账号总数与评价者人数上限不一致。",
                                    "DemEvalBillPlugin_3", "sihc-soecadm-formplugin"));
                        }
                    }
                }

            }
        }
    }
}

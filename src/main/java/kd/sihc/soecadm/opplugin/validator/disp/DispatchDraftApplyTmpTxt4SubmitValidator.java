/*
 * On submit, rejects a dispatch bill that goes to review (outmsgexam) or to OA (outmsgoa) without
 * template text (disptxt_tag), since the text is what reviewers and OA receive.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 提交时发文模板校验：需审批或同步OA的发文须有发文模板
 */
public class DispatchDraftApplyTmpTxt4SubmitValidator extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            boolean needText = dataEntity.getBoolean("outmsgexam") || dataEntity.getBoolean("outmsgoa");
            if (needText && StringUtils.isBlank(dataEntity.getString("disptxt_tag"))) {
                this.addErrorMessage(extendedData, String.format(ResManager.loadKDString(
                        "需审批或同步OA的发文须填写发文模板，无法%s。", "DispatchDraftApplyTmpTxt4SubmitValidator_0",
                        "sihc-soecadm-opplugin"), this.getOperationName()));
            }
        }
    }
}

/*
 * Rejects a dispatch bill that uses a dispatch template (isoutmsgtmpl) but has no template text
 * (disptxt_tag).
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 发文模板必填校验
 */
public class DispatchDraftApplyTmpTxtValidator extends HRCoreBaseBillValidator {

    /**
     * Enforces template text when the template switch is on, whatever the later approval or OA
     * path.
     */
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            // isBlank counts null, empty and whitespace-only text as missing. A bill with
            // isoutmsgtmpl false passes even with no text.
            if (dataEntity.getBoolean("isoutmsgtmpl") && StringUtils.isBlank(dataEntity.getString("disptxt_tag"))) {
                this.addErrorMessage(extendedData, String.format(ResManager.loadKDString("请填写发文模板后再%s。",
                        "DispatchDraftApplyTmpTxtValidator_0", "sihc-soecadm-opplugin"), this.getOperationName()));
            }
        }
    }
}

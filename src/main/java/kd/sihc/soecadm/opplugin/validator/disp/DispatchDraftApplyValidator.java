/*
 * Lets only pending wait-dispatch records (activitystatus "0") be submitted into a draft dispatch
 * application; records already in a dispatch bill ("3"), dispatched ("1") or terminated ("2") are
 * rejected with the operation's name.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * @Description 拟稿发文申请校验：仅待处理的待发文人员允许申请
 */
public class DispatchDraftApplyValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            if (!"0".equals(extendedData.getDataEntity().getString("activitystatus"))) {
                this.addErrorMessage(extendedData, String.format(ResManager.loadKDString("仅待处理的待发文人员允许%s。",
                        "DispatchDraftApplyValidator_0", "sihc-soecadm-opplugin"), this.getOperationName()));
            }
        }
    }
}

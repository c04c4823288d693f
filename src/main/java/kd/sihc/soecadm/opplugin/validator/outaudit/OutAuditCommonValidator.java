/*
 * Rejects any external-approval operation on bills whose registration has been terminated. The
 * bill's own status is not checked.
 */
package kd.sihc.soecadm.opplugin.validator.outaudit;

import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.opplugin.validator.activity.ActivityValidatorHelper;

/**
 * description: 对外核准通用校验，任免登记已终止的单据不允许操作
 */
public class OutAuditCommonValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // Collected once before the loop, so each bill only does a set lookup.
        Set<Long> terminatedIds = ActivityValidatorHelper.getTerminatedAppRemRegIds(dataEntities);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            if (terminatedIds.contains(dataEntity.getDataEntity().getLong("appremregid"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("任免登记已终止，无法%s。",
                        "OutAuditCommonValidator_0", "sihc-soecadm-opplugin", getOperationName()));
            }
        }
    }
}

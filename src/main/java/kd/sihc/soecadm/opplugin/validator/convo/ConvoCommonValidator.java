/*
 * Guards conversation bills. A bill tied to a terminated registration, or one not pending, gets
 * one error naming the operation.
 */
package kd.sihc.soecadm.opplugin.validator.convo;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.opplugin.validator.activity.ActivityValidatorHelper;

/**
 * description: 谈话通用校验，任免登记已终止或谈话不是待处理时不允许操作
 */
public class ConvoCommonValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // The terminated set is collected before the loop, so each bill costs only a set lookup.
        Set<Long> terminatedIds = ActivityValidatorHelper.getTerminatedAppRemRegIds(dataEntities);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject convo = dataEntity.getDataEntity();
            if (terminatedIds.contains(convo.getLong("appremregid"))) {
                // Checked first: a terminated bill gets this message even when its status is also
                // not "0".
                addErrorMessage(dataEntity, ResManager.loadKDString("任免登记已终止，无法%s。",
                        "ConvoCommonValidator_0", "sihc-soecadm-opplugin", getOperationName()));
            } else if (!"0".equals(convo.getString("activitystatus"))) {
                // "0": 待处理
                addErrorMessage(dataEntity, ResManager.loadKDString("仅待处理的单据允许%s。",
                        "ConvoCommonValidator_1", "sihc-soecadm-opplugin", getOperationName()));
            }
        }
    }
}

/*
 * Rejects saving an appointment/removal record activity bill whose registration has been
 * terminated. It asks the platform to load the fields that check needs.
 */
package kd.sihc.soecadm.opplugin.validator.appremrec;

import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soecadm.opplugin.validator.activity.ActivityValidatorHelper;

/**
 * description: 任免记录活动单保存校验：任免登记已终止的不允许保存
 */
public class AppRemRecActivitySaveValidator extends HRCoreBaseBillValidator {

    @Override
    public Set<String> preparePropertys() {
        // Extends the parent's field set instead of replacing it. Without appremregid the getLong
        // below would not see the loaded value.
        Set<String> fields = super.preparePropertys();
        fields.add("appremregid");
        fields.add("activitystatus");
        return fields;
    }

    @Override
    public void validate() {
        super.validate();
        // Terminated registration ids are looked up once for the whole batch.
        Set<Long> terminatedAppRemRegIds = ActivityValidatorHelper.getTerminatedAppRemRegIds(getDataEntities());
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            if (terminatedAppRemRegIds.contains(dataEntity.getDataEntity().getLong("appremregid"))) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("任免登记已终止，无法%s。",
                        "ActivityBillCommonValidator_1", "sihc-soecadm-opplugin"), getOperationName()));
            }
        }
    }
}

/*
 * Blocks operations on announcement-entry bills whose registration was terminated or whose
 * activity is not waiting for entry. Terminated registrations are fetched once for the batch, then
 * each bill gets at most one error.
 */
package kd.sihc.soecadm.opplugin.validator.announce;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.opplugin.validator.activity.ActivityValidatorHelper;

/**
 * description: 任免信息录入状态校验：任免登记已终止或活动已终止的不允许操作，仅待录入的单据允许操作
 */
public class AnnounceStatusValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        // Fetched once for all bills, so the loop only does a set lookup per bill.
        Set<Long> terminatedAppRemRegIds = ActivityValidatorHelper.getTerminatedAppRemRegIds(getDataEntities());
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject announce = dataEntity.getDataEntity();
            // The termination branch is tested first, so a terminated bill reports only that
            // message and never the pending-only one.
            String activityStatus = announce.getString("activitystatus");
            // 活动状态 2 已终止；任免登记状态 D 已终止
            if ("2".equals(activityStatus) || terminatedAppRemRegIds.contains(announce.getLong("appremregid"))) {
                // The operation name fills %s, giving messages such as "任免登记已终止，无法编辑。".
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("任免登记已终止，无法%s。",
                        "ActivityBillCommonValidator_1", "sihc-soecadm-opplugin"), getOperationName()));
            } else if ("1".equals(activityStatus) || "3".equals(activityStatus)) {
                // 活动状态 1 已完成、3 处理中
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("仅待录入的单据允许%s。",
                        "AnnounceStatusValidator_1", "sihc-soecadm-opplugin"), getOperationName()));
            }
        }
    }
}

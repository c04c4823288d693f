/*
 * Checks before completing a democratic-recommendation record that it is pending, has a
 * recommendation method, and has the cards that method needs. The rules form one else-if chain, so
 * each record receives only the first message that applies.
 */
package kd.sihc.soecadm.opplugin.validator.apprempre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;

/**
 * description: 民主推荐前置完成校验：仅待处理的记录，至少选一种推荐方式，所选方式的推荐卡片及推荐结果已填写
 */
public class DemRecPreValidator extends HRDataBaseValidator implements DemRecPreConstants {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedData : getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            boolean meet = dataEntity.getBoolean("demrectypemeet");
            boolean talk = dataEntity.getBoolean("demrectypetalk");
            // Status is checked first, so a non-pending record is reported on that alone and its
            // cards are not inspected.
            if (!DEMREC_STATUS_PENDING.equals(dataEntity.getString("demrecstatus"))) {
                addMessage(extendedData, ResManager.loadKDString("仅待处理的单据允许%s。", "DemRecPreValidator_0",
                    "sihc-soecadm-opplugin", getOperationName()));
            } else if (!meet && !talk) {
                // Both flags false means no method was chosen.
                addMessage(extendedData, ResManager.loadKDString("请至少选择一种推荐方式。", "DemRecPreValidator_1",
                    "sihc-soecadm-opplugin"));
            } else if (meet && dataEntity.getDynamicObjectCollection("soecadm_meetrecpjcard").isEmpty()) {
                // The card checks apply only to a selected method. With meet true and talk false,
                // an empty talk collection is never examined.
                addMessage(extendedData, ResManager.loadKDString("请填写会议推荐情况。", "DemRecPreValidator_2",
                    "sihc-soecadm-opplugin"));
            } else if (talk && dataEntity.getDynamicObjectCollection("soecadm_talkrecpjcard").isEmpty()) {
                // Reached only when any selected meeting cards are present. A record with both
                // methods and both collections empty reports only the meeting message.
                addMessage(extendedData, ResManager.loadKDString("请填写谈话推荐情况。", "DemRecPreValidator_3",
                    "sihc-soecadm-opplugin"));
            } else if (dataEntity.getDynamicObjectCollection("soecadm_recrescard").isEmpty()) {
                // Result cards are required whichever method was chosen, and they are checked
                // last.
                addMessage(extendedData, ResManager.loadKDString("请填写推荐结果。", "DemRecPreValidator_4",
                    "sihc-soecadm-opplugin"));
            }
        }
    }
}

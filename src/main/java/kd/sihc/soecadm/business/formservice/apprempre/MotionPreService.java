/*
 * Keeps the processstatus of a motion pre record in step with the record being saved. Before
 * saving, setProcessStatusBeforeSaveOrSubmit derives the status from the record's own motionstatus
 * or demrecstatus. After saving, queryAndSaveProcessAfterSaveOrSubmit copies that status onto the
 * owning motion pre. It must therefore run after the first method has set the field.
 */
package kd.sihc.soecadm.business.formservice.apprempre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;
import kd.sihc.soecadm.common.constants.motionpre.MotionPreConstants;
import kd.sihc.soecadm.common.enums.appremreg.MotionStatusEnum;

/**
 * description: 动议前置表单服务，维护动议进程状态 processstatus
 */
public class MotionPreService implements MotionPreConstants {

    /**
     * 保存或提交前按记录的状态设置其进程状态
     *
     * @param entity       动议前置或民主推荐前置记录
     * @param entityNumber 记录的实体标识
     */
    public void setProcessStatusBeforeSaveOrSubmit(DynamicObject entity, String entityNumber) {
        // Four outcomes are possible, one from each constant pair declared in MotionPreConstants.
        String processStatus;
        // Any entity number other than the motion pre entity takes the democratic-recommendation
        // branch.
        if (SOECADM_MOTIONPRE.equals(entityNumber)) {
            // A motionstatus equal to the done key gives "motion done"; anything else, including
            // an empty value, gives "motion doing".
            processStatus = MotionStatusEnum.MOTION_DONE.getKey().equals(entity.getString("motionstatus"))
                ? PROCESS_MOTION_DONE : PROCESS_MOTION_DOING;
        } else {
            // Only demrecstatus "B" counts as done; any other value gives "recommendation doing".
            processStatus = DemRecPreConstants.DEMREC_STATUS_DONE.equals(entity.getString("demrecstatus"))
                ? PROCESS_DEMREC_DONE : PROCESS_DEMREC_DOING;
        }
        entity.set("processstatus", processStatus);
    }

    /**
     * 保存或提交后查询记录所属的动议前置（动议前置即其本身，其余经 motionid），保存其进程状态
     *
     * @param entity       动议前置或民主推荐前置记录
     * @param entityNumber 记录的实体标识
     */
    public void queryAndSaveProcessAfterSaveOrSubmit(DynamicObject entity, String entityNumber) {
        // A motion pre points to itself by its own id; any other record reaches its owner through
        // motionid.
        long motionPreId = SOECADM_MOTIONPRE.equals(entityNumber) ? entity.getLong("id") : entity.getLong("motionid");
        DynamicObject motionPre = CommonRepository.selectById(motionPreId, SOECADM_MOTIONPRE);
        // If the owner is not found, nothing is written.
        if (motionPre == null) {
            return;
        }
        // The status copied here is the one set on the record before saving.
        motionPre.set("processstatus", entity.getString("processstatus"));
        CommonRepository.update(new DynamicObject[] {motionPre}, SOECADM_MOTIONPRE);
    }
}

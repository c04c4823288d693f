/*
 * Brings a motion record onto its bill, counting the record as finished when its motionstatus
 * equals the done key of the motion status enum.
 */
package kd.sihc.soecadm.business.domain.pre.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soecadm.business.domain.pre.PreDomainService;
import kd.sihc.soecadm.common.enums.appremreg.MotionStatusEnum;

/**
 * description: 动议前置领域服务
 */
public class MotionPreDomainServiceImpl implements PreDomainService {

    /**
     * 将动议前置记录带到动议单，动议已完成时动议单任务通过
     */
    @Override
    public void solverRec(DynamicObject bill, DynamicObject preRecord) {
        applyRec(bill, preRecord, MotionStatusEnum.MOTION_DONE.getKey().equals(preRecord.getString("motionstatus")));
    }
}

/*
 * Loads the motion bills that belong to a list of appointment/removal registrations.
 */
package kd.sihc.soecadm.business.domain.motion.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 动议领域服务
 */
public class MotionDomainService {

    private static final HRBaseServiceHelper MOTION_HELPER = new HRBaseServiceHelper("soecadm_motion");

    /**
     * 查询任免登记的动议单
     *
     * @param appRemRegIds 任免登记id
     * @return 动议单
     */
    public DynamicObject[] getMotionBillsByAppremregId(List<Long> appRemRegIds) {
        // Full objects are loaded with an "in" filter on appremregid, so one query covers every
        // registration given.
        return MOTION_HELPER.loadDynamicObjectArray(new QFilter[] {new QFilter("appremregid", "in", appRemRegIds)});
    }
}

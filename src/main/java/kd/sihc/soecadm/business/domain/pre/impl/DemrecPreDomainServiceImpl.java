/*
 * Brings a democratic recommendation record onto its bill, counting the record as finished when
 * its demrecstatus equals the done constant.
 */
package kd.sihc.soecadm.business.domain.pre.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soecadm.business.domain.pre.PreDomainService;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;

/**
 * description: 民主推荐前置领域服务
 */
public class DemrecPreDomainServiceImpl implements PreDomainService {

    /**
     * 将民主推荐前置记录带到民主推荐单，推荐已完成时民主推荐单任务通过
     */
    @Override
    public void solverRec(DynamicObject bill, DynamicObject preRecord) {
        applyRec(bill, preRecord, DemRecPreConstants.DEMREC_STATUS_DONE.equals(preRecord.getString("demrecstatus")));
    }
}

/*
 * Saves the given evaluation task objects in one batch, through a helper bound to the evaluation
 * task entity.
 */
package kd.sihc.soecadm.business.domain.demeval.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalDomainService;
import kd.sihc.soecadm.common.constants.demeval.DemEvalConstants;

/**
 * description: 民主测评任务领域服务
 */
public class DemEvalDomainServiceImpl implements IDemEvalDomainService {

    private static final HRBaseServiceHelper DEM_EVAL_HELPER = new HRBaseServiceHelper(DemEvalConstants.ENTITY_DEMEVAL);

    @Override
    public void updateDemEval(List<DynamicObject> demEvals) {
        // The zero-length array only fixes the element type; toArray copies the list's elements
        // into a new array of the right size.
        DEM_EVAL_HELPER.update(demEvals.toArray(new DynamicObject[0]));
    }
}

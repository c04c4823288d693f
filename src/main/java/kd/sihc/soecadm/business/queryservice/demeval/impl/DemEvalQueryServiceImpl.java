/*
 * Loads evaluation tasks from the soecadm_demeval entity, either as a batch by ids or one by id.
 */
package kd.sihc.soecadm.business.queryservice.demeval.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;
import kd.sihc.soecadm.common.constants.demeval.DemEvalConstants;

/**
 * description: 民主测评任务查询服务
 */
public class DemEvalQueryServiceImpl implements IDemEvalQueryService {

    /**
     * One helper serves both methods.
     */
    private static final HRBaseServiceHelper DEM_EVAL_HELPER = new HRBaseServiceHelper(DemEvalConstants.ENTITY_DEMEVAL);

    @Override
    public List<DynamicObject> getDemEvalByIdList(List<Long> demEvalIds) {
        // The returned list is fixed-size, as it comes from Arrays.asList.
        return Arrays.asList(DEM_EVAL_HELPER.loadDynamicObjectArray(new QFilter[] {new QFilter("id", "in", demEvalIds)}));
    }

    @Override
    public DynamicObject getDemEvalById(Long demEvalId) {
        // Loads the task by id without a field list.
        return DEM_EVAL_HELPER.queryOne(demEvalId);
    }
}

/*
 * Loads persons under evaluation from the soecadm_demevalper entity through a shared helper. The
 * list lookup loads whole objects, while the registration lookup loads only a status.
 */
package kd.sihc.soecadm.business.queryservice.demeval.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalPerQueryService;
import kd.sihc.soecadm.common.constants.demeval.DemEvalConstants;

/**
 * description: 待测评人员查询服务
 */
public class DemEvalPerQueryServiceImpl implements IDemEvalPerQueryService {

    /**
     * One helper serves both methods.
     */
    private static final HRBaseServiceHelper DEM_EVAL_PER_HELPER = new HRBaseServiceHelper(DemEvalConstants.ENTITY_DEMEVALPER);

    @Override
    public List<DynamicObject> getDemEvalPerByIdList(List<Long> demEvalPerIds) {
        // Arrays.asList gives a fixed-size view of the loaded array, so callers may replace
        // elements but cannot add or remove them.
        return Arrays.asList(DEM_EVAL_PER_HELPER.loadDynamicObjectArray(new QFilter[] {new QFilter("id", "in", demEvalPerIds)}));
    }

    @Override
    public DynamicObject getDemEvalPerByAppRemRegId(long appRemRegId) {
        // Only id and activitystatus are loaded, so callers can read only those two fields.
        return DEM_EVAL_PER_HELPER.queryOne("id,activitystatus", new QFilter[] {new QFilter("appremregid", "=", appRemRegId)});
    }
}

/*
 * Loads pending appraisee records with an "in" filter, either by evaluation task ids or by their
 * own ids, and saves them in a batch.
 */
package kd.sihc.soecadm.business.domain.demeval.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalPerDomainService;
import kd.sihc.soecadm.common.constants.demeval.DemEvalConstants;

/**
 * description: 待测评人员领域服务
 */
public class DemEvalPerDomainServiceImpl implements IDemEvalPerDomainService {

    private static final HRBaseServiceHelper DEM_EVAL_PER_HELPER = new HRBaseServiceHelper(DemEvalConstants.ENTITY_DEMEVALPER);

    @Override
    public List<DynamicObject> selectDemEvalPerByDemEvalIdList(List<Long> demEvalIds) {
        // Matches on demevalid, so records of several tasks come back in one list.
        return select(new QFilter("demevalid", "in", demEvalIds));
    }

    @Override
    public List<DynamicObject> selectDemEvalPerByIdList(List<Long> demEvalPerIds) {
        return select(new QFilter("id", "in", demEvalPerIds));
    }

    @Override
    public void updateDemEvalPer(List<DynamicObject> demEvalPers) {
        DEM_EVAL_PER_HELPER.update(demEvalPers.toArray(new DynamicObject[0]));
    }

    private List<DynamicObject> select(QFilter filter) {
        // Arrays.asList is fixed-size, so the copy into an ArrayList gives callers the modifiable
        // list the interface describes.
        return new ArrayList<>(Arrays.asList(DEM_EVAL_PER_HELPER.loadDynamicObjectArray(new QFilter[] {filter})));
    }
}

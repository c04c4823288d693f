/*
 * Works on demeval records, whose entity key comes from DemEvalConstants. One method pulls the
 * evaluation task from EvalTaskService into a record. The other deletes records after first
 * freeing the person rows that point at them. Both helpers are static and shared by every
 * instance.
 */
package kd.sihc.soecadm.business.application.service.demeval.impl;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.evaluation.EvalTaskService;
import kd.sihc.soecadm.business.application.service.demeval.IDemEvalApplicationService;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalPerDomainService;
import kd.sihc.soecadm.business.domain.demeval.impl.DemEvalPerDomainServiceImpl;
import kd.sihc.soecadm.common.constants.demeval.DemEvalConstants;

/**
 * description: 民主测评应用服务
 */
public class DemEvalApplicationServiceImpl implements IDemEvalApplicationService {

    private static final HRBaseServiceHelper DEM_EVAL_HELPER = new HRBaseServiceHelper(DemEvalConstants.ENTITY_DEMEVAL);

    private static final IDemEvalPerDomainService DEM_EVAL_PER_DOMAIN_SERVICE = new DemEvalPerDomainServiceImpl();

    @Override
    public void getAndSetEvalTaskResult(DynamicObject demEval) {
        // The stored evaltask id is replaced in place by the loaded task object, and answernum
        // becomes the size of its answers collection, so 12 answer rows give 12. The record is
        // only changed in memory and is not saved here.
        DynamicObject evalTask = EvalTaskService.getTask(demEval.getLong("evaltask"));
        demEval.set("evaltask", evalTask);
        demEval.set("answernum", evalTask.getDynamicObjectCollection("answers").size());
    }

    @Override
    public void delDemEval(List<DynamicObject> demEvals) {
        List<Long> demEvalIds = demEvals.stream().map(demEval -> demEval.getLong("id")).collect(Collectors.toList());
        // 占用的待测评人员置回待处理
        List<DynamicObject> demEvalPers = DEM_EVAL_PER_DOMAIN_SERVICE.selectDemEvalPerByDemEvalIdList(demEvalIds);
        demEvalPers.forEach(demEvalPer -> {
            // Each row is reset to status "0" with id 0 and an empty number so it no longer points
            // at a deleted record. The rows are saved before the delete below.
            demEvalPer.set("activitystatus", "0");
            demEvalPer.set("demevalid", 0L);
            demEvalPer.set("demevalno", "");
        });
        DEM_EVAL_PER_DOMAIN_SERVICE.updateDemEvalPer(demEvalPers);
        DEM_EVAL_HELPER.delete(demEvalIds.toArray());
    }
}

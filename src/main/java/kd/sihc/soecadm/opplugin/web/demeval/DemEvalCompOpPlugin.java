/*
 * Ends democratic evaluation tasks inside the operation transaction. The chosen bills are reloaded
 * by id and marked with evaltaskstatus "3", and the persons linked to them are gathered, except
 * those whose activitystatus is "2". The evaluation tasks are then closed through the handle
 * domain service. Only if that succeeds are the task result filled in, the tasks and persons
 * written back, and the persons handed to the activity bill service to move their flow on.
 */
package kd.sihc.soecadm.opplugin.web.demeval;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.demeval.IDemEvalApplicationService;
import kd.sihc.soecadm.business.application.service.demeval.impl.DemEvalApplicationServiceImpl;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalDomainService;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalHandleDomainService;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalPerDomainService;
import kd.sihc.soecadm.business.domain.demeval.impl.DemEvalDomainServiceImpl;
import kd.sihc.soecadm.business.domain.demeval.impl.DemEvalHandleDomainServiceImpl;
import kd.sihc.soecadm.business.domain.demeval.impl.DemEvalPerDomainServiceImpl;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalQueryServiceImpl;

/**
 * 民主评议结束操作插件
 */
public final class DemEvalCompOpPlugin extends HRDataBaseOp {
    /**
     * Each service instance is created once, when the class loads, and shared by every run of this
     * operation.
     */
    private static final IDemEvalQueryService demEvalQueryService = new DemEvalQueryServiceImpl();

    private static final IDemEvalHandleDomainService demEvalHandleDomainService = new DemEvalHandleDomainServiceImpl();

    private static final IDemEvalPerDomainService demEvalPerDomainService = new DemEvalPerDomainServiceImpl();

    private static final IDemEvalApplicationService demEvalApplicationService = new DemEvalApplicationServiceImpl();

    private static final IDemEvalDomainService demEvalDomainService = new DemEvalDomainServiceImpl();

    private static final ActivityBillApplicationService activityBillCommonService = new ActivityBillApplicationService();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);

        // 获取民主评议任务
        DynamicObject[] dataEntities = args.getDataEntities();
        // Only the ids are taken from the operation's entities. All later changes and updates act
        // on the reloaded objects, not on the entities in args.
        List<Long> demEvalIds = Arrays.stream(dataEntities).map(demEval -> demEval.getLong("id"))
            .collect(Collectors.toList());
        List<DynamicObject> demEvalList = demEvalQueryService.getDemEvalByIdList(demEvalIds);

        // 修改民评状态 结束
        List<Long> demEvalIdList = demEvalList.stream()
            .map(demEval -> {
                // The status is set as a side effect of the mapping, so it takes effect when
                // collect runs, before the person lookup.
                demEval.set("evaltaskstatus", "3");
                return demEval.getLong("id");
            }).collect(Collectors.toList());
        // 修改人员状态
        List<DynamicObject> demEvalPerList = demEvalPerDomainService.selectDemEvalPerByDemEvalIdList(demEvalIdList);
        List<DynamicObject> notStopDemEvalPer
            = demEvalPerList.stream().filter(demEvalPer -> !"2".equals(
            demEvalPer.getString("activitystatus"))).collect(Collectors.toList());
        notStopDemEvalPer.forEach(demEvalPer -> {
            // Persons at "3", the value the save and init operations give to selected persons,
            // move to "1". Others keep their status but are still updated and passed on below.
            if ("3".equals(demEvalPer.getString("activitystatus"))) {
                demEvalPer.set("activitystatus", "1");
            }
        });
        // 在这里结束流程，置结束状态。
        ResponseDTO<Long> compResDTO = demEvalHandleDomainService.compEvalTask(demEvalList);
        // On failure nothing is written here. The status changes made above stay in memory, and
        // the service's message becomes the operation result.
        if (!compResDTO.getSuccess()) {
            operationResult.setSuccess(false);
            operationResult.setMessage(compResDTO.getMessage());
            return;
        }

        // 填充评议任务结果
        demEvalList.forEach(demEvalApplicationService::getAndSetEvalTaskResult);

        // 更新民主评议任务， 人员状态
        demEvalDomainService.updateDemEval(demEvalList);
        demEvalPerDomainService.updateDemEvalPer(notStopDemEvalPer);

        // 通知集成任务，流转任务
        activityBillCommonService.batchThroughTask(notStopDemEvalPer.toArray(new DynamicObject[0]));
    }

}

/*
 * Connects democratic evaluation tasks to the evaluation task service and the message service.
 * Each task object carries the linked evaluation task id in evaltask, and create, start, close and
 * delete all go through that service. Business exceptions from the service become failed responses
 * instead of propagating. To-do messages go to evaluators gathered from the task's entries.
 */
package kd.sihc.soecadm.business.domain.demeval.impl;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.evaluation.EvalTaskService;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalHandleDomainService;

/**
 * description: 测评任务处理领域服务，测评服务拒绝时返回其信息
 */
public class DemEvalHandleDomainServiceImpl implements IDemEvalHandleDomainService {

    @Override
    public ResponseDTO<Long> compEvalTask(List<DynamicObject> demEvals) {
        // Tasks are closed in list order. The first refusal stops the loop and returns a failure,
        // and the tasks closed before it stay closed.
        for (DynamicObject demEval : demEvals) {
            try {
                EvalTaskService.closeTask(demEval.getLong("evaltask"));
            } catch (KDBizException e) {
                return ResponseDTO.fail(e.getMessage(), null);
            }
        }
        // The count is the list size, since reaching this line means every close went through.
        return ResponseDTO.success((long) demEvals.size());
    }

    @Override
    public void delEvalTask(List<DynamicObject> demEvals) {
        // An evaltask of 0 means no task is linked, so that object is skipped.
        demEvals.stream().filter(demEval -> demEval.getLong("evaltask") != 0L)
                .forEach(demEval -> EvalTaskService.deleteTask(demEval.getLong("evaltask")));
    }

    @Override
    public ResponseDTO<DynamicObject> initRealEvalTask(DynamicObject demEval) {
        return initEvalTask(demEval, false);
    }

    @Override
    public ResponseDTO<DynamicObject> initAnonEvalTask(DynamicObject demEval) {
        return initEvalTask(demEval, true);
    }

    @Override
    public void sendMsg(DynamicObject demEval) {
        // The bill number fills the placeholder in the text and is also passed as the last
        // argument. Receivers are evaluator names taken from the entries.
        MessageServiceHelper.sendTodo(ResManager.loadKDString("民主测评待办", "DemEvalHandleDomainService_0", "sihc-soecadm-business"),
                String.format(ResManager.loadKDString("请参加民主测评“%s”。", "DemEvalHandleDomainService_1", "sihc-soecadm-business"),
                        demEval.getString("billno")), getEvaluators(demEval), demEval.getString("billno"));
    }

    @Override
    public ResponseDTO<Long> startEvalTask(DynamicObject demEval) {
        long evalTaskId = demEval.getLong("evaltask");
        try {
            EvalTaskService.startTask(evalTaskId);
        } catch (KDBizException e) {
            // Unlike the other failures here, this one also carries the task id.
            return ResponseDTO.fail(e.getMessage(), evalTaskId);
        }
        return ResponseDTO.success(evalTaskId);
    }

    private ResponseDTO<DynamicObject> initEvalTask(DynamicObject demEval, boolean anonymous) {
        // Appraisee names come from evalrealentry for both real-name and anonymous tasks.
        List<String> appraisees = demEval.getDynamicObjectCollection("evalrealentry").stream()
                .map(evalEntry -> evalEntry.getString("appremper.name")).collect(Collectors.toList());
        try {
            return ResponseDTO.success(EvalTaskService.createTask(demEval.getLong("id"), demEval.getString("billno"),
                    anonymous, appraisees));
        } catch (KDBizException e) {
            return ResponseDTO.fail(e.getMessage(), null);
        }
    }

    /**
     * 待办接收人：实名测评为各被评价者的评价者（evaluator_tag，逗号分隔），匿名测评为组织或员工评价者；外部评价者不收待办
     */
    private Set<String> getEvaluators(DynamicObject demEval) {
        Set<String> evaluators = new LinkedHashSet<>();
        // Only "1" selects the real-name branch. Any other value, null included, reads evaluators
        // from mulpersonfield.
        if ("1".equals(demEval.getString("realorcryptonym"))) {
            demEval.getDynamicObjectCollection("evalrealentry").stream().map(evalEntry -> evalEntry.getString("evaluator_tag"))
                    .filter(HRStringUtils::isNotEmpty)
                    .forEach(tag -> Arrays.stream(tag.split("[,，]")).map(String::trim).forEach(evaluators::add));
        } else {
            demEval.getDynamicObjectCollection("mulpersonfield").forEach(evaluator -> evaluators.add(evaluator.getString("name")));
        }
        return evaluators;
    }
}

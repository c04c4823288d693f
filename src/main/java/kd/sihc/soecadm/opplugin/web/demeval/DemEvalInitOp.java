/*
 * Starts democratic evaluation bills one at a time. For each bill the start date is stamped and
 * any existing evaluation task is deleted. A new task is then initialised, real-name when
 * realorcryptonym is "1" and anonymous otherwise. A to-do message is sent on a pool thread, the
 * new task is stored in evaltask and started, and the bill is set to evaltaskstatus "2".
 * saveDemEval then links the persons chosen in evalrealentry to the bill and releases those no
 * longer chosen. A failed step ends the whole loop, so later bills in the batch are left
 * untouched.
 */
package kd.sihc.soecadm.opplugin.web.demeval;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalHandleDomainService;
import kd.sihc.soecadm.business.domain.demeval.IDemEvalPerDomainService;
import kd.sihc.soecadm.business.domain.demeval.impl.DemEvalHandleDomainServiceImpl;
import kd.sihc.soecadm.business.domain.demeval.impl.DemEvalPerDomainServiceImpl;

import org.apache.commons.lang3.StringUtils;

/**
 * 民主评议初始化Op插件
 */
public final class DemEvalInitOp extends HRDataBaseOp {

    private static final IDemEvalHandleDomainService demEvalHandleDomainService = new DemEvalHandleDomainServiceImpl();

    private static final IDemEvalPerDomainService demEvalPerDomainService = new DemEvalPerDomainServiceImpl();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);

        // 初始化业务流程任务
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject demEval : dataEntities) {
            // The start date is stamped before any task call, so a bill that fails later in this
            // iteration still carries the new date in memory.
            demEval.set("startdate", new Date());
            String realAnon = demEval.getString("realorcryptonym");
            // 删除测评任务
            demEvalHandleDomainService.delEvalTask(Collections.singletonList(demEval));

            // 初始化测评任务
            ResponseDTO<DynamicObject> initResDTO;
            if ("1".equals(realAnon)) {
                initResDTO = demEvalHandleDomainService.initRealEvalTask(demEval);
            } else {
                initResDTO = demEvalHandleDomainService.initAnonEvalTask(demEval);
            }
            // An init failure always marks the operation failed and stops the loop; its message
            // is set only when it has one.
            if (!initResDTO.getSuccess()) {
                operationResult.setSuccess(false);
                if (StringUtils.isNotEmpty(initResDTO.getMessage())) {
                    operationResult.setMessage(initResDTO.getMessage());
                }
                return;
            }
            // 发送待办消息
            ThreadPools.executeOnce("sendMsg", () -> demEvalHandleDomainService.sendMsg(demEval));

            // 入参为初始化的民主评议任务
            demEval.set("evaltask", initResDTO.getResult());

            // 开启测评任务
            ResponseDTO<Long> startResDTO = demEvalHandleDomainService.startEvalTask(demEval);
            if (!startResDTO.getSuccess()) {
                operationResult.setSuccess(false);
                operationResult.setMessage(startResDTO.getMessage());
                return;
            }
            // 设置测评任务状态（执行中）
            demEval.set("evaltaskstatus", "2");

            // 设置民评人员
            saveDemEval(demEval);
        }
    }

    /**
     * Does the same reconciliation as DemEvalSaveOp. Entry persons get activitystatus "3" and this
     * bill's id and billno. Persons linked to this bill before but no longer in the entries get
     * "0" and have the link cleared. Both groups are written in one update.
     */
    private void saveDemEval(DynamicObject demEval) {
        DynamicObjectCollection evalEntryList = demEval.getDynamicObjectCollection("evalrealentry");
        List<Long> demEvalPerIdList = evalEntryList.stream()
                .map(evalEntry -> evalEntry.getLong("demevalper"))
                .collect(Collectors.toList());

        List<DynamicObject> demEvalPerList = demEvalPerDomainService.selectDemEvalPerByIdList(demEvalPerIdList);
        demEvalPerList.forEach(demEvalPer -> {
            demEvalPer.set("activitystatus", "3");
            demEvalPer.set("demevalid", demEval.getLong("id"));
            demEvalPer.set("demevalno", demEval.getString("billno"));
        });

        // 把本来属于本次民主评议，现在没有选中的民主评议人员置为待整备
        List<DynamicObject> selDemEvalPerList
                = demEvalPerDomainService.selectDemEvalPerByDemEvalIdList(Collections.singletonList(demEval.getLong("id")));
        List<DynamicObject> pendingDemEvalPerList = selDemEvalPerList.stream()
                .filter(selDemEvalPer -> !demEvalPerIdList.contains(selDemEvalPer.getLong("id")))
                .map(selDemEvalPer -> {
                    selDemEvalPer.set("activitystatus", "0");
                    selDemEvalPer.set("demevalid", 0L);
                    selDemEvalPer.set("demevalno", "");
                    return selDemEvalPer;
                }).collect(Collectors.toList());

        demEvalPerList.addAll(pendingDemEvalPerList);
        demEvalPerDomainService.updateDemEvalPer(demEvalPerList);
    }
}

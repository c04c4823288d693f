/*
 * For save, bar_initdemeval, bar_view and submitaer, fills allpersonnames on the task with the
 * comma-joined appraisee names. It then checks that each appraisee's linked demevalper record is
 * free to use. A record passes when its activitystatus is "0", or when it is "3" and its demevalno
 * equals this task's billno. Every other record yields one message per id/name pair from
 * NumberNameConvertUtils. Other operation keys do nothing.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalPerQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalPerQueryServiceImpl;
import kd.sihc.soecadm.common.utils.NumberNameConvertUtils;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 仅待处理的待测评人员允许操作Validator
 */
public class DemEvalStatusValidator extends HRDataBaseValidator {

    private static final IDemEvalPerQueryService demEvalPerQueryService = new DemEvalPerQueryServiceImpl();

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        String operateKey = getOperateKey();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            if ("save".equals(operateKey) || "bar_initdemeval".equals(operateKey) || "bar_view".equals(operateKey)|| "submitaer".equals(operateKey)) {
                DynamicObject demEval = dataEntity.getDataEntity();
                //全人员姓名
                String perStr = demEval.getDynamicObjectCollection("evalrealentry").stream()
                        .map(evalEntry -> evalEntry.getString("appremper.name")).collect(Collectors.joining(","));
                // Set before the record check, so it is filled even when this row then gets
                // errors; appraisees A and B give "A,B".
                demEval.set("allpersonnames",perStr);

                //人才测评人员比对
                DynamicObjectCollection evalEntryList = demEval.getDynamicObjectCollection("evalrealentry");
                // Each evalrealentry row holds a demevalper id; all linked records are fetched in
                // one query.
                List<Long> demEvalPerIdList = evalEntryList.stream().map(evalEntry -> evalEntry.getLong("demevalper"))
                        .collect(Collectors.toList());
                List<DynamicObject> demEvalPerList = demEvalPerQueryService.getDemEvalPerByIdList(demEvalPerIdList);

                DynamicObject[] failDemEvalPers = demEvalPerList.stream().filter(demEvalPer -> {
                    // A status "3" record is tied to a task by demevalno: it is accepted when that
                    // matches this billno and rejected when it names another task.
                    if ("3".equals(demEvalPer.getString("activitystatus"))) {
                        //活动状态为3时 对比测评任务编号判断是否已被其他测评占用
                        return !demEval.getString("billno").equals(demEvalPer.getString("demevalno"));
                    } else {
                        //不为待处理
                        return !"0".equals(demEvalPer.getString("activitystatus"));
                    }
                }).toArray(DynamicObject[]::new);

                if (ArrayUtils.isNotEmpty(failDemEvalPers)) {
                    // The map is keyed by id, so each failing record produces one message with its
                    // name and the operation name.
                    Map<Long, String> idNameMap = NumberNameConvertUtils.getIdNameMap(failDemEvalPers);
                    List<String> errorMsgList = new ArrayList<>();
                    idNameMap.forEach((id, name) -> {
                        String msg = String.format(ResManager.loadKDString("%s：仅待处理的待测评人员允许“%s”。", "DemEvalOperateBillEdit_0",
                                "sihc-soecadm-formplugin"), name, getOperationName());
                        errorMsgList.add(msg);
                    });
                    for (String errorMsg : errorMsgList) {
                        this.addMessage(dataEntity, errorMsg);
                    }
                }


            }
        }
    }
}

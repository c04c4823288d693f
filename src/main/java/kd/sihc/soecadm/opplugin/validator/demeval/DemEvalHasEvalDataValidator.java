/*
 * Before starting (bar_initdemeval), viewing (bar_view) or submitting an evaluator-relationship
 * change (submitaer), checks that every appraisee row in evalrealentry has an evaluator. Start and
 * view skip tasks whose realorcryptonym is "2" and also require outpelentry rows when
 * setexternaleval is "1". For submitaer, the stored task is then reloaded and must have status
 * "2". validNotHasEvalData builds one message naming every row without evaluator_tag, adding
 * employee numbers to names that repeat.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalQueryServiceImpl;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 是否已存在评价者Validator
 */
public class DemEvalHasEvalDataValidator extends HRDataBaseValidator {

    private static final IDemEvalQueryService demEvalQueryService = new DemEvalQueryServiceImpl();

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            if ("bar_initdemeval".equals(this.getOperateKey()) || "bar_view".equals(this.getOperateKey())) {
                // 非实名化时，跳过
                if ("2".equals(dataEntity.getDataEntity().getString("realorcryptonym"))) {
                    // Tasks with realorcryptonym "2" get none of the checks below; the next task is
                    // still checked.
                    continue;
                }
                // 被评价者没有评价者不能发起测评
                if (validNotHasEvalData(dataEntity)) {
                    continue;
                }
                // 存在外部评价者
                if (HRStringUtils.equals("1", dataEntity.getDataEntity().getString("setexternaleval"))) {
                    DynamicObjectCollection outpelentry = dataEntity.getDataEntity().getDynamicObjectCollection("outpelentry");
                    if (CollectionUtils.isEmpty(outpelentry)) {
                        addMessage(dataEntity, ResManager.loadKDString("请添加“外部评价者”。",
                                "AdjustEvalRelateBillPlugin_5", "sihc-soecadm-formplugin"));
                        continue;
                    }
                }
            } else if ("submitaer".equals(this.getOperateKey())) {
                // 被评价者没有评价者不能发起测评
                if (validNotHasEvalData(dataEntity)) {
                    continue;
                }
                // Status is read from the stored task by id, not from the submitted entity.
                DynamicObject demEval = demEvalQueryService.getDemEvalById(dataEntity.getDataEntity().getLong("id"));
                if (!"2".equals(demEval.getString("evaltaskstatus"))) {
                    this.addMessage(dataEntity, ResManager.loadKDString("仅进行中的测评任务允许调整评价关系。",
                            "AdjustEvalRelateBillPlugin_9", "sihc-soecadm-business"));
                }
            }
        }
    }

    /**
     * 校验是否存在未设置评价者的被评价者分录，存在时添加提示信息
     *
     * @param dataEntity 人才测评数据
     * @return true.存在未设置评价者的分录 false.不存在
     */
    private boolean validNotHasEvalData(ExtendedDataEntity dataEntity) {
        // 取评价者实体
        DynamicObjectCollection evaluatorDyns = dataEntity.getDataEntity().getDynamicObjectCollection("evalrealentry");
        // 校验是否有没有评价者的分录
        List<DynamicObject> noEvalDyns = evaluatorDyns.stream().filter(
                item -> HRStringUtils.isEmpty(item.getString("evaluator_tag"))).collect(Collectors.toList());
        // Rows count as lacking an evaluator when evaluator_tag is empty; when none lack one, no
        // message is added and false is returned.
        if (CollectionUtils.isNotEmpty(noEvalDyns)) {
            List<String> noEvalStrs = noEvalDyns.stream()
                    .map(item -> item.getString("appremper.name")).collect(Collectors.toList());
            // After this loop a name maps to true only if it occurs at least twice: the first put
            // stores false because the key is absent, and a later put finds it and stores true.
            // Names "A", "B", "A" give A→true and B→false.
            Map<String, Boolean> isRepeatMap = new HashMap<>(noEvalStrs.size());
            for (String noEvalStr : noEvalStrs) {
                // 是否重名
                isRepeatMap.put(noEvalStr, Objects.nonNull(isRepeatMap.get(noEvalStr)));
            }
            String noEvalResultStr = noEvalDyns.stream().map(item -> {
                String name = item.getString("appremper.name");
                String number = item.getString("appremper.employee.empnumber");
                // Only repeated names with a non-empty empnumber get the number appended, so rows
                // A/001, A/002, B give “A(001)”，“A(002)”，“B”, joined with a full-width comma.
                if (isRepeatMap.get(name) && HRStringUtils.isNotEmpty(number)) {
                    return "“" + name + "(" + number + ")”";
                }
                return "“" + name + "”";
            }).collect(Collectors.joining("，"));
            // A single message lists all such appraisees, and true tells the caller to stop
            // checking this task and go on with the next.
            addMessage(dataEntity, String.format(ResManager.loadKDString("请为%s设置评价者。",
                    "AdjustEvalRelateBillPlugin_4", "sihc-soecadm-formplugin"), noEvalResultStr));
            return true;
        }
        return false;
    }
}

/*
 * Checks a batch of demevalper records before an operation. The batch is capped at 200, all
 * records must share one org, and their isacrpersonnel values must not mix "1" with anything else.
 * These batch rules throw and stop the whole operation. After them each row is checked on its own
 * and gets an error when its activitystatus is "2", "1" or "3"; records are loaded once by id and
 * matched back to rows.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalPerQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalPerQueryServiceImpl;

/**
 * 待测评人员操作Validator
 */
public class InpDemEvalValidator extends HRDataBaseValidator {

    private static final IDemEvalPerQueryService demEvalPerQueryService = new DemEvalPerQueryServiceImpl();

    @Override
    public void validate() {
        super.validate();
        // More than 200 rows abort before any query is made.
        if (getDataEntities().length > 200) {
            throw new KDBizException(String.format(ResManager.loadKDString("最多可选择%s条数据执行。", "OperateExecutionApplicationService_0",
                    "sihc-soecadm-business"), 200));
        }
        List<Long> idList = Arrays.stream(getDataEntities()).map(extendedData ->
                extendedData.getDataEntity().getLong("id")).collect(Collectors.toList());
        List<DynamicObject> demEvalPerList = demEvalPerQueryService.getDemEvalPerByIdList(idList);
        // 仅“人事管理组织”相同的待测评人员允许“%s”。
        long orgCount = demEvalPerList.stream().map(demEvalPer -> demEvalPer.get("org.id")).distinct().count();
        if (orgCount > 1) {
            throw new KDBizException(String.format(ResManager.loadKDString("仅相同“人事管理组织”的待测评人员允许“%s”。", "DemEvalPerList_0",
                    "sihc-soecadm-formplugin"), getOperationName()));
        }

        // 仅“干部管理权”相同的待测评人员允许“%s”。
        List<String> crossPersonnelList = demEvalPerList.stream().map(demEvalPer -> {
            String evalPerString = demEvalPer.getString("isacrpersonnel");
            // An empty isacrpersonnel is mapped to "3", so blanks compare equal to each other and
            // to a stored "3".
            return HRStringUtils.isEmpty(evalPerString) ? "3" : evalPerString;
        }).distinct().collect(Collectors.toList());
        // Mixed values are rejected only when "1" is among them: {"1","2"} or {"1","3"} throws,
        // while {"2","3"} passes.
        if (crossPersonnelList.size() > 1 && crossPersonnelList.contains("1")) {
            throw new KDBizException(String.format(ResManager.loadKDString("仅相同“干部管理权”的待测评人员允许“%s”。", "DemEvalPerList_1",
                    "sihc-soecadm-formplugin"), getOperationName()));
        }
        for (ExtendedDataEntity extendedData : getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            DynamicObject selDemEvalPer = demEvalPerList.stream().filter(demEvalPer ->
                    demEvalPer.getLong("id") == dataEntity.getLong("id")).findFirst().orElseGet(null);

            String activityStatus = selDemEvalPer.getString("activitystatus");
            // Status "2" gets the terminated message, and "1" and "3" get the pending-only
            // message; "0" or any other value passes.
            if ("2".equals(activityStatus)) {
                addErrorMessage(extendedData,
                        ResManager.loadKDString("任免登记已终止，无法%s。", "ActivityBillCommonValidator_1",
                                "sihc-soecadm-opplugin", this.getOperationName()));
            }

            // 仅待处理的待测评人员允许操作
            if ("1".equals(activityStatus) || "3".equals(activityStatus)) {
                addErrorMessage(extendedData,
                        String.format(ResManager.loadKDString("仅待处理的单据允许%s。", "CommonErrorMsgUtils_0",
                                "sihc-soecadm-opplugin"), getOperationName()));
            }
        }
    }
}

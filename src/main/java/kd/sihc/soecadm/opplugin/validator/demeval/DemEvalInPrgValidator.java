/*
 * Allows the current operation only on evaluation tasks whose stored evaltaskstatus is "2". All
 * selected ids are loaded in one query, and each row is matched to its record by id. Any other
 * status adds an error to that row without stopping the rest of the batch.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalQueryServiceImpl;

/**
 * 仅进行中的测评任务允许操作Validator
 */
public class DemEvalInPrgValidator extends HRDataBaseValidator {

    private static final IDemEvalQueryService demEvalQueryService = new DemEvalQueryServiceImpl();

    @Override
    public void validate() {
        super.validate();
        // Status comes from the stored records rather than the submitted entities, so an unsaved
        // change to evaltaskstatus does not affect the check.
        List<Long> idList = Arrays.stream(getDataEntities()).map(extendedData ->
                extendedData.getDataEntity().getLong("id")).collect(Collectors.toList());
        List<DynamicObject> demEvalList = demEvalQueryService.getDemEvalByIdList(idList);
        for (ExtendedDataEntity extendedData : getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            DynamicObject selDemEval = demEvalList.stream().filter(demEval ->
                    demEval.getLong("id") == dataEntity.getLong("id")).findFirst().orElseGet(null);
            // 仅进行中的测评任务允许“%s”
            if (!"2".equals(selDemEval.getString("evaltaskstatus"))) {
                // The message carries the current operation name, so one validator serves several
                // operations.
                addErrorMessage(extendedData,
                        String.format(ResManager.loadKDString("仅进行中的测评任务允许“%s”。", "DemEvalInPrgValidator_0",
                                "sihc-soecadm-opplugin"), getOperationName()));
            }
        }
    }
}

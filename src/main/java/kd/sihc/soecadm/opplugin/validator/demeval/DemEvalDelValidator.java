/*
 * Guards deletion of evaluation tasks. At most 200 rows may be selected, and each task must have
 * been last modified by the current user and must still have evaltaskstatus "1". The stored tasks
 * are fetched in one batch by id and then matched back to each selected row. The two per-row
 * checks are independent, so one row can collect both errors.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalQueryServiceImpl;

/**
 * 删除人才测评Validator
 */
public class DemEvalDelValidator extends HRDataBaseValidator {

    /**
     * Upper bound on selected rows; going over it aborts the operation with an exception instead
     * of per-row errors.
     */
    private static final Integer MAX_SELECTED_LIST = 200;
    private static final IDemEvalQueryService demEvalQueryService = new DemEvalQueryServiceImpl();

    @Override
    public void validate() {
        super.validate();
        if (getDataEntities().length > MAX_SELECTED_LIST) {
            throw new KDBizException(String.format(ResManager.loadKDString("最多可选择%s条数据执行。", "ActivityListCommon_0",
                    "sihc-soecadm-formplugin"), MAX_SELECTED_LIST));
        }
        // One query loads every selected id; each row then searches the returned list for its own
        // id.
        List<Long> idList = Arrays.stream(getDataEntities()).map(extendedData ->
                extendedData.getDataEntity().getLong("id")).collect(Collectors.toList());
        List<DynamicObject> demEvalList = demEvalQueryService.getDemEvalByIdList(idList);
        for (ExtendedDataEntity extendedData : getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            DynamicObject selDemEval = demEvalList.stream().filter(demEval ->
                    demEval.getLong("id") == dataEntity.getLong("id")).findFirst().orElseGet(null);

            // 仅修改人是自己的单据允许操作
            long currentUserId = UserServiceHelper.getCurrentUserId();
            // Compared against modifier.id on the stored record, not the submitted entity, so only
            // the last modifier may proceed.
            if (currentUserId != selDemEval.getLong("modifier.id")) {
                addErrorMessage(extendedData,
                        String.format(ResManager.loadKDString("仅修改人是自己的单据允许%s。", "DemEvalDelValidator_1",
                                "sihc-soecadm-opplugin"), getOperationName()));
            }

            // 仅暂存的测评任务允许“删除”
            if (!"1".equals(selDemEval.getString("evaltaskstatus"))) {
                // Runs even when the modifier check already failed, so a row may carry both
                // messages.
                addErrorMessage(extendedData,
                        String.format(ResManager.loadKDString("仅暂存的测评任务允许“%s”。", "DemEvalDelValidator_0",
                                "sihc-soecadm-opplugin"), getOperationName()));
            }
        }
    }
}

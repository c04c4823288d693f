/*
 * Lets an operation run on exactly one evaluation task, and only when that task's stored
 * evaltaskstatus is "2". Selecting more than one row aborts the whole operation with an exception,
 * while a wrong status only attaches a message to that row. The status is reread through the query
 * service by id rather than taken from the entity passed in.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalQueryServiceImpl;

/**
 * 仅允许对单条进行中的测评任务操作Validator
 */
public class DemEvalCompDemEvalValidator extends HRDataBaseValidator {

    private static final IDemEvalQueryService demEvalQueryService = new DemEvalQueryServiceImpl();

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Throws instead of adding a row message, so no row in the batch goes ahead; an empty
        // selection passes this check.
        if(getDataEntities().length > 1){
            throw new KDBizException(String.format(ResManager.loadKDString("只能选择一条数据“%s”。",
                    "DemEvalOperateBillList_2", "sihc-soecadm-business"), getOperationName()));
        }
        for (ExtendedDataEntity dataEntity : dataEntities) {
            Long demEvalId = dataEntity.getDataEntity().getLong("id");
            // The task is looked up by the row's id, so the check uses the persisted status even
            // if the entity on screen differs.
            DynamicObject demEval = demEvalQueryService.getDemEvalById(demEvalId);
            if(!"2".equals(demEval.getString("evaltaskstatus"))){
                this.addMessage(dataEntity, ResManager.loadKDString("仅进行中的测评任务允许“%s”。",
                        "DemEvalOperateBillList_3", "sihc-soecadm-business", getOperationName()));
            }
        }
    }
}

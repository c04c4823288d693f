/*
 * Rejects the operation for any selected out-audit record whose activity status is not "0",
 * reloading each record by id through the query service to read that status.
 */
package kd.sihc.soecadm.opplugin.validator.outaudit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.outaudit.IOutAuditQueryService;
import kd.sihc.soecadm.business.queryservice.outaudit.impl.OutAuditQueryService;

/**
 * @desc: 数据状态校验
 *
 *
 */
public class OutAuditStatusValidator extends HRDataBaseValidator {

    private static final IOutAuditQueryService outAuditQueryService = new OutAuditQueryService();

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // Each entity costs one lookup by id, and the status is taken from the reloaded object
            // rather than from the entity handed to the validator.
            DynamicObject outAudit = outAuditQueryService.getOutAuditById(dataEntity.getDataEntity().getLong("id"));
            String activityStatus = outAudit.getString("activitystatus");
            if (!"0".equals(activityStatus)) {
                this.addMessage(dataEntity, ResManager.loadKDString("仅待处理的单据允许%s。", "OutAuditBillPlugin_1", "sihc-soecadm-business", getOperationName()));
            }
        }
    }
}

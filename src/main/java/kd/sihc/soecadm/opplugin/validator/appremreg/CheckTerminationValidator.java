/*
 * Decides whether each selected registration may be terminated, by its stored appremstatus and
 * validstatus: only a registration in process, or one waiting to take effect, may be.
 */
package kd.sihc.soecadm.opplugin.validator.appremreg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.appremreg.AppRemStatusEnum;
import kd.sihc.soecadm.common.enums.appremreg.AppRemValidStatusEnum;

/**
 * 任免登记终止校验
 */
public class CheckTerminationValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        AppRemRegQueryService queryService = ServiceFactory.getService(AppRemRegQueryService.class);
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // DoAppRemTerminationOp does not load the status fields, so the stored registration is read
            DynamicObject stored = queryService.getAppRemRegInfo(dataEntity.getDataEntity().getLong("id"));
            DynamicObject appRemReg = stored == null ? dataEntity.getDataEntity() : stored;
            if (!AppRemStatusEnum.APPREM_ONGOING.getKey().equals(appRemReg.getString("appremstatus"))
                    && !AppRemValidStatusEnum.VALID_WAIT.getKey().equals(appRemReg.getString("validstatus"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("仅任免状态为任免流程中/任免生效状态为待生效的单据允许%s。",
                        "CheckTerminationValidator_0", "sihc-soecadm-opplugin", getOperationName()));
            }
        }
    }
}

package kd.sihc.soecadm.opplugin.validator.outaudit;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * description: 对外核准通用校验，任免登记已终止的单据不允许操作
 */
public class OutAuditCommonValidator extends HRDataBaseValidator {

    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory
            .getService(AppRemRegQueryService.class);

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        List<Long> appRemRegIds = Arrays.stream(dataEntities)
                .map(dataEntity -> dataEntity.getDataEntity().getLong("appremregid")).collect(Collectors.toList());
        // "D": 任免登记已终止
        Set<Long> terminatedIds = Arrays.stream(APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(appRemRegIds))
                .filter(appRemReg -> "D".equals(appRemReg.getString("appremstatus")))
                .map(appRemReg -> appRemReg.getLong("id")).collect(Collectors.toSet());
        for (ExtendedDataEntity dataEntity : dataEntities) {
            if (terminatedIds.contains(dataEntity.getDataEntity().getLong("appremregid"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("任免登记已终止，无法%s。",
                        "OutAuditCommonValidator_0", "sihc-soecadm-opplugin", getOperationName()));
            }
        }
    }
}

package kd.sihc.soecadm.opplugin.validator.convo;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * description: 谈话通用校验，任免登记已终止或谈话不是待处理时不允许操作
 */
public class ConvoCommonValidator extends HRDataBaseValidator {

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
            DynamicObject convo = dataEntity.getDataEntity();
            if (terminatedIds.contains(convo.getLong("appremregid"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("任免登记已终止，无法%s。",
                        "ConvoCommonValidator_0", "sihc-soecadm-opplugin", getOperationName()));
            } else if (!"0".equals(convo.getString("activitystatus"))) {
                // "0": 待处理
                addErrorMessage(dataEntity, ResManager.loadKDString("仅待处理的单据允许%s。",
                        "ConvoCommonValidator_1", "sihc-soecadm-opplugin", getOperationName()));
            }
        }
    }
}

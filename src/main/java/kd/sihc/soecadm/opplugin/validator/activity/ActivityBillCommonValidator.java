/*
 * Rejects activity bills whose linked appointment/removal registration has status "D", and names
 * the current operation in the error. All registration ids in the batch are fetched with one
 * service call before the loop. Each bill then finds its own registration in that array by id. A
 * bill whose registration is not returned gets no message.
 */
package kd.sihc.soecadm.opplugin.validator.activity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public class ActivityBillCommonValidator extends HRDataBaseValidator {

    /**
     * Resolved once when the class loads and shared by every validator instance.
     */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory
            .getService(AppRemRegQueryService.class);

    @Override
    public void validate() {
        super.validate();

        ExtendedDataEntity[] dataEntities = getDataEntities();
        // One id per bill, in bill order; duplicate ids are passed to the query as they are.
        List<Long> appRemRegIdList = Arrays.stream(dataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("appremregid"))
                .collect(Collectors.toList());
        DynamicObject[] appRemRegInfoDOArr = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(appRemRegIdList);

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            long appRemRegId = entity.getLong("appremregid");

            // Linear search of the fetched array for each bill, so the cost grows as bills times
            // registrations.
            Arrays.stream(appRemRegInfoDOArr)
                    .filter(dy -> appRemRegId == dy.getLong("id"))
                    .findFirst()
                    .ifPresent(appRemRegInfoDO -> {
                        // "D": the appointment/removal registration has been terminated
                        if (HRStringUtils.equals(appRemRegInfoDO.getString("appremstatus"), "D")) {
                            addErrorMessage(dataEntity, String.format(ResManager.loadKDString(
                                    "任免登记已终止，无法%s。",
                                    "ActivityBillCommonValidator_1", "sihc-soecadm-opplugin"),
                                    getOperationName()));
                        }
                    });
        }
    }

}

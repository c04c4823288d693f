/*
 * Collects the ids of terminated ("D") registrations linked to a batch of activity bills, so
 * callers can check each bill by set membership.
 */
package kd.sihc.soecadm.opplugin.validator.activity;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public class ActivityValidatorHelper {

    public static Set<Long> getTerminatedAppRemRegIds(ExtendedDataEntity[] dataEntities){
        // Bills whose activitystatus is "1" are left out, so their registrations never appear in
        // the result, even when terminated.
        List<Long> appRemRegIds = Arrays.stream(dataEntities)
                .filter(obj -> !"1".equals(obj.getDataEntity().getString("activitystatus")))
                .map(obj -> obj.getDataEntity().getLong("appremregid")).collect(Collectors.toList());

        // The service is looked up on each call rather than held in a field.
        AppRemRegQueryService appRemRegService = ServiceFactory.getService(AppRemRegQueryService.class);
        DynamicObject[] appRemRegInfos = appRemRegService.getAppRemRegInfos(appRemRegIds);

        // "D": terminated registrations
        return Arrays.stream(appRemRegInfos)
                .filter(obj -> "D".equals(obj.getString("appremstatus")))
                .map(obj -> obj.getLong("id")).collect(Collectors.toSet());
    }
}

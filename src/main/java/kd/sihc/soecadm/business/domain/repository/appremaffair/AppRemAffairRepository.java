/*
 * Checks whether an employee's valid full-time appointments have all been removed by completed
 * removal records. The method collects the position-relation ids named by completed records, then
 * loads the employee's valid appointments through the appoint/remove relation service. It tests
 * each appointment of type "1010" against that set.
 */
package kd.sihc.soecadm.business.domain.repository.appremaffair;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.infrastructure.client.IAppointRemoveRelWrapperService;
import kd.sihc.soecadm.common.enums.appremreg.AppRemStatusEnum;

/**
 * description: 任免事务仓储
 */
public final class AppRemAffairRepository {

    /**
     * The private constructor blocks instances; the single method is static.
     */
    private AppRemAffairRepository() {
    }

    /**
     * 员工在任的全职任职（任职类型 1010）是否都已由完成的免职信息免去
     *
     * @param employeeId 员工
     * @param appRems    人员的免职信息
     * @return 是否都已免职
     */
    public static boolean allFullTimeExemptCollFinish(long employeeId, DynamicObject[] appRems) {
        // Only records whose appremstatus equals the completed key count. Their rempposorgrelid
        // values form a set, so duplicate removals of one relation count once.
        Set<Long> removedRelIds = Arrays.stream(appRems)
                .filter(appRem -> AppRemStatusEnum.APPREM_COMPLETE.getKey().equals(appRem.getString("appremstatus")))
                .map(appRem -> appRem.getLong("rempposorgrelid")).collect(Collectors.toSet());
        // The result is true only if every relation with postype "1010" has its id in the removed
        // set. For example, relations 11 and 12 with only 11 removed give false. An employee with
        // no such relation gives true, because allMatch on an empty stream is true.
        return Arrays.stream(IAppointRemoveRelWrapperService.getInstance()
                .getValidatorAppointByEmployeeId(Collections.singletonList(employeeId), "postype"))
                .filter(rel -> "1010".equals(rel.getString("postype.id")))
                .allMatch(rel -> removedRelIds.contains(rel.getLong("id")));
    }
}

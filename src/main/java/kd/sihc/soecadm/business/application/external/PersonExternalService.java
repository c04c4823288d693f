/*
 * Offers two ways to decide whether an employee is a cadre: by the existence of an hrpi_empcadre
 * row, or by the employee's appointment relations from the relation service.
 */
package kd.sihc.soecadm.business.application.external;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sihc.soebs.business.infrastructure.client.IAppointRemoveRelWrapperService;

/**
 * description: 人员外部服务
 */
public class PersonExternalService {

    private PersonExternalService() {
    }

    /**
     * 干部档案沿用时：员工有干部信息（hrpi_empcadre）即为干部
     */
    public static boolean checkCadreWithEmployeeId(long employeeId) {
        return new HRBaseServiceHelper("hrpi_empcadre").isExists(new QFilter[] {new QFilter("employee", "=", employeeId)});
    }

    /**
     * 员工有带干部类别的在任任免关系即为干部
     */
    public static boolean isCadre(long employeeId) {
        // Asks the relation service for the employee's appointments with the cadrecat field. The
        // employee counts as a cadre when any of them has a non-empty category; no relations gives
        // false.
        return Arrays.stream(IAppointRemoveRelWrapperService.getInstance()
                .getValidatorAppointByEmployeeId(Collections.singletonList(employeeId), "cadrecat"))
                .anyMatch(rel -> !HRObjectUtils.isEmpty(rel.get("cadrecat")));
    }
}

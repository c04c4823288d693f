/*
 * Stand-in for the sibling product's appointment service: the employee's latest cadre data
 * (hrpi_empcadre) takes the cadre category of the employee's latest relation in force
 * (hrpi_appointremoverel).
 */
package kd.sihc.soebs.business.application.service.apprem;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.infrastructure.client.IAppointRemoveRelWrapperService;

/**
 * Recomputes an employee's stored cadre type from the latest-starting relation in force, saving
 * only on change; a relation without a start date sorts first.
 */
public class AppRemApplicationService {

    private static final HRBaseServiceHelper EMP_CADRE = new HRBaseServiceHelper("hrpi_empcadre");

    /** Whether the employee's cadre type changed. */
    public Boolean updateEmployeeLatestCadre(long employeeId, long globalPersonId) {
        long cadreType = Arrays.stream(IAppointRemoveRelWrapperService.getInstance()
                .getValidatorAppointByEmployeeId(Collections.singletonList(employeeId), "cadrecat,startdate"))
                .max(Comparator.comparing(rel -> rel.getDate("startdate"), Comparator.nullsFirst(Comparator.naturalOrder())))
                .map(rel -> rel.getLong("cadrecat.id")).orElse(0L);
        DynamicObject cadre = EMP_CADRE.queryOne(new QFilter[] {new QFilter("employee", "=", employeeId)});
        if (cadre == null) {
            cadre = EMP_CADRE.generateEmptyDynamicObject();
            cadre.set("employee", employeeId);
        }
        if (cadre.getLong("cadretype.id") == cadreType) {
            return Boolean.FALSE;
        }
        cadre.set("globalperson", globalPersonId);
        cadre.set("cadretype", cadreType);
        EMP_CADRE.saveOne(cadre);
        return Boolean.TRUE;
    }
}

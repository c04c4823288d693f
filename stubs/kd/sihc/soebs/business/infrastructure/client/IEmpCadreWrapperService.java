/*
 * Stand-in for the sibling product's client of employee cadre data (hrpi_empcadre: employee,
 * globalperson, cadretype).
 */
package kd.sihc.soebs.business.infrastructure.client;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IEmpCadreWrapperService {

    static IEmpCadreWrapperService getInstance() {
        return new IEmpCadreWrapperService() {
        };
    }

    default DynamicObject[] queryEmpCadreByEmployeeIds(List<Long> employeeIds) {
        return new HRBaseServiceHelper("hrpi_empcadre").query("cadretype",
                new QFilter[] {new QFilter("employee", "in", employeeIds)});
    }
}

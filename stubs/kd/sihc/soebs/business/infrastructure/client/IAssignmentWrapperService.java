/*
 * Stand-in for the sibling product's client of assignments: an employee's primary assignment is
 * the person-post relation (hrpi_empposorgrel) marked isprimary.
 */
package kd.sihc.soebs.business.infrastructure.client;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IAssignmentWrapperService {

    static IAssignmentWrapperService getInstance() {
        return new IAssignmentWrapperService() {
        };
    }

    /** The primary assignment, or null. */
    default DynamicObject queryPrimaryAssignmentByEmployeeId(long employeeId, String selectFields) {
        return new HRBaseServiceHelper("hrpi_empposorgrel").queryOne(selectFields, new QFilter[] {
            new QFilter("employee.id", "=", employeeId), new QFilter("isprimary", "=", Boolean.TRUE)});
    }
}

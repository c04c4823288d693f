/*
 * Stand-in for the sibling product's access to HR person data: appointment/removal relations
 * (hrpi_appointremoverel) and person credentials (hrpi_percre) in the store.
 */
package kd.sihc.soebs.business.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class SihcIHRPIPersonService {

    public DynamicObject getAppointRemoveRelDynWithId(long id) {
        return new HRBaseServiceHelper("hrpi_appointremoverel").queryOne(id);
    }

    /** Whether an internal person holds the credential number (with that name, other than that person, when given). */
    public static boolean checkPersonInfo(String number, String name, Long exceptPersonId) {
        QFilter filter = new QFilter("number", "=", number);
        if (name != null) {
            filter.and("name", "=", name);
        }
        if (exceptPersonId != null) {
            filter.and("person.id", "!=", exceptPersonId);
        }
        return new HRBaseServiceHelper("hrpi_percre").isExists(new QFilter[] {filter});
    }
}

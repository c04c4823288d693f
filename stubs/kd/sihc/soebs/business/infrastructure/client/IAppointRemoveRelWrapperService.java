/*
 * Stand-in for the sibling product's client of appointment/removal relations (hrpi_appointremoverel):
 * a relation in force has businessstatus "1", an ended one "0". The two flags of create and update
 * are not used here.
 */
package kd.sihc.soebs.business.infrastructure.client;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IAppointRemoveRelWrapperService {

    HRBaseServiceHelper REL = new HRBaseServiceHelper("hrpi_appointremoverel");

    static IAppointRemoveRelWrapperService getInstance() {
        return new IAppointRemoveRelWrapperService() {
        };
    }

    /** The relations in force of the employees. */
    default DynamicObject[] getValidatorAppointByEmployeeId(List<Long> employeeIds, String selectFields) {
        return REL.query(selectFields, new QFilter[] {new QFilter("employee", "in", employeeIds),
            new QFilter("businessstatus", "=", "1")});
    }

    /** Creates the relation an appointment affair brings, from its effect date on. */
    default DynamicObject createAppointRemoveRelWithOnAppRem(DynamicObject arAffair, Long empPosOrgRelId, boolean flag,
            boolean otherFlag) {
        DynamicObject rel = REL.generateEmptyDynamicObject();
        rel.set("employee", arAffair.get("bb_em_tid"));
        rel.set("empposrel", empPosOrgRelId);
        rel.set("position", arAffair.get("ba_po_tid"));
        for (String field : new String[] {"company", "adminorg", "job", "postype", "isprimappoint"}) {
            rel.set(field, arAffair.get("ba_" + field));
        }
        rel.set("cadrecat", arAffair.get("ba_cadrecategory"));
        rel.set("startdate", arAffair.get("effectdate"));
        rel.set("businessstatus", "1");
        REL.saveOne(rel);
        return rel;
    }

    /** Ends the relation a removal affair removes, at its effect date. */
    default void updateAppointRemoveRelWithOnAppRem(DynamicObject arAffair, DynamicObject appRemRel, boolean flag,
            boolean otherFlag) {
        appRemRel.set("enddate", arAffair.get("effectdate"));
        appRemRel.set("businessstatus", "0");
        REL.updateOne(appRemRel);
    }
}

/*
 * Stand-in for the sibling product's appointment editor: its process rows (soebs_appremprocess),
 * one per registration bill number, carry the process status and the departments permitted on the
 * registration's forms (entry "permitentry", one row per adminorg).
 */
package kd.sihc.soebs.business.domain.appointeditor;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppEdiFormDomainServiceImp {

    private static final HRBaseServiceHelper PROCESS = new HRBaseServiceHelper("soebs_appremprocess");

    /** Sets the status of the bill number's process, creating the process when there is none. */
    public void updateProcessByAppremStatus(String billno, String statusKey) {
        DynamicObject process = PROCESS.queryOne(new QFilter[] {new QFilter("billno", "=", billno)});
        if (process == null) {
            process = PROCESS.generateEmptyDynamicObject();
            process.set("billno", billno);
        }
        process.set("appremstatus", statusKey);
        PROCESS.saveOne(process);
    }

    /** Removes the bill number's process. */
    public void updateProcessByAppremDel(String billno) {
        PROCESS.deleteByFilter(new QFilter[] {new QFilter("billno", "=", billno)});
    }

    /** Permits the department on the registration's process, once. */
    public void updateProcessPermitByAppremAuthAdd(long appremregId, Long adminOrgId) {
        DynamicObject process = PROCESS.queryOne(new QFilter[] {new QFilter("appremregid", "=", appremregId)});
        if (process == null || process.getDynamicObjectCollection("permitentry").stream()
                .anyMatch(row -> row.getLong("adminorg") == adminOrgId)) {
            return;
        }
        DynamicObject row = new DynamicObject(null);
        row.set("adminorg", adminOrgId);
        process.getDynamicObjectCollection("permitentry").add(row);
        PROCESS.saveOne(process);
    }
}

/*
 * Stand-in for the sibling product's appointment edit records (soebs_appedirecord): one per
 * registration, with its employee and person and whether it was last written after the person
 * change took effect ("effect") or after the collaboration ("cooperate").
 */
package kd.sihc.soebs.business.application.service.appedirecord;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soebs.business.extpoint.appointeditor.args.Person;

public class AppEdiRecordApplication {

    private static final HRBaseServiceHelper RECORD = new HRBaseServiceHelper("soebs_appedirecord");

    public void saveOrUpdateAppEdiRecord(List<Person> persons) {
        save(persons, "effect");
    }

    public void saveOrUpdateAppEdiRecordAfterCooperate(List<Person> persons) {
        save(persons, "cooperate");
    }

    private static void save(List<Person> persons, String source) {
        for (Person person : persons) {
            DynamicObject record = RECORD.queryOne(new QFilter[] {new QFilter("appremregid", "=", person.getAppRemRegId())});
            if (record == null) {
                record = RECORD.generateEmptyDynamicObject();
                record.set("appremregid", person.getAppRemRegId());
            }
            record.set("employee", person.getEmployeeId());
            record.set("appremper", person.getAppRemPerId());
            record.set("source", source);
            RECORD.saveOne(record);
        }
    }
}

/*
 * Turns registration ids into editor persons that carry the registration, employee and
 * appointment-person ids.
 */
package kd.sihc.soecadm.business.application.service.appremreg;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soebs.business.extpoint.appointeditor.args.Person;

/**
 * description: 任免编辑器人员生成
 */
public class AppRemGenAppointEditorService {

    private static final HRBaseServiceHelper REG = new HRBaseServiceHelper("soecadm_appremreg");

    /**
     * 任免登记的人员（员工、任免人员）
     *
     * @param appRemRegIds 任免登记id
     */
    public List<Person> genPersonList(List<Long> appRemRegIds) {
        // All registrations are loaded in one call, and each loaded one gives one Person built
        // from its own id, employee.id and appremper.id.
        return Arrays.stream(REG.loadDynamicObjectArray(appRemRegIds.toArray()))
                .map(reg -> new Person(reg.getLong("id"), reg.getLong("employee.id"), reg.getLong("appremper.id")))
                .collect(Collectors.toList());
    }
}

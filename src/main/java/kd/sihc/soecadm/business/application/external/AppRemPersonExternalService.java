/*
 * Creates or updates appointment persons in soecs_appremperson and reads them back by id. External
 * persons are matched by ID card, and staff are matched by their employee link. Both save paths
 * return the id of the saved row, reusing the matched row's id when a match is found.
 */
package kd.sihc.soecadm.business.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * description: 任免人员（soecs_appremperson）外部服务
 */
public class AppRemPersonExternalService {

    private static final HRBaseServiceHelper PERSON = new HRBaseServiceHelper("soecs_appremperson");

    private static final HRBaseServiceHelper EMPLOYEE = new HRBaseServiceHelper("hrpi_employee");

    /**
     * 保存外部任免人员，身份证号相同的人员更新
     *
     * @param appRemPerson 任免人员
     * @return 任免人员id
     */
    public Long saveOrUpdate(DynamicObject appRemPerson) {
        String idCard = appRemPerson.getString("idcard");
        // An empty ID card skips the lookup, so such a person is always saved as given.
        DynamicObject stored = HRStringUtils.isEmpty(idCard) ? null
                : PERSON.queryOne(new QFilter[] {new QFilter("idcard", "=", idCard)});
        if (stored != null) {
            // Copying the stored id makes saveOne write over the matched row instead of adding a
            // second row with the same ID card.
            appRemPerson.set("id", stored.getLong("id"));
        }
        PERSON.saveOne(appRemPerson);
        return appRemPerson.getLong("id");
    }

    /**
     * 按员工新建或更新任免人员
     *
     * @param employee 员工
     * @return 任免人员id
     */
    public Long saveOrUpdateByEmployee(DynamicObject employee) {
        // A null employee and an id not found in hrpi_employee both end in the same business
        // exception.
        DynamicObject stored = employee == null ? null : EMPLOYEE.queryOne(employee.getLong("id"));
        if (stored == null) {
            throw new KDBizException(ResManager.loadKDString("员工不存在。", "AppRemPersonExternalService_0", "sihc-soecadm-business"));
        }
        DynamicObject person = PERSON.queryOne(new QFilter[] {new QFilter("employee", "=", stored.getLong("id"))});
        // Reuses the person already linked to this employee, or else starts a blank one. Name,
        // number and gender are then copied from the employee record on every call.
        person = person == null ? PERSON.generateEmptyDynamicObject() : person;
        person.set("employee", stored.getLong("id"));
        person.set("name", stored.get("name"));
        person.set("number", stored.get("empnumber"));
        person.set("gender", stored.get("gender"));
        PERSON.saveOne(person);
        return person.getLong("id");
    }

    public DynamicObject queryOne(Long appRemPerId) {
        return PERSON.queryOne(appRemPerId);
    }
}

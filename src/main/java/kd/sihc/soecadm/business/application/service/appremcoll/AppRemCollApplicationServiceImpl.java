package kd.sihc.soecadm.business.application.service.appremcoll;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免协作应用服务，每条任免信息一条协作单（soecadm_appremcoll）
 */
public class AppRemCollApplicationServiceImpl implements AppRemCollApplicationService {

    private static final HRBaseServiceHelper COLL = new HRBaseServiceHelper("soecadm_appremcoll");

    private static final String[] APP_REM_FIELDS = {"appremregid", "appremregid", "appremper", "appremper",
        "type", "appremtype", "ismainpost", "ismainpost", "effectdate", "effectdate", "tcompany", "company",
        "tdepartment", "adminorg", "tposition", "position", "tjob", "job", "tpostpattern", "apostpattern"};

    @Override
    public void initAppRemColl(DynamicObject[] appRems) {
        for (DynamicObject appRem : appRems) {
            if (COLL.isExists(new QFilter[] {new QFilter("appremid", "=", appRem.getLong("id"))})) {
                continue;
            }
            DynamicObject coll = COLL.generateEmptyDynamicObject();
            coll.set("appremid", appRem.getLong("id"));
            for (int i = 0; i < APP_REM_FIELDS.length; i += 2) {
                coll.set(APP_REM_FIELDS[i], appRem.get(APP_REM_FIELDS[i + 1]));
            }
            coll.set("validstatus", "0");
            COLL.saveOne(coll);
        }
    }
}

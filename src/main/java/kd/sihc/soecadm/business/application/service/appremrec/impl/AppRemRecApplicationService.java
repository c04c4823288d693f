/*
 * Keeps one record row per registration in soecadm_appremrec. Generating copies selected
 * registration fields into the existing row, or into a new one. A second method writes the given
 * field values into every record of a registration.
 */
package kd.sihc.soecadm.business.application.service.appremrec.impl;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免记录应用服务，每个任免登记一条任免记录（soecadm_appremrec）
 */
public class AppRemRecApplicationService {

    private static final HRBaseServiceHelper REC = new HRBaseServiceHelper("soecadm_appremrec");

    private static final String[] REG_FIELDS = {"billno", "employee", "appremper", "appremtype", "persource"};

    /**
     * 生成任免登记的任免记录，已有时更新
     *
     * @param appRemReg 任免登记
     */
    public void generateAppRemRec(DynamicObject appRemReg) {
        long appRemRegId = appRemReg.getLong("id");
        DynamicObject[] recs = getRecs(appRemRegId);
        // If several records exist, only the first is refreshed; if there are none, a blank row is
        // created and linked by appremregid.
        DynamicObject rec = recs.length == 0 ? REC.generateEmptyDynamicObject() : recs[0];
        rec.set("appremregid", appRemRegId);
        Arrays.stream(REG_FIELDS).forEach(field -> rec.set(field, appRemReg.get(field)));
        REC.saveOne(rec);
    }

    /**
     * 更新任免登记的任免记录岗位名称
     *
     * @param appRemRegId 任免登记id
     * @param nameMap     字段 -> 名称
     */
    public void updateByAppRemReg(Long appRemRegId, Map<String, String> nameMap) {
        DynamicObject[] recs = getRecs(appRemRegId);
        // Each map key is used directly as the field name. An empty map, or a registration with no
        // records, leaves the data unchanged.
        Arrays.stream(recs).forEach(rec -> nameMap.forEach(rec::set));
        REC.update(recs);
    }

    private static DynamicObject[] getRecs(long appRemRegId) {
        return REC.query("", new QFilter[] {new QFilter("appremregid", "=", appRemRegId)});
    }
}

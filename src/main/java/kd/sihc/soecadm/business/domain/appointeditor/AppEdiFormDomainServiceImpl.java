/*
 * Keeps one soebs_appremprocess record per billno in step with soecadm_appremreg records.
 * updateProcessByAppremSave finds or creates that record and copies registration fields into it.
 * updateProcessApprem calls it for each loaded registration, then reads the record back by billno
 * to add the P_FIELDS values and the update source. As a result, each registration causes two
 * saves.
 */
package kd.sihc.soecadm.business.domain.appointeditor;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.common.enums.appremreg.AppRemUpdateSourceEnum;

/**
 * description: 任免编辑器处理流程（soebs_appremprocess，每个任免登记单据编号一条）
 */
public class AppEdiFormDomainServiceImpl {

    private static final HRBaseServiceHelper PROCESS = new HRBaseServiceHelper("soebs_appremprocess");

    private static final HRBaseServiceHelper REG = new HRBaseServiceHelper("soecadm_appremreg");

    private static final String[] P_FIELDS = {"pcompany", "porg", "ppostpattern", "pjob", "pposition"};

    /**
     * 任免登记保存或提交时更新处理流程，没有时新建
     *
     * @param appRemReg 任免登记
     */
    public void updateProcessByAppremSave(DynamicObject appRemReg) {
        String billno = appRemReg.getString("billno");
        DynamicObject process = PROCESS.queryOne(new QFilter[] {new QFilter("billno", "=", billno)});
        // appremstatus is written only when the record is created, so an existing process keeps
        // its own status. appremregid and the four fields below are overwritten on every call.
        if (process == null) {
            process = PROCESS.generateEmptyDynamicObject();
            process.set("billno", billno);
            process.set("appremstatus", appRemReg.get("appremstatus"));
        }
        process.set("appremregid", appRemReg.getLong("id"));
        for (String field : new String[] {"employee", "appremper", "appremtype", "isprocess"}) {
            process.set(field, appRemReg.get(field));
        }
        PROCESS.saveOne(process);
    }

    /**
     * 更新任免登记的处理流程及其拟任免依据（pcompany、porg、ppostpattern、pjob、pposition），记下更新来源
     *
     * @param appRemRegIds 任免登记id
     * @param source       更新来源
     */
    public void updateProcessApprem(List<Long> appRemRegIds, AppRemUpdateSourceEnum source) {
        for (DynamicObject appRemReg : REG.loadDynamicObjectArray(appRemRegIds.toArray())) {
            updateProcessByAppremSave(appRemReg);
            // The record is queried again because updateProcessByAppremSave does not return the
            // object it saved. That call has just saved a record with this billno, which this
            // query reads back.
            DynamicObject process = PROCESS.queryOne(new QFilter[] {new QFilter("billno", "=", appRemReg.getString("billno"))});
            for (String field : P_FIELDS) {
                process.set(field, appRemReg.get(field));
            }
            process.set("updatesource", source.getKey());
            PROCESS.saveOne(process);
        }
    }
}

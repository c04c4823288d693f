package kd.sihc.soecadm.business.domain.appointeditor;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免编辑器处理流程（soebs_appremprocess，每个任免登记单据编号一条）
 */
public class AppEdiFormDomainServiceImpl {

    private static final HRBaseServiceHelper PROCESS = new HRBaseServiceHelper("soebs_appremprocess");

    /**
     * 任免登记保存或提交时更新处理流程，没有时新建
     *
     * @param appRemReg 任免登记
     */
    public void updateProcessByAppremSave(DynamicObject appRemReg) {
        String billno = appRemReg.getString("billno");
        DynamicObject process = PROCESS.queryOne(new QFilter[] {new QFilter("billno", "=", billno)});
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
}

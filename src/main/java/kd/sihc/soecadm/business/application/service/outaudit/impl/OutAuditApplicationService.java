/*
 * Reads and saves soecadm_outaudit records through a shared helper and copies popup input into
 * them by field name. Both loading and copying take their field list from EntityFieldUtils for the
 * same entity. Completing is delegated to ActivityBillApplicationService.batchThroughTask.
 */
package kd.sihc.soecadm.business.application.service.outaudit.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.outaudit.IOutAuditApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

/**
 * description: 对外核准应用服务
 */
public class OutAuditApplicationService implements IOutAuditApplicationService {

    private static final String OUT_AUDIT = "soecadm_outaudit";

    private static final HRBaseServiceHelper OUT_AUDIT_HELPER = new HRBaseServiceHelper(OUT_AUDIT);

    @Override
    public void addProperty(PreparePropertysEventArgs args) {
        args.getFieldKeys().addAll(EntityFieldUtils.getAllFields(OUT_AUDIT));
    }

    @Override
    public void setValueHandle(DynamicObject outAudit, DynamicObject inpOutAudit, DynamicObject outAuditEntry) {
        // Order matters: popup values are written first and the entry row second, so a field
        // present in both ends up with the entry's value. A null entry leaves only the popup
        // values.
        setValueHandle(outAudit, inpOutAudit);
        if (outAuditEntry != null) {
            setValueHandle(outAudit, outAuditEntry);
        }
    }

    /**
     * Only outaudit fields that the input object declares are copied; all other fields keep their
     * current values on outAudit.
     */
    @Override
    public void setValueHandle(DynamicObject outAudit, DynamicObject inpOutAudit) {
        // 弹窗中与对外核准同名的字段写入
        EntityFieldUtils.getAllFields(OUT_AUDIT).stream().filter(inpOutAudit::containsProperty)
                .forEach(field -> outAudit.set(field, inpOutAudit.get(field)));
    }

    @Override
    public void updateOutAudit(List<DynamicObject> outAuditList) {
        OUT_AUDIT_HELPER.update(outAuditList.toArray(new DynamicObject[0]));
    }

    @Override
    public void updateOutAudit(DynamicObject outAudit) {
        if (outAudit != null) {
            OUT_AUDIT_HELPER.updateOne(outAudit);
        }
    }

    @Override
    public void completeOutAudit(DynamicObject[] outAudits) {
        ServiceFactory.getService(ActivityBillApplicationService.class).batchThroughTask(outAudits);
    }
}

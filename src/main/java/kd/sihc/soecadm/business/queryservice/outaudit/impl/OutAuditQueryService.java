/*
 * Loads an external audit record by id.
 */
package kd.sihc.soecadm.business.queryservice.outaudit.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.outaudit.IOutAuditQueryService;

/**
 * description: 对外核准查询服务
 */
public class OutAuditQueryService implements IOutAuditQueryService {

    /**
     * Helper bound to the soecadm_outaudit entity.
     */
    private static final HRBaseServiceHelper OUT_AUDIT_HELPER = new HRBaseServiceHelper("soecadm_outaudit");

    @Override
    public DynamicObject getOutAuditById(long id) {
        // Only id and activitystatus are loaded.
        return OUT_AUDIT_HELPER.queryOne("id,activitystatus", id);
    }
}

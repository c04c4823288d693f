/*
 * Loads democratic recommendation bills linked to registrations.
 */
package kd.sihc.soecadm.business.queryservice.demrec;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 民主推荐单查询服务
 */
public class DemrecQueryService {

    /**
     * Helper bound to the soecadm_demrec entity.
     */
    private static final HRBaseServiceHelper DEMREC_HELPER = new HRBaseServiceHelper("soecadm_demrec");

    /**
     * 查询任免登记的民主推荐单
     *
     * @param appRemRegIds 任免登记id
     * @return 民主推荐单
     */
    public DynamicObject[] getBillsByAppremregIds(List<Long> appRemRegIds) {
        // Returns the bills whose appremregid is among the given registrations.
        return DEMREC_HELPER.loadDynamicObjectArray(new QFilter[] {new QFilter("appremregid", "in", appRemRegIds)});
    }
}

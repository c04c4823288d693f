/*
 * Single-record lookup on the democratic recommendation pre entity.
 */
package kd.sihc.soecadm.business.queryservice.apprempre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;

/**
 * description: 民主推荐前置查询服务
 */
public class DemRecPreQueryService {

    /**
     * The helper is bound to the entity number held in DemRecPreConstants.
     */
    private static final HRBaseServiceHelper DEMRECPRE_HELPER = new HRBaseServiceHelper(DemRecPreConstants.SOECADM_DEMRECPRE);

    /**
     * 按条件查询一条民主推荐前置记录
     *
     * @param filter 条件
     * @return 记录，无则为 null
     */
    public DynamicObject queryDynamicObjectByFilter(QFilter filter) {
        // The caller's filter is the only condition. If several rows match, one row is returned.
        return DEMRECPRE_HELPER.queryOne("", new QFilter[] {filter});
    }
}

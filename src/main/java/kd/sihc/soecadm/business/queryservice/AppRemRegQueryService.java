package kd.sihc.soecadm.business.queryservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免登记查询服务
 */
public class AppRemRegQueryService {

    private static final HRBaseServiceHelper APP_REM_REG_HELPER = new HRBaseServiceHelper("soecadm_appremreg");

    /**
     * 查询任免登记
     *
     * @param appRemRegId 任免登记id
     * @param fields      查询字段
     * @return 任免登记
     */
    public DynamicObject getAppRemRegInfo(long appRemRegId, String fields) {
        return APP_REM_REG_HELPER.queryOne(fields, appRemRegId);
    }
}

/*
 * Static lookup that loads one job-history record from hrpi_empposorgrel by primary key, building
 * a new helper on every call.
 */
package kd.sihc.soecadm.business.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 人员信息外部服务
 */
public class AppRemHRPIService {

    private AppRemHRPIService() {
    }

    /**
     * 任职经历（hrpi_empposorgrel）
     */
    public static DynamicObject getEmpposorgrelDynWithId(Long id) {
        return new HRBaseServiceHelper("hrpi_empposorgrel").queryOne(id);
    }
}

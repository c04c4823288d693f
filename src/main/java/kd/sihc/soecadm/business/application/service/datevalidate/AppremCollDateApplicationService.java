/*
 * Loads the soecadm_appremcoll records for the given id list in one helper call and returns them
 * as an array.
 */
package kd.sihc.soecadm.business.application.service.datevalidate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免协作日期校验应用服务
 */
public class AppremCollDateApplicationService {

    private static final HRBaseServiceHelper COLL = new HRBaseServiceHelper("soecadm_appremcoll");

    public DynamicObject[] getAllApprenCollInfos(List<Long> appRemCollIds) {
        return COLL.loadDynamicObjectArray(appRemCollIds.toArray());
    }
}

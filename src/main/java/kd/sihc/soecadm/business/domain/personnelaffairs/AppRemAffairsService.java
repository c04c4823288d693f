package kd.sihc.soecadm.business.domain.personnelaffairs;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免事务（soecadm_araffair）服务
 */
public class AppRemAffairsService {

    private static final HRBaseServiceHelper AFFAIR = new HRBaseServiceHelper("soecadm_araffair");

    public DynamicObject[] queryBills(List<Long> affairIds) {
        return AFFAIR.loadDynamicObjectArray(affairIds.toArray());
    }
}

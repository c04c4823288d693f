/*
 * Saves a list of soecadm_pubper records in one helper update, converting the list to an array
 * first. The class holds no state beyond that shared helper.
 */
package kd.sihc.soecadm.business.application.service.publication.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.publication.IPubPerApplicationService;

/**
 * description: 公示人员应用服务
 */
public class PubPerApplicationService implements IPubPerApplicationService {

    private static final HRBaseServiceHelper PUB_PER_HELPER = new HRBaseServiceHelper("soecadm_pubper");

    @Override
    public void updatePubPer(List<DynamicObject> pubPerList) {
        PUB_PER_HELPER.update(pubPerList.toArray(new DynamicObject[0]));
    }
}

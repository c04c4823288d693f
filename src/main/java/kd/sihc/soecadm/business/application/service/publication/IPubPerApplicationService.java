package kd.sihc.soecadm.business.application.service.publication;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 公示人员应用服务
 */
public interface IPubPerApplicationService {

    /**
     * 更新公示人员
     *
     * @param pubPerList 公示人员
     */
    void updatePubPer(List<DynamicObject> pubPerList);
}

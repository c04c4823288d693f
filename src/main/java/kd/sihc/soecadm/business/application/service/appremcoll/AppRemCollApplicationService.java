package kd.sihc.soecadm.business.application.service.appremcoll;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 任免协作应用服务
 */
public interface AppRemCollApplicationService {

    /**
     * 初始化任免提醒（协作）数据
     *
     * @param appRems 任免信息
     */
    void initAppRemColl(DynamicObject[] appRems);
}

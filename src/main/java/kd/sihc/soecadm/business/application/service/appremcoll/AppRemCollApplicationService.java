package kd.sihc.soecadm.business.application.service.appremcoll;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.common.entity.BizResult;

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

    /**
     * 完成任免协作：生成本企业人员的任免事务，到期的过账
     *
     * @param appRemColls 任免协作
     * @return 处理的协作单据编号
     */
    BizResult<String> finishAppRemColl(DynamicObject[] appRemColls);
}

package kd.sihc.soecadm.business.queryservice.outaudit;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 对外核准查询服务
 */
public interface IOutAuditQueryService {

    /**
     * 根据id查询对外核准
     *
     * @param id 对外核准id
     * @return 对外核准
     */
    DynamicObject getOutAuditById(long id);
}

/*
 * Lookups of persons under evaluation, by id list or by registration.
 */
package kd.sihc.soecadm.business.queryservice.demeval;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 待测评人员查询服务
 */
public interface IDemEvalPerQueryService {

    /**
     * Loads the persons whose ids are given.
     */
    List<DynamicObject> getDemEvalPerByIdList(List<Long> demEvalPerIds);

    /**
     * 按任免登记查询待测评人员
     *
     * @param appRemRegId 任免登记id
     * @return 待测评人员，没有时为null
     */
    DynamicObject getDemEvalPerByAppRemRegId(long appRemRegId);
}

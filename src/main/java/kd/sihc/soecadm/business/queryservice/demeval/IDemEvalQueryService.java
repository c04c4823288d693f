/*
 * Lookups of evaluation tasks by a list of ids or by a single id.
 */
package kd.sihc.soecadm.business.queryservice.demeval;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 民主测评任务查询服务
 */
public interface IDemEvalQueryService {

    /**
     * Loads the tasks whose ids are given.
     */
    List<DynamicObject> getDemEvalByIdList(List<Long> demEvalIds);

    /**
     * Loads the task with this id.
     */
    DynamicObject getDemEvalById(Long demEvalId);
}

package kd.sihc.soecadm.business.domain.demeval;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 待测评人员领域服务
 */
public interface IDemEvalPerDomainService {

    /**
     * 查询测评任务关联的待测评人员
     *
     * @param demEvalIds 测评任务id
     * @return 待测评人员（可修改的列表）
     */
    List<DynamicObject> selectDemEvalPerByDemEvalIdList(List<Long> demEvalIds);

    /**
     * 按id查询待测评人员
     *
     * @param demEvalPerIds 待测评人员id
     * @return 待测评人员（可修改的列表）
     */
    List<DynamicObject> selectDemEvalPerByIdList(List<Long> demEvalPerIds);

    void updateDemEvalPer(List<DynamicObject> demEvalPers);
}

package kd.sihc.soecadm.business.application.service.demeval;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 民主测评应用服务
 */
public interface IDemEvalApplicationService {

    /**
     * 取测评服务中的任务结果，填入民主测评任务（evaltask、answernum）
     *
     * @param demEval 民主测评任务
     */
    void getAndSetEvalTaskResult(DynamicObject demEval);

    /**
     * 删除民主测评任务，并释放其占用的待测评人员
     *
     * @param demEvals 民主测评任务
     */
    void delDemEval(List<DynamicObject> demEvals);
}

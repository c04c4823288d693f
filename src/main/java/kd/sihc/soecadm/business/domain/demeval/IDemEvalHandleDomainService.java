package kd.sihc.soecadm.business.domain.demeval;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;

/**
 * description: 测评任务处理领域服务，对接测评服务与消息服务
 */
public interface IDemEvalHandleDomainService {

    /**
     * 结束测评任务
     *
     * @param demEvals 民主测评任务
     * @return 结束的测评任务数，失败时带失败信息
     */
    ResponseDTO<Long> compEvalTask(List<DynamicObject> demEvals);

    /**
     * 删除已有的测评任务
     *
     * @param demEvals 民主测评任务
     */
    void delEvalTask(List<DynamicObject> demEvals);

    /**
     * 初始化实名测评任务
     *
     * @param demEval 民主测评任务
     * @return 测评任务，失败时带失败信息
     */
    ResponseDTO<DynamicObject> initRealEvalTask(DynamicObject demEval);

    /**
     * 初始化匿名测评任务
     *
     * @param demEval 民主测评任务
     * @return 测评任务，失败时带失败信息
     */
    ResponseDTO<DynamicObject> initAnonEvalTask(DynamicObject demEval);

    /**
     * 给评价者发送待办消息
     *
     * @param demEval 民主测评任务
     */
    void sendMsg(DynamicObject demEval);

    /**
     * 开启测评任务（evaltask）
     *
     * @param demEval 民主测评任务
     * @return 测评任务id，失败时带失败信息
     */
    ResponseDTO<Long> startEvalTask(DynamicObject demEval);
}

/*
 * Declares a batch save of democratic evaluation task objects that have already been modified.
 */
package kd.sihc.soecadm.business.domain.demeval;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 民主测评任务领域服务
 */
public interface IDemEvalDomainService {

    void updateDemEval(List<DynamicObject> demEvals);
}

package kd.sihc.soecadm.common.constants.demeval;

/**
 * description: 民主测评常量
 */
public interface DemEvalConstants {

    /**
     * 民主测评任务
     */
    String ENTITY_DEMEVAL = "soecadm_demeval";

    /**
     * 待测评人员
     */
    String ENTITY_DEMEVALPER = "soecadm_demevalper";
}

/*
 * Entity number and status values for democratic recommendation pre records.
 */
package kd.sihc.soecadm.common.constants.demrecpre;

/**
 * description: 民主推荐前置常量
 */
public interface DemRecPreConstants {

    /**
     * MotionPreService compares demrecstatus against the done value below.
     */
    String SOECADM_DEMRECPRE = "soecadm_demrecpre";

    /** 民主推荐状态：待处理 */
    String DEMREC_STATUS_PENDING = "A";

    /** 民主推荐状态：已完成 */
    String DEMREC_STATUS_DONE = "B";
}

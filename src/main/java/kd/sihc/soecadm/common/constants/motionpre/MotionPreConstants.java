/*
 * Entity number and process status values for motion pre records.
 */
package kd.sihc.soecadm.common.constants.motionpre;

/**
 * description: 动议前置常量
 */
public interface MotionPreConstants {

    /**
     * MotionPreService uses this value both to choose a branch and to look up the owning record.
     */
    String SOECADM_MOTIONPRE = "soecadm_motionpre";

    /** 动议进程状态：动议中 */
    String PROCESS_MOTION_DOING = "1";

    /** 动议进程状态：动议已完成 */
    String PROCESS_MOTION_DONE = "2";

    /** 动议进程状态：民主推荐中 */
    String PROCESS_DEMREC_DOING = "3";

    /** 动议进程状态：民主推荐已完成 */
    String PROCESS_DEMREC_DONE = "4";
}

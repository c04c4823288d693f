/*
 * Stand-in for the sibling product's task types of its thread executor.
 */
package kd.sihc.soebs.business.thread;

public enum SIHCUnifiedTaskTypeEnum {
    SOECADM_APPREMREG_AFTERSUBMIT,
    SOECADM_COLL_AFFAIRS,
    SOECADM_DISPATCHDIRECT_AFTERFINISH
}

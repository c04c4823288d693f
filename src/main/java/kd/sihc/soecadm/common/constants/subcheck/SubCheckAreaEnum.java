/*
 * Each sub-check area is paired with the entity number of its own record store.
 */
package kd.sihc.soecadm.common.constants.subcheck;

/**
 * description: 分项核查领域，每个领域的核查记录存于各自实体
 */
public enum SubCheckAreaEnum {

    /**
     * Each constant's argument is the entity number that getEntityNum returns.
     */
    ARCVER("soecadm_arcver"),

    COMVER("soecadm_comver"),

    REPVER("soecadm_repver"),

    SOLVER("soecadm_solver");

    /**
     * Fixed when the constant is created.
     */
    private final String entityNum;

    SubCheckAreaEnum(String entityNum) {
        this.entityNum = entityNum;
    }

    public String getEntityNum() {
        return entityNum;
    }
}

/*
 * Gives a name to the ids of the change-action base data referenced by an affair's affaction.
 */
package kd.sihc.soecadm.common.enums.personnelaffairs;

/**
 * description: 任免变动动作（事务的 affaction 基础资料）
 */
public enum AppRemChgActionEnum {
    ACTION_APP(1010L),
    ACTION_REM(1020L),
    ACTION_APPREM(1030L);

    /**
     * Primitive long, so constants compare with == against a bill's affaction id.
     */
    private final long chgActionId;

    AppRemChgActionEnum(long chgActionId) {
        this.chgActionId = chgActionId;
    }

    public long getChgActionId() {
        return chgActionId;
    }
}

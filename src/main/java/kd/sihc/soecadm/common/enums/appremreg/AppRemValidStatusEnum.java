/*
 * Maps each effective-status stage to the string key stored in validstatus.
 */
package kd.sihc.soecadm.common.enums.appremreg;

/**
 * description: 任免生效状态
 */
public enum AppRemValidStatusEnum {
    /**
     * Only this waiting stage, or an ongoing appremstatus, lets the termination check pass a
     * registration.
     */
    VALID_WAIT("0"),
    VALID_DONE("1"),
    VALID_TERMINATE("2");

    private final String key;

    AppRemValidStatusEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

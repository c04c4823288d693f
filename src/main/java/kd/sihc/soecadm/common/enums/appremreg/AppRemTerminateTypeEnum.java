/*
 * Holds the stored key for each way a registration can be terminated.
 */
package kd.sihc.soecadm.common.enums.appremreg;

/**
 * description: 任免终止方式
 */
public enum AppRemTerminateTypeEnum {
    TERMINATE_MANUAL("1");

    private final String key;

    AppRemTerminateTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

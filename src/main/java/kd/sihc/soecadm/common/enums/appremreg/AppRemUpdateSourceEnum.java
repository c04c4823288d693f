/*
 * Holds the stored key that names where an update to the processing flow came from.
 */
package kd.sihc.soecadm.common.enums.appremreg;

/**
 * description: 任免处理流程的更新来源
 */
public enum AppRemUpdateSourceEnum {
    APPREM_COLL("coll");

    private final String key;

    AppRemUpdateSourceEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

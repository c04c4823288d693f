/*
 * Maps each appointment/removal status to the one-letter key stored in the appremstatus field.
 */
package kd.sihc.soecadm.common.enums.appremreg;

/**
 * description: 任免状态
 */
public enum AppRemStatusEnum {
    APPREM_ONGOING("B"),
    APPREM_COMPLETE("C"),
    APPREM_TERMINATE("D");

    private final String key;

    AppRemStatusEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

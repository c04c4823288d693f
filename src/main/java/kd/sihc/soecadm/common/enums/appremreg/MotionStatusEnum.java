/*
 * Holds the stored key for the finished motion status.
 */
package kd.sihc.soecadm.common.enums.appremreg;

/**
 * description: 动议状态
 */
public enum MotionStatusEnum {

    /** 已完成 */
    MOTION_DONE("B");

    private final String key;

    MotionStatusEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

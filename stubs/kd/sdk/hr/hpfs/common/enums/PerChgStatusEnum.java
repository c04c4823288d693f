/*
 * Stand-in for the HR change platform's status of a change detail, the lowest level of a change
 * record.
 */
package kd.sdk.hr.hpfs.common.enums;

public enum PerChgStatusEnum {
    SMALLEST_SUCCESS("1"),
    SMALLEST_FAIL("2");

    private final String code;

    PerChgStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

/*
 * Lists the two kinds of appointment/removal person, each tied to a string code that getByCode
 * resolves back to the constant.
 */
package kd.sihc.soecadm.common.enums;

import java.util.Arrays;

/**
 * description: 任免人员类型：本企业员工、外公司调入
 */
public enum AppRemPersonType {
    EMPLOYEE("0"),
    OUTER("1");

    private final String code;

    AppRemPersonType(String code) {
        this.code = code;
    }

    /** 未知编码为 null */
    public static AppRemPersonType getByCode(String code) {
        // Scans the two constants in declaration order. It calls equals on the constant's own
        // code, so a null argument simply matches nothing and yields null instead of throwing.
        return Arrays.stream(values()).filter(type -> type.code.equals(code)).findFirst().orElse(null);
    }
}

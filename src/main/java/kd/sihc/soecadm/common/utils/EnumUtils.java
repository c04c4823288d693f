/*
 * Finds an enum constant by the value of its public getNumber method, using reflection, so it
 * works for any enum that declares one.
 */
package kd.sihc.soecadm.common.utils;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * description: 枚举工具
 */
public final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * 按编码（getNumber）取枚举，没有时为 null
     */
    public static <E extends Enum<E>> E getEnumByCode(String code, Class<E> enumClass) {
        try {
            // Requires a public no-argument getNumber. An enum without it ends in the
            // IllegalArgumentException below.
            Method getNumber = enumClass.getMethod("getNumber");
            for (E constant : enumClass.getEnumConstants()) {
                // Objects.equals lets a null code match a constant whose number is null, and it
                // avoids a NullPointerException. The first match in declaration order wins.
                if (Objects.equals(code, getNumber.invoke(constant))) {
                    return constant;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(enumClass.getName() + " has no number", e);
        }
    }
}

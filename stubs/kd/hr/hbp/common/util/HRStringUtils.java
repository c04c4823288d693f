/*
 * Stand-in for the HR platform's string helpers.
 */
package kd.hr.hbp.common.util;

/**
 * Emptiness and equality checks accepting null text.
 */
public class HRStringUtils {

    private HRStringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(String one, String other) {
        return one == null ? other == null : one.equals(other);
    }
}

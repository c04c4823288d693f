/*
 * Stand-in for the HR platform's JSON helpers.
 */
package kd.hr.hbp.common.util;

public class HRJSONUtils {

    private HRJSONUtils() {
    }

    /** The long id a custom parameter value holds. */
    public static Long getLongValOfCustomParam(Object param) {
        return Long.valueOf(String.valueOf(param).trim());
    }
}

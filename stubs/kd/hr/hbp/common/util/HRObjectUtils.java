/*
 * Stand-in for the HR platform's object helpers.
 */
package kd.hr.hbp.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class HRObjectUtils {

    private HRObjectUtils() {
    }

    /** Null, an empty text, collection, map or array, a zero number and an object without values are empty. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).isEmpty();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0D;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getValues().isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }
}

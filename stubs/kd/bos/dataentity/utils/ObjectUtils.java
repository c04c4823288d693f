/*
 * Stand-in for the platform's object helpers: null, an empty text, collection or array is empty.
 */
package kd.bos.dataentity.utils;

import java.lang.reflect.Array;
import java.util.Collection;

public class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isEmpty(Object value) {
        return value == null || "".equals(value) || value instanceof Collection && ((Collection<?>) value).isEmpty()
                || value.getClass().isArray() && Array.getLength(value) == 0;
    }
}

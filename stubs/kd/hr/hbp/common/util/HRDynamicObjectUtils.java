/*
 * Stand-in for the HR platform's data entity helpers.
 */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    /** Copies every property value of the source onto the target. */
    public static void copy(DynamicObject source, DynamicObject target) {
        source.getValues().forEach(target::set);
    }
}

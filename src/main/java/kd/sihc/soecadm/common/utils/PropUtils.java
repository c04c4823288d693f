/*
 * Builds property paths for queries and field access.
 */
package kd.sihc.soecadm.common.utils;

/**
 * description: 属性路径工具
 */
public final class PropUtils {

    private PropUtils() {
    }

    /** 以“.”连接的属性路径，如 appremper.type */
    public static String getKeyDot(String... keys) {
        return String.join(".", keys);
    }
}

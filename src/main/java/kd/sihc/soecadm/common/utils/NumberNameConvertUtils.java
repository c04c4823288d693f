/*
 * Turns loaded data objects into an id-to-name map that keeps the order of the input array.
 */
package kd.sihc.soecadm.common.utils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * description: 编码名称转换工具
 */
public final class NumberNameConvertUtils {

    private NumberNameConvertUtils() {
    }

    /**
     * 数据id与名称（name）的映射，按数据顺序
     *
     * @param dynamicObjects 数据
     * @return id → 名称
     */
    public static Map<Long, String> getIdNameMap(DynamicObject[] dynamicObjects) {
        // With a LinkedHashMap, iteration follows the array. A repeated id keeps the position of
        // its first occurrence but takes the later name, so ids [5, 6, 5] give keys 5, 6 with 5
        // mapped to the third name. A null array throws here on length.
        Map<Long, String> idNameMap = new LinkedHashMap<>(dynamicObjects.length);
        Arrays.stream(dynamicObjects).forEach(dynamicObject -> idNameMap.put(dynamicObject.getLong("id"), dynamicObject.getString("name")));
        return idNameMap;
    }
}

/*
 * Reads the field identifiers of an entity from the platform's cached metadata.
 */
package kd.sihc.soecadm.common.utils;

import java.util.Set;

import kd.bos.entity.EntityMetadataCache;

/**
 * description: 实体字段工具
 */
public final class EntityFieldUtils {

    private EntityFieldUtils() {
    }

    /**
     * 获取实体的全部字段
     *
     * @param entityNumber 实体标识
     * @return 字段标识
     */
    public static Set<String> getAllFields(String entityNumber) {
        // The keys of the metadata field map are the field identifiers. ISubCheckCommonOp uses
        // them to choose which input values to copy.
        return EntityMetadataCache.getDataEntityType(entityNumber).getAllFields().keySet();
    }
}

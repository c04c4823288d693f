/*
 * Static helpers that run one operation against any entity named by its entity number. Each call
 * builds a new helper for that number.
 */
package kd.sihc.soecadm.business.domain.repository.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 通用仓储
 */
public final class CommonRepository {

    private CommonRepository() {
    }

    /**
     * Returns an unsaved, empty object of the entity, which the caller fills in.
     */
    public static DynamicObject createDynamicObject(String entityNumber) {
        return new HRBaseServiceHelper(entityNumber).generateEmptyDynamicObject();
    }

    /**
     * Loads one record of the entity by its id.
     */
    public static DynamicObject selectById(long id, String entityNumber) {
        return new HRBaseServiceHelper(entityNumber).queryOne(id);
    }

    /**
     * Writes the given objects back to the entity.
     */
    public static void update(DynamicObject[] dataEntities, String entityNumber) {
        new HRBaseServiceHelper(entityNumber).update(dataEntities);
    }
}

/*
 * Stand-in for the platform's metadata cache.
 */
package kd.bos.entity;

public class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String entityNumber) {
        return new MainEntityType(entityNumber);
    }
}

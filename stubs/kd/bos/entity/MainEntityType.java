/*
 * Stand-in for the platform's entity metadata: the entity's fields, as the product's metadata file
 * lists them, and its application, the part of the entity number before the first "_".
 */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Metadata;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name) {
        super(name);
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        Metadata.list(getName() + ".fields").forEach(field -> fields.put(field, () -> field));
        return fields;
    }

    public String getAppId() {
        return getName().substring(0, getName().indexOf('_'));
    }
}

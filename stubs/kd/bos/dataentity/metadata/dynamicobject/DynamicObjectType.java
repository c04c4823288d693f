/*
 * Stand-in for the platform's entity type: the entity number that names it, and its properties with
 * the display name the metadata gives a field (<entity>.<field>.displayname), else the field key.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import host.Metadata;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IDataEntityProperty getProperty(String field) {
        String displayName = Metadata.get(name + "." + field + ".displayname");
        return new IDataEntityProperty() {
            @Override
            public String getName() {
                return field;
            }

            @Override
            public LocaleString getDisplayName() {
                return new LocaleString(displayName == null ? field : displayName);
            }
        };
    }
}

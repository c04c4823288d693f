/*
 * Stand-in for the platform's property metadata: here the field key and its display name.
 */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {

    String getName();

    default LocaleString getDisplayName() {
        return new LocaleString(getName());
    }
}

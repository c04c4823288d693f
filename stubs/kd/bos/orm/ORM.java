/*
 * Stand-in for the platform's ORM: here it only gives new primary keys.
 */
package kd.bos.orm;

import kd.bos.id.ID;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityNumber) {
        return ID.genLongId();
    }
}

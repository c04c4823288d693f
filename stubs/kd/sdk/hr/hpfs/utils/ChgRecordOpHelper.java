/*
 * Stand-in for the HR personnel change helper: the change records of the operation chain are the
 * stored hpfs_chgrecord rows, keyed by id; handing them back stores them.
 */
package kd.sdk.hr.hpfs.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class ChgRecordOpHelper {

    private static final String CHG_RECORD = "hpfs_chgrecord";

    private ChgRecordOpHelper() {
    }

    public static Map<Long, DynamicObject> getChgRecords() {
        Map<Long, DynamicObject> records = new LinkedHashMap<>();
        Store.query(CHG_RECORD).forEach(record -> records.put(record.getLong("id"), record));
        return records;
    }

    public static void setChgRecords(Map<Long, DynamicObject> records) {
        records.values().forEach(record -> Store.save(CHG_RECORD, record));
    }
}

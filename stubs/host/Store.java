/*
 * Stand-in for the platform's database: rows per entity number, keyed by id. Reads hand out
 * copies and writes store copies, so a change that is never saved is not seen by the next read.
 */
package host;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public final class Store {

    private static Map<String, Map<Long, DynamicObject>> tables = new TreeMap<>();

    private Store() {
    }

    public static synchronized void clear() {
        tables = new TreeMap<>();
    }

    /** Copies of the rows of the entity that meet every filter, in the order they were first stored. */
    public static synchronized List<DynamicObject> query(String entity, QFilter... filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            if (QFilter.testAll(filters, row)) {
                rows.add(copy(row));
            }
        }
        return rows;
    }

    /** A copy of the stored row, or null. */
    public static synchronized DynamicObject find(String entity, long id) {
        DynamicObject row = table(entity).get(id);
        return row == null ? null : copy(row);
    }

    /** Stores a copy of the row; a row or entry row without an id is given one first. */
    public static synchronized void save(String entity, DynamicObject row) {
        giveIds(row);
        table(entity).put(row.getLong("id"), copy(row, new DynamicObjectType(entity)));
    }

    public static synchronized boolean delete(String entity, long id) {
        return table(entity).remove(id) != null;
    }

    public static synchronized Map<String, List<DynamicObject>> dump() {
        Map<String, List<DynamicObject>> all = new TreeMap<>();
        tables.forEach((entity, rows) -> all.put(entity, new ArrayList<>(rows.values())));
        return all;
    }

    public static synchronized Object snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new TreeMap<>();
        tables.forEach((entity, rows) -> {
            Map<Long, DynamicObject> rowsCopy = new LinkedHashMap<>();
            rows.forEach((id, row) -> rowsCopy.put(id, copy(row)));
            copy.put(entity, rowsCopy);
        });
        return copy;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object snapshot) {
        tables = (Map<String, Map<Long, DynamicObject>>) snapshot;
    }

    public static DynamicObject copy(DynamicObject row) {
        return copy(row, row.getDynamicObjectType());
    }

    private static DynamicObject copy(DynamicObject row, DynamicObjectType type) {
        DynamicObject copy = new DynamicObject(type);
        row.getValues().forEach((name, value) -> copy.set(name, copyValue(value)));
        return Json.withMulBasedata(copy);
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return copy((DynamicObject) value);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(row -> rows.add(copy(row)));
            return rows;
        }
        if (value instanceof List) {
            return new ArrayList<>((List<?>) value);
        }
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    private static void giveIds(DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", ID.genLongId());
        }
        row.getValues().values().stream().filter(DynamicObjectCollection.class::isInstance)
                .forEach(entries -> ((DynamicObjectCollection) entries).forEach(Store::giveIds));
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }
}

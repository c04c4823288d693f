/*
 * Stand-in for the HR platform's data helper of one entity: queries, loads, saves, updates and
 * deletes its rows in the in-memory store. The field list a query names is not used: whole rows
 * are read.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    public DynamicObject queryOne(Object pk) {
        return Store.find(entityName, ((Number) pk).longValue());
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return queryOne(pk);
    }

    /** The first row that meets the filters, or null. */
    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = Store.query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return Store.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(Store.query(entityName, filters));
        return rows;
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query("", filters);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return query("", new QFilter[] {new QFilter("id", "in", pks)});
    }

    public boolean isExists(QFilter[] filters) {
        return !Store.query(entityName, filters).isEmpty();
    }

    /** Stores the rows; a row without an id is given one, which the caller's object also gets. */
    public Object[] save(DynamicObject[] rows) {
        Arrays.stream(rows).forEach(row -> Store.save(entityName, row));
        return Arrays.stream(rows).map(DynamicObject::getPkValue).toArray();
    }

    public Object saveOne(DynamicObject row) {
        return save(new DynamicObject[] {row})[0];
    }

    public void update(DynamicObject[] rows) {
        save(rows);
    }

    public void updateOne(DynamicObject row) {
        save(new DynamicObject[] {row});
    }

    public void delete(Object[] pks) {
        Arrays.stream(pks).forEach(pk -> Store.delete(entityName, ((Number) pk).longValue()));
    }

    public void deleteOne(Object pk) {
        delete(new Object[] {pk});
    }

    public void deleteByFilter(QFilter[] filters) {
        Store.query(entityName, filters).forEach(row -> Store.delete(entityName, row.getLong("id")));
    }
}

package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class StoreAndFilterTest {

    @Test
    void aChangeIsSeenByTheNextReadOnlyOnceSaved() {
        Store.clear();
        HRBaseServiceHelper helper = new HRBaseServiceHelper("soecadm_pubper");
        DynamicObject person = helper.generateEmptyDynamicObject();
        person.set("activitystatus", "0");
        long id = (Long) helper.saveOne(person);
        person.set("activitystatus", "3");
        DynamicObject read = helper.queryOne(id);
        assertEquals("0", read.getString("activitystatus"));
        read.set("activitystatus", "3");
        helper.updateOne(read);
        assertEquals("3", helper.queryOne(id).getString("activitystatus"));
    }

    @Test
    void filtersMatchPathsReferencesListsRangesAndPatterns() {
        DynamicObject org = new DynamicObject(null);
        org.set("id", 100L);
        DynamicObject row = new DynamicObject(null);
        row.set("id", 7L);
        row.set("org", org);
        row.set("status", "1");
        row.set("date", "2024-05-01");
        row.set("name", "张三丰");
        assertTrue(new QFilter("org", "=", 100).test(row));
        assertTrue(new QFilter("org.id", "in", Arrays.asList(1L, 100L)).test(row));
        assertFalse(new QFilter("status", "not in", new Object[] {"1", "2"}).test(row));
        assertTrue(new QFilter("date", ">", java.sql.Date.valueOf("2024-04-30")).test(row));
        assertTrue(new QFilter("name", "like", "张%").and("remark", "is null", null).test(row));
        assertFalse(new QFilter("status", "=", "01").test(row));
        assertTrue(new QFilter("status", "=", "2").or("id", "<=", 7).test(row));
    }
}

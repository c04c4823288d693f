/*
 * Exercises the collaboration plugin's finish and operatefinish operations through Jobs.run.
 * Jobs.run takes one JSON request holding a store of entity rows, the entity, the operation, the
 * selected ids and an option map. Its result exposes successPkIds, messages, row and rows. Each
 * test builds collaboration rows with removal or outer, and run appends them to the fixed STORE.
 * The test then asserts on the stored rows and on the messages in the order they were raised. Each
 * run gets its own store, so runs within one test don't affect each other.
 */
package kd.sihc.soecadm.opplugin.appremcoll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import host.Jobs;

class AppRemCollJobsTest {

    /** Person 7 held post 5 from 2024-05-01. */
    private static final String STORE = "'hrpi_employee':[{'id':7}],'soecadm_appremreg':[{'id':1,'billno':'R1',"
            + "'employee':{'id':7}},{'id':2,'billno':'R2'}],'soecadm_apprem':[{'id':11,'appremregid':1,'appremtype':'2',"
            + "'employee':{'id':7},'rempposorgrelid':300}],'soebs_appremprocess':[{'id':90,'billno':'R1','appremregid':1}],"
            + "'hrpi_empposorgrel':[{'id':555,'employee':{'id':7},'position':{'id':5},'startdate':'2024-05-01'}]";

    /** Removal of person 7 from post 5 as main post, to post 6 of department 20 of company 1. */
    private static String removal(long id, String fields) {
        // The fields argument follows a comma, so it must be at least one key-value pair. A key
        // that repeats one written earlier, such as tposition or effectdate, comes later in the
        // text, and the tests rely on it replacing the earlier value.
        return "{'id':" + id + ",'billno':'C" + id + "','status':'0','appremid':11,'appremregid':1,'type':'2',"
                + "'ismainpost':'1','appremper':{'id':80,'type':'0','employee':{'id':7}},'postpattern':'1',"
                + "'position':{'id':5},'effectdate':'2024-06-01','tcompany':{'id':1},'tdepartment':{'id':20},"
                + "'tpostpattern':'1','tposition':{'id':6}," + fields + "}";
    }

    /**
     * Builds a collaboration for record 21 of registration 2 whose person has type '1' and no
     * employee, and which has no target post. The same rule as in removal applies to fields.
     */
    private static String outer(long id, String fields) {
        return "{'id':" + id + ",'billno':'C" + id + "','status':'0','appremid':21,'appremregid':2,'type':'1',"
                + "'appremper':{'id':81,'type':'1'},'effectdate':'2024-06-01'," + fields + "}";
    }

    /**
     * Every run carries the same STORE, so the store holds the new collaboration rows and the
     * fixed registration, removal, process and post-relation rows together.
     */
    private static Jobs run(String colls, String operation, String ids, String option) {
        return Jobs.run("{'store':{" + STORE + ",'soecadm_appremcoll':[" + colls + "]},'entity':'soecadm_appremcoll',"
                + "'operation':'" + operation + "','ids':[" + ids + "],'option':{" + option + "}}");
    }

    /**
     * Turns the ids of the records that passed into an array so they can be compared as a list.
     */
    private static Object[] pkIds(Jobs jobs) {
        return jobs.successPkIds().toJavaList(Long.class).toArray();
    }

    @Test
    void finishSetsStatusesByPersonTypeAndWritesTheTargetPostBack() {
        // Record 103 is not pending (status '1'), so only 101 and 102 are expected to finish.
        Jobs jobs = run(removal(101, "'x':0") + "," + outer(102, "'x':0") + "," + outer(103, "'status':'1'"), "finish",
                "101,102,103", "");
        assertEquals(Arrays.asList(101L, 102L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Collections.singletonList("仅任免协作状态为待处理的单据允许完成。"), jobs.messages());
        JSONObject employee = jobs.row("soecadm_appremcoll", 101);
        JSONObject outer = jobs.row("soecadm_appremcoll", 102);
        // An employee-type person (101) ends with validstatus and syncstatus '0', while an outside
        // person (102) gets '1' for both.
        assertEquals(Arrays.asList("1", "0", "0", "1", "1", "1"), Arrays.asList(employee.getString("status"),
                employee.getString("validstatus"), employee.getString("syncstatus"), outer.getString("status"),
                outer.getString("validstatus"), outer.getString("syncstatus")));
        JSONObject reg = jobs.row("soecadm_appremreg", 1);
        // Registration 1 takes company 1, department 20, post pattern 1 and post 6 from the target
        // fields of 101.
        assertEquals(Arrays.asList(1L, 20L, 1L, 6L), Arrays.asList(reg.getLong("pcompany"), reg.getLong("porg"),
                reg.getLong("ppostpattern"), reg.getLong("pposition")));
        assertNull(jobs.row("soecadm_appremreg", 2).get("pcompany"));
        assertEquals("2024-06-01", jobs.row("soecadm_apprem", 11).getString("effectdate"));
        JSONObject affair = jobs.rows("soecadm_araffair").getJSONObject(0);
        // Only the removal of person 7 yields an affair: exactly one row, tied to removal 11
        // through bb_appremid.
        assertEquals(Arrays.asList(1, 11L, "1"), Arrays.asList(jobs.rows("soecadm_araffair").size(),
                affair.getLong("bb_appremid"), affair.getString("syncstatus")));
        JSONObject process = jobs.row("soebs_appremprocess", 90);
        // Process 90 is found through registration 1. It gets department 20 as its first permit
        // entry and post 6, and is marked as updated by the collaboration.
        assertEquals(Arrays.asList(20L, 6L, "coll"), Arrays.asList(process.getJSONArray("permitentry").getJSONObject(0)
                .getLong("adminorg"), process.getLong("pposition"), process.getString("updatesource")));
        assertEquals("cooperate", jobs.rows("soebs_appedirecord").getJSONObject(0).getString("source"));
    }

    @Test
    void operateFinishOnlyChecksAndAsksForTheTargetPostOfAListRemoval() {
        String colls = removal(101, "'tposition':null") + "," + removal(102, "'effectdate':null") + ","
                + outer(103, "'status':'1'") + "," + outer(104, "'x':0");
        // In list mode, 101 lacks a target post and 102 an effect date, and 103 is not pending.
        // The three messages follow the order of the ids.
        Jobs jobs = run(colls, "operatefinish", "101,102,103,104", "'modeltypeforwf':'list'");
        assertEquals(Collections.singletonList(104L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Arrays.asList("请按要求填写“任职岗位”。", "请按要求填写“生效日期”。", "仅任免协作状态为待处理的单据允许完成。"),
                jobs.messages());
        // Record 104 passes but keeps status '0', so operatefinish only checks and does not
        // finish.
        assertEquals("0", jobs.row("soecadm_appremcoll", 104).getString("status"));
        // With is_remove set to '1', or with no list mode at all, the missing target post of 101
        // no longer blocks it.
        assertEquals(Arrays.asList(101L, 104L), Arrays.asList(pkIds(run(colls, "operatefinish", "101,104",
                "'modeltypeforwf':'list','is_remove':'1'"))));
        assertEquals(Arrays.asList(101L, 104L), Arrays.asList(pkIds(run(colls, "operatefinish", "101,104", ""))));
    }

    @Test
    void dateCheckOfFinishGoesOnPastARecordThatIsNotPending() {
        // Record 103 fails the status check, yet 3000000105 is still date-checked. Its effect date
        // precedes the start date of relation 555, so both messages appear.
        Jobs jobs = run(outer(103, "'status':'1'") + "," + removal(3000000105L, "'effectdate':'2024-01-01'"), "finish",
                "103,3000000105", "");
        assertFalse(jobs.success());
        assertEquals(Arrays.asList("仅任免协作状态为待处理的单据允许完成。", "生效日期不能早于当前任职开始日期2024-05-01。"),
                jobs.messages());
        // A millisecond value for the record's id in date_map lets the same early-dated removal
        // finish.
        long june = 1717200000000L;
        assertEquals(Collections.singletonList(3000000105L), Arrays.asList(pkIds(run(removal(3000000105L,
                "'effectdate':'2024-01-01'"), "finish", "3000000105", "'date_map':'{3000000105:" + june + "}'"))));
    }

    @Test
    void preFinishChecksEveryRecordUntilOneFails() {
        // Record 104 passes the checks, but 105 has an effect date before the start of the current
        // post. The whole operation fails with that single message.
        Jobs jobs = run(outer(104, "'x':0") + "," + removal(105, "'effectdate':'2024-01-01'"), "operatefinish", "104,105", "");
        assertFalse(jobs.success());
        assertEquals(Collections.singletonList("生效日期不能早于当前任职开始日期2024-05-01。"), jobs.messages());
    }

    @Test
    void orgAndCadreAuthorityMustBeTheSameAndAtMost200Rows() {
        // Two records under different organisations fail together with one message, not one
        // message per record.
        String twoOrgs = outer(1, "'org':{'id':1}") + "," + outer(2, "'org':{'id':2}");
        assertEquals(Collections.singletonList("仅相同“人事管理组织”的单据允许完成。"),
                run(twoOrgs, "operatefinish", "1,2", "").messages());
        String mixed = outer(1, "'isacrpersonnel':'0'") + "," + outer(2, "'isacrpersonnel':'1'");
        assertEquals(Collections.singletonList("仅相同“干部管理权”的单据允许完成。"),
                run(mixed, "operatefinish", "1,2", "").messages());
        // 201 rows are one over the limit of 200, so the count check alone is reported.
        String many = IntStream.rangeClosed(1, 201).mapToObj(id -> outer(id, "'x':0")).collect(Collectors.joining(","));
        String ids = IntStream.rangeClosed(1, 201).mapToObj(String::valueOf).collect(Collectors.joining(","));
        assertEquals(Collections.singletonList("最多可选择200条数据执行。"), run(many, "operatefinish", ids, "").messages());
    }
}

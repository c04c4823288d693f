/*
 * Drives the appointment-and-removal registration operations through host Jobs. Each test seeds a
 * store of rows keyed by entity name, runs one operation for user 1001, and then reads back the
 * stored rows, the success ids and the messages. The tests cover submit and save of single
 * registrations, the id card checks on outside persons, termination and its pre-check, and the
 * batch bill. Submitting the batch bill turns each entry into its own registration and info. The
 * helpers only assemble the single-quoted JSON request, and every expectation lives in the
 * assertions.
 */
package kd.sihc.soecadm.opplugin.appremreg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import host.Jobs;

class AppRemRegJobsTest {

    /**
     * Store, entity and operation are spliced in as given. rows must already be a complete
     * key/value fragment such as 'entities':[...] or 'ids':[...], because it is placed after a
     * comma without further quoting.
     */
    private static Jobs run(String store, String entity, String operation, String rows) {
        return Jobs.run("{'user':1001,'store':{" + store + "},'entity':'" + entity + "','operation':'" + operation
                + "'," + rows + "}");
    }

    /**
     * Returns the primary keys the run reported as successful, as Longs and in the order the run
     * gave them.
     */
    private static List<Long> ids(Jobs jobs) {
        return jobs.successPkIds().toJavaList(Long.class);
    }

    @Test
    void submitLinksThePersonAndSubmitsTheInfos() {
        // Employee 7 sits in org 20, which has org process 400, and the parameter rule is '2'.
        // Info 11 appoints to position 3 under org 20, and info 12 removes from job 5.
        Jobs jobs = run("'hrpi_employee':[{'id':7,'name':'张三','empnumber':'E7','adminorg':{'id':20}}],"
                + "'soecadm_orgprocess':[{'id':400,'adminorg':{'id':20}}],'soecadm_appparam':[{'id':1,'orgprocessrule':'2'}],"
                + "'soecadm_apprem':[{'id':11,'appremregid':1,'appremtype':'1','position':{'id':3,'name':'经理'},"
                + "'adminorg':{'id':20,'name':'财务部'}},{'id':12,'appremregid':1,'appremtype':'2','job':{'id':5,'name':'会计'}}]",
                "soecadm_appremreg", "submit", "'entities':[{'id':1,'billno':'R1','persource':'0','appremtype':'1','employee':{'id':7}}]");
        assertTrue(jobs.success());
        JSONObject person = (JSONObject) jobs.rows("soecs_appremperson").get(0);
        assertEquals("张三", person.getString("name"));
        JSONObject reg = jobs.row("soecadm_appremreg", 1);
        assertEquals(person.getLongValue("id"), reg.getJSONObject("appremper").getLongValue("id"));
        assertTrue(reg.getBooleanValue("isprocess"));
        assertEquals("B", jobs.row("soecadm_apprem", 12).getString("billstatus"));
        JSONObject rec = (JSONObject) jobs.rows("soecadm_appremrec").get(0);
        // The appointed name is the org name followed by the position name with no separator,
        // while the removal side takes the job name alone.
        assertEquals("财务部经理", rec.getString("apositionname"));
        assertEquals("会计", rec.getString("rpositionname"));
        assertEquals("B", ((JSONObject) jobs.rows("soebs_appremprocess").get(0)).getString("appremstatus"));
        assertEquals(400L, ((JSONObject) jobs.rows("soecadm_orgprocessdata").get(0)).getLongValue("orgprocess"));
    }

    @Test
    void saveUnderRuleTwoClearsIsprocessOfAnEmployeeWithoutOrgProcess() {
        // The employee is in org 21 but the only org process belongs to org 20, so under rule '2'
        // a saved isprocess of true is expected to come back false.
        Jobs jobs = run("'hrpi_employee':[{'id':7,'name':'张三','adminorg':{'id':21}}],"
                + "'soecadm_orgprocess':[{'id':400,'adminorg':{'id':20}}],'soecadm_appparam':[{'id':1,'orgprocessrule':'2'}]",
                "soecadm_appremreg", "save", "'entities':[{'id':1,'persource':'0','appremtype':'1','isprocess':true,'employee':{'id':7}}]");
        assertTrue(jobs.success());
        assertFalse(jobs.row("soecadm_appremreg", 1).getBooleanValue("isprocess"));
    }

    @Test
    void saveChecksTheIdCardOfEveryOutsidePerson() {
        // Entry 1 has a badly formed id card, and entry 2 is valid with a matching birth year.
        // Entry 3 is an internal person and skips the check. Entry 4 has a birth year that differs
        // from the year in its id card, and entry 5 reuses the number of an internal credential
        // row.
        Jobs jobs = run("'hrpi_percre':[{'id':1,'number':'440304199001018881'}]", "soecadm_appremreg", "save", "'entities':["
                + "{'id':1,'persource':'1','outpername':'甲','telephone':'1','idcard':'110105199003071235'},"
                + "{'id':2,'persource':'1','outpername':'乙','telephone':'2','idcard':'110105199003071239',"
                + "'birthyear':{'$date':'1990-03-07'}},{'id':3,'persource':'0'},"
                + "{'id':4,'persource':'1','idcard':'110105198501014566','birthyear':{'$date':'1986-01-01'}},"
                + "{'id':5,'persource':'1','idcard':'440304199001018881'}]");
        // Only entries 2 and 3 pass, and the three messages come in entry order for entries 1, 4
        // and 5. Entry 2 also gets an appremper whose name is copied from outpername.
        assertEquals(Arrays.asList(2L, 3L), ids(jobs));
        assertEquals(Arrays.asList("身份证号格式有误，请重新填写。", "“身份证号”的“年份”与“出生年份”不一致，请重新填写。",
                "身份证号与内部人员重复，请确认身份证号是否正确。"), jobs.messages());
        assertEquals("乙", jobs.row("soecadm_appremreg", 2).getJSONObject("appremper").getString("name"));
    }

    /**
     * Registration 1 is in process (B) and registration 2 is waiting (C, validstatus '0').
     * Registration 3 is already ended (D, '2'), registration 4 is C with validstatus '1', and info
     * 11 belongs to registration 1.
     */
    private static final String REGS = "'soecadm_appremreg':[{'id':1,'billno':'R1','appremstatus':'B'},"
            + "{'id':2,'appremstatus':'C','validstatus':'0'},{'id':3,'appremstatus':'D','validstatus':'2'},"
            + "{'id':4,'appremstatus':'C','validstatus':'1'}],'soecadm_apprem':[{'id':11,'appremregid':1,'appremstatus':'B'}]";

    @Test
    void onlyARegistrationInProcessOrWaitingMayBeTerminated() {
        // Termination is allowed for B, or for C with validstatus '0'. So registrations 1 and 2
        // pass, and 3 and 4 each get the same message.
        Jobs jobs = run(REGS, "soecadm_appremreg", "checktermination", "'ids':[1,2,3,4]");
        assertEquals(Arrays.asList(1L, 2L), ids(jobs));
        assertEquals(Collections.nCopies(2, "仅任免状态为任免流程中/任免生效状态为待生效的单据允许终止。"), jobs.messages());
    }

    @Test
    void terminationEndsTheRegistrationItsInfosAndProcess() {
        // Entity 3 is already D and is left out of the successes. Entity 1 ends with appremstatus
        // D, validstatus '2', its explanation kept and terminatetype '1'. The ending also reaches
        // info 11 and the process row.
        Jobs jobs = run(REGS, "soecadm_appremreg", "termination",
                "'entities':[{'id':1,'terminator':{'id':1001},'terminationexplain':'调整'},{'id':3}]");
        assertEquals(Collections.singletonList(1L), ids(jobs));
        JSONObject reg = jobs.row("soecadm_appremreg", 1);
        assertEquals(Arrays.asList("D", "2", "调整", "1"), Arrays.asList(reg.getString("appremstatus"),
                reg.getString("validstatus"), reg.getString("terminationexplain"), reg.getString("terminatetype")));
        assertEquals("D", jobs.row("soecadm_apprem", 11).getString("appremstatus"));
        assertEquals("D", ((JSONObject) jobs.rows("soebs_appremprocess").get(0)).getString("appremstatus"));
    }

    @Test
    void aFailedTerminationCancelsTheOperation() {
        // Id 9 has no stored row, so the failure fails the whole run and reports a missing
        // termination decision instead of a per-row message.
        Jobs jobs = run(REGS, "soecadm_appremreg", "termination", "'entities':[{'id':9,'appremstatus':'B'}]");
        assertFalse(jobs.success());
        assertEquals(Collections.singletonList("任免流程未配置“终止”决策，请联系管理员。"), jobs.messages());
    }

    /**
     * In this entry template for employee 7, the first %s is the job grade id and the second is
     * the batch, so String.format(ENTRY_7, 31, "1") gives grade 31 in batch 1. Its submitstatus
     * 'C' and old failreason let the tests see both being reset on success.
     */
    private static final String ENTRY_7 = "{'id':5001,'submitstatus':'C','failreason':'旧','employee':{'id':7,'name':'张三',"
            + "'empnumber':'E7'},'appremtype':'1','positionchangetype':'0','appremmethod':'0','cadrecategory':{'id':9},"
            + "'aappointtype':{'id':1},'apostpattern':'1','company':{'id':10},'adminorg':{'id':20,'belongcompany':{'id':10}},"
            + "'position':{'id':3,'number':'P3','isstandardpos':'0','adminorg':{'id':20}},'jobgrade':{'id':%s},"
            + "'postype':{'id':1010},'ismainpost':'1','apprembatch':'%s'}";

    /**
     * Removal entry template for employee 8, whose only %s is the batch. Its company 10, org 20,
     * position 4, post type and main-post flag line up with relation 300 in the batch store.
     */
    private static final String ENTRY_8 = "{'id':5002,'employee':{'id':8,'name':'李四','empnumber':'E8'},'appremtype':'2',"
            + "'rappointtype':{'id':2},'company':{'id':10},'adminorg':{'id':20},'position':{'id':4},'postype':{'id':1010},"
            + "'ismainpost':'1','apprembatch':'%s'}";

    /**
     * Seeds what a batch submit reads and then submits bill id by id. The seed holds two
     * permission values (10 and 20) for the registration entity, employees 7 and 8, cadre rows for
     * employees 8 and 10, and grades 31 and 32 on position 3. It also holds relation 300 of
     * employee 8, which points at position-org relation 55 with assignment 66. extraStore must
     * start with a comma when it is not empty.
     */
    private static Jobs batch(long id, String extraStore, String... entries) {
        return run("'perm_userperm':[{'id':1,'user':1001,'entitynum':'soecadm_appremreg','permitem':'47150e89000000ac',"
                + "'value':10},{'id':2,'user':1001,'entitynum':'soecadm_appremreg','permitem':'47150e89000000ac','value':20}],"
                + "'hrpi_employee':[{'id':7,'name':'张三'},{'id':8,'name':'李四'}],'hrpi_empcadre':[{'id':1,'employee':8},"
                + "{'id':2,'employee':10}],'hbpm_positionhr':[{'id':3,'jobgrades':[31,32]}],'hrpi_appointremoverel':[{'id':300,"
                + "'employee':8,'company':10,'adminorg':20,'position':4,'postype':1010,'isprimappoint':true,'empposrel':55,"
                + "'businessstatus':'1'}],'hrpi_empposorgrel':[{'id':55,'assignment':66}]" + extraStore
                + ",'soecadm_batchapprem':[{'id':" + id + ",'billno':'BA" + id + "','apprementry':["
                + String.join(",", entries) + "]}]", "soecadm_batchapprem", "submit", "'ids':[" + id + "]");
    }

    @Test
    void batchSubmitRunsTheTaskOverItsEntriesOnce() {
        // Employee 10 has a cadre row but no employee row, so this entry is expected to fail with
        // "employee does not exist". Entry 5003 is already B and stays so.
        String failing = "{'id':5004,'employee':{'id':10,'name':'孙九','empnumber':'E10'},'appremtype':'2','rappointtype':{'id':2}}";
        Jobs jobs = batch(601, "", String.format(ENTRY_7, 31, "1"), String.format(ENTRY_8, "1"), failing,
                "{'id':5003,'employee':{'id':9},'appremtype':'2','submitstatus':'B'}");
        assertTrue(jobs.success());
        JSONObject bill = jobs.row("soecadm_batchapprem", 601);
        assertEquals("C", bill.getString("status"));
        List<JSONObject> entries = bill.getJSONArray("apprementry").toJavaList(JSONObject.class);
        // Entries keep their order: the two good entries and the already submitted one are B, and
        // only the failing entry is C.
        assertEquals(Arrays.asList("B", "B", "C", "B"), Arrays.asList(entries.get(0).getString("submitstatus"),
                entries.get(1).getString("submitstatus"), entries.get(2).getString("submitstatus"), entries.get(3).getString("submitstatus")));
        assertNull(entries.get(0).get("failreason"));
        assertEquals("员工不存在。", entries.get(2).getString("failreason"));
        // rdepemp is traced from relation 300 through its empposorgrel 55 to assignment 66.
        assertEquals(66L, entries.get(1).getLongValue("rdepemp"));
        // Registration numbers join the bill number and the employee id with a hyphen, so BA601
        // and employee 7 give BA601-7.
        assertEquals(Arrays.asList("BA601-7", "BA601-8"), Arrays.asList(jobs.rows("soecadm_appremreg").getJSONObject(0)
                .getString("billno"), jobs.rows("soecadm_appremreg").getJSONObject(1).getString("billno")));
        assertEquals(2, jobs.rows("soecadm_apprem").size());
        assertEquals(300L, jobs.rows("soecadm_apprem").getJSONObject(1).getLongValue("rempposorgrelid"));
        for (JSONObject info : jobs.rows("soecadm_apprem").toJavaList(JSONObject.class)) {
            assertEquals(jobs.row("soecadm_appremreg", info.getLongValue("appremregid")).getJSONObject("appremper")
                    .getLongValue("id"), info.getJSONObject("appremper").getLongValue("id"));
        }

        // A second submit of bill 601 is expected to be refused as too frequent, even though it is
        // a separate run with a newly seeded store.
        Jobs again = batch(601, "", String.format(ENTRY_7, 31, "1"));
        assertEquals(Collections.singletonList("操作太频繁，请五分钟后再试。"), again.messages());
    }

    @Test
    void batchValidatorRejectsByItsStages() {
        // Each case uses a new bill id, since the previous test shows a resubmitted id is refused
        // as too frequent. This extra store gives employee 7 a registration still in process.
        String ongoing = ",'soecadm_appremreg':[{'id':1,'employee':7,'appremstatus':'B'}]";
        assertEquals(Collections.singletonList("张三（E7）：存在任免中的任免登记。"),
                batch(602, ongoing, String.format(ENTRY_7, 31, "1")).messages());
        // Grade 33 is outside position 3's grades 31 and 32.
        assertEquals(Collections.singletonList("张三（E7）：“职等”不在可选范围内。"),
                batch(603, "", String.format(ENTRY_7, 33, "1")).messages());
        // Company 11 is expected to fall outside the allowed range, unlike company 10.
        assertEquals(Collections.singletonList("张三（E7）：“公司”不在可选范围内。"),
                batch(604, "", String.format(ENTRY_7, 31, "1").replace("'company':{'id':10}", "'company':{'id':11}")).messages());
        // Moving entry 8 to org 21 breaks its match with relation 300 in org 20.
        assertEquals(Collections.singletonList("李四（E8）：“现任职信息”已发生变化。"),
                batch(605, "", String.format(ENTRY_8, "1").replace("'adminorg':{'id':20}", "'adminorg':{'id':21}")).messages());
        // a relation without a job does not match an entry for another position through the empty jobs
        assertEquals(Collections.singletonList("李四（E8）：“现任职信息”已发生变化。"),
                batch(607, "", String.format(ENTRY_8, "1").replace("'position':{'id':4}", "'position':{'id':5}")).messages());
        // Two entries for employee 8 in batches 1 and 2, the second renamed to id 5005, give one
        // batch-mismatch message. The message shows the name, then the number in full-width
        // brackets, then the text.
        assertEquals(Collections.singletonList("李四（E8）：同一任免人员的“任免批次”不同。"), batch(606, "",
                String.format(ENTRY_8, "1"), String.format(ENTRY_8, "2").replace("5002", "5005")).messages());
    }
}

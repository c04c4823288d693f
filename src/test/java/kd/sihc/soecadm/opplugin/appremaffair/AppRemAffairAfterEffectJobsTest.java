/*
 * Runs the after-effect operation on affair bills against a stored change-record and appointment
 * data set. It checks the result code each bill gets, the follow-up writes done for a fully
 * successful batch, and the cases where a failure, an exception or an outer rollback stops that
 * follow-up. The result codes follow AffairsSyncStatusEnum: 1 success, 2 syncing, 3 failed, 4
 * exception.
 */
package kd.sihc.soecadm.opplugin.appremaffair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import host.Jobs;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.extplugin.PluginProxy;
import kd.sdk.sihc.soecadm.business.extpoint.IPersonAffairsExtPlugin;

class AppRemAffairAfterEffectJobsTest {

    /** Bills 1 and 2 succeeded, 5 failed; 3 waits and is due, 4 waits for 2099; 11 and 12 went out in dispatch FW1. */
    private static final String STORE = "'hpfs_chgrecord':[{'id':901,'entryentity':[{'chgstatus':'1'}]},"
            + "{'id':902,'entryentity':[{'chgstatus':'1'}]},{'id':903},{'id':905,'entryentity':[{'chgstatus':'2'}]}],"
            + "'soecadm_araffair':[" + bill(1, 901, "'ba_appremid':11,'affaction':1010")
            + "," + bill(2, 902, "'ba_appremid':12,'affaction':1030") + "," + bill(3, 903, "'bb_appremid':13")
            + "," + bill(4, 0, "'effectdate':'2099-01-01'") + "," + bill(5, 905, "'ba_appremid':14") + "],"
            + "'soecadm_appremreg':[{'id':1,'employee':{'id':7},'appremper':{'id':80},'movestatus':'A'}],"
            + "'soecadm_apprem':[{'id':11,'appremregid':1,'appremtype':'1','employee':{'id':7},'position':{'id':3,"
            + "'name':'处长'}},{'id':12,'appremregid':1,'appremtype':'1','employee':{'id':7}}],"
            + "'soecadm_appremcoll':[{'id':101,'appremid':11}],'soecadm_appremrec':[{'id':201,'appremregid':1}],"
            + "'soecadm_waitdisp':[" + disp(71, 11) + "," + disp(72, 12) + "],'hrpi_appointremoverel':[{'id':300,"
            + "'employee':7,'businessstatus':'1','cadrecat':{'id':9}}],"
            + "'hrpi_empposorgrel':[{'id':555,'employee':{'id':7},'isprimary':true}]";

    /**
     * Static and filled by the extension point across every test in the class, so tests only check
     * that some payload matches, never the count or order.
     */
    private static final List<JSONObject> PAYLOADS = new ArrayList<>();

    static {
        // The method reference makes the functional interface append each payload it is given.
        PluginProxy.register("kd.sdk.sihc.soecadm.business.extpoint.IPersonAffairsExtPlugin#afterAffairEffectHandleBizData",
                (IPersonAffairsExtPlugin) PAYLOADS::add);
    }

    /**
     * All bills share registration 1, person 7 and cadre category 9. The extra fields come last,
     * so bill 4's effectdate replaces the default when fastjson parses the object into a map.
     */
    private static String bill(long id, long record, String fields) {
        return "{'id':" + id + ",'billno':'AF" + id + "','affrecord':" + record + ",'appremregid':1,'executenum':1,"
                + "'bb_em_tid':{'id':7,'globalperson':{'id':70}},'ba_cadrecategory':{'id':9},'validstatus':'0',"
                + "'effectdate':'2024-02-01'," + fields + "}";
    }

    /**
     * Both wait-dispatch rows share dispatch batch 50 and bill number FW1, which is what the
     * single-probation-bill check relies on.
     */
    private static String disp(long id, long appRemId) {
        return "{'id':" + id + ",'appremid':" + appRemId + ",'dispbatchid':50,'dispbatchbillno':'FW1','probtionperiod':12}";
    }

    /**
     * Only the ids listed run. Other bills in the store show what the operation does to bills
     * outside the batch.
     */
    private static Jobs run(String store, String ids) {
        return Jobs.run("{'store':{" + store + "},'entity':'soecadm_araffair','operation':'aftereffect','ids':[" + ids + "]}");
    }

    /**
     * Throws if a bill's row is missing. A null entry means that bill has no affresult.
     */
    private static List<String> results(Jobs jobs, long... ids) {
        List<String> results = new ArrayList<>();
        Arrays.stream(ids).forEach(id -> results.add(jobs.row("soecadm_araffair", id).getString("affresult")));
        return results;
    }

    @Test
    void successfulBillsTakeEffectAndTheirFollowUpRuns() {
        // Bills 1 and 2 have change records whose entry status is 1, and both succeed.
        Jobs jobs = run(STORE, "1,2");
        assertTrue(jobs.success());
        // Bill 3, waiting and due, is picked up and marked 2 (syncing). Bill 4's effective date is
        // not reached, so it stays untouched.
        assertEquals(Arrays.asList("1", "1", "2", null), results(jobs, 1, 2, 3, 4));
        assertEquals("1", jobs.row("soecadm_araffair", 1).getString("validstatus"));
        assertEquals("1", jobs.row("soecadm_apprem", 11).getString("validstatus"));
        JSONObject coll = jobs.row("soecadm_appremcoll", 101);
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(coll.getString("syncstatus"), coll.getString("validstatus")));
        assertEquals("处长", jobs.row("soecadm_appremrec", 201).getString("apositionname"));
        assertEquals("effect", jobs.rows("soebs_appedirecord").getJSONObject(0).getString("source"));
        assertEquals("B", jobs.row("soecadm_appremreg", 1).getString("movestatus"));
        assertEquals(9L, jobs.rows("hrpi_empcadre").getJSONObject(0).getLongValue("cadretype"));
        // Two notices each for event sources 2 and 3 are expected from the two successful bills.
        assertEquals(Arrays.asList("2", "2", "3", "3"), jobs.rows("soebs_innercoordinate").stream()
                .map(notice -> ((JSONObject) notice).getString("eventsource")).collect(java.util.stream.Collectors.toList()));
        assertTrue(PAYLOADS.stream().anyMatch(payload -> payload.getLongValue("appRemAffairId") == 2L
                && payload.getLongValue("cadreTypeId") == 9L));
        // The change record's effect status is only written in the follow-up, so it shows whether
        // the follow-up ran.
        assertEquals("1", jobs.row("hpfs_chgrecord", 901).getString("effectstatus"));
        // one probation bill for person 7 in dispatch FW1, though both of his bills lead to it
        assertEquals(1, jobs.rows("soebs_cadreprobation").size());
        assertEquals("FW1", jobs.rows("soebs_cadreprobation").getJSONObject(0).getString("dispbillno"));
        // the waiting due bill 3 is executed again with a new change record
        JSONObject pending = jobs.row("soecadm_araffair", 3);
        assertEquals(2, pending.getIntValue("executenum"));
        assertNotEquals(903L, pending.getLongValue("affrecord"));
        assertNull(jobs.row("hpfs_chgrecord", 903));
    }

    @Test
    void aFailedBillGetsTheFailedResultAndStopsTheFollowUpOfTheBatch() {
        // Bill 5's change record has entry status 2 and fails with result 3.
        Jobs jobs = run(STORE, "1,5");
        assertEquals(Arrays.asList("1", "3", null), results(jobs, 1, 5, 3));
        assertEquals("0", jobs.row("soecadm_araffair", 5).getString("validstatus"));
        // One failed bill blocks the follow-up for the whole batch. Bill 1's change record stays
        // unmarked, no probation bill is made and bill 3 is not retried.
        assertNull(jobs.row("hpfs_chgrecord", 901).get("effectstatus"));
        assertEquals(0, jobs.rows("soebs_cadreprobation").size());
    }

    @Test
    void anExceptionMarksEveryBillOfTheBatch() {
        // With these two replacements the batch ends in the exception result 4 for both bills. The
        // operation itself still reports success.
        Jobs jobs = run(STORE.replace("'isprimary':true", "'isprimary':false").replace("'executenum':1", "'executenum':0"), "1,2");
        assertTrue(jobs.success());
        assertEquals(Arrays.asList("4", "4"), results(jobs, 1, 2));
        // what bill 1 had done before bill 2 failed is rolled back, and no follow-up runs
        assertNull(jobs.row("soecadm_apprem", 11).get("validstatus"));
        assertEquals("A", jobs.row("soecadm_appremreg", 1).getString("movestatus"));
        assertNull(jobs.row("hpfs_chgrecord", 901).get("effectstatus"));
        assertEquals(0, jobs.rows("soebs_cadreprobation").size());
    }

    @Test
    void aTransactionMarkedForRollbackStopsTheFollowUp() {
        Jobs jobs;
        // An outer transaction marked for rollback encloses the run. The operation still records
        // bill 1's result, but it must skip the follow-up.
        try (TXHandle tx = TX.required()) {
            tx.markRollback();
            jobs = run(STORE, "1");
        }
        // The result is still 1, while the unset effect status, the absent probation bill and bill
        // 3's null result show that nothing after it ran.
        assertEquals("1", results(jobs, 1).get(0));
        assertNull(jobs.row("hpfs_chgrecord", 901).get("effectstatus"));
        assertEquals(0, jobs.rows("soebs_cadreprobation").size());
        assertNull(results(jobs, 3).get(0));
    }
}

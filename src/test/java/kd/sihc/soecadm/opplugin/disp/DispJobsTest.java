/*
 * Runs the dispatch bill operations on the no-OA and OA bill entities and on the wait-dispatch
 * records the bills draw from. A bill lists rows, and each row points to a wait-dispatch record,
 * an appointment info and a person. Saving links the records to the bill (status 3), deleting or
 * discarding releases them (status 0), and completion sets them to status 1 and copies dates onto
 * the appointment. The tests assert the bill, dispatch and OA statuses each operation leaves, and
 * which checks stop it.
 */
package kd.sihc.soecadm.opplugin.disp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import host.Jobs;

class DispJobsTest {

    private static final String NOOA = "soecadm_dispbatchnooa";

    /** A dispatch bill by user 1001 with the given header fields and rows. */
    private static String bill(long id, String head, String... rows) {
        // head must be a non-empty key/value fragment, since a comma follows it.
        return "{'id':" + id + ",'billno':'FW" + id + "','creator':{'id':1001}," + head + ",'dispbatchapprem':["
                + String.join(",", rows) + "]}";
    }

    /** A row of the wait-dispatch record, for person and appointment both numbered after it. */
    private static String row(long waitDisp, String more) {
        // For row(1, ""), the row points at appointment 201, person 301, employee 401 and position
        // 1. more must start with a comma when it is not empty.
        return "{'waitdisp':" + waitDisp + ",'appremid':" + (200 + waitDisp) + ",'appremper':{'id':" + (300 + waitDisp)
                + ",'name':'P" + waitDisp + "','number':'E" + waitDisp + "','type':'0','employee':{'id':" + (400 + waitDisp)
                + "}},'postpattern':'1','position':{'id':" + waitDisp + "}" + more + "}";
    }

    private static String waitDisps(String status, long... ids) {
        // Every record gets the given status and is linked to bill 50, org 1 and registration 9.
        // Passing no ids gives an empty string.
        return Arrays.stream(ids).mapToObj(id -> "{'id':" + id + ",'activitystatus':'" + status + "','dispbatchid':50,"
                + "'org':{'id':1},'appremregid':9}").reduce((a, b) -> a + "," + b).orElse("");
    }

    /**
     * more is appended right after rows, so it too must start with a comma, for example to add an
     * option.
     */
    private static Jobs run(String store, String entity, String operation, String rows, String more) {
        return Jobs.run("{'user':1001,'store':{" + store + "},'entity':'" + entity + "','operation':'" + operation + "',"
                + rows + more + "}");
    }

    private static String of(JSONObject row, String field) {
        return row.getString(field);
    }

    @Test
    void saveSetsTheStatusesOfTheDerivedKeyAndRelinksTheRecords() {
        // template and OA on, no review: "saveOA"
        Jobs jobs = run("'soecadm_waitdisp':[" + waitDisps("0", 1, 2) + ",{'id':3,'activitystatus':'3','dispbatchid':50}]",
                NOOA, "save", "'entities':[" + bill(50, "'billstatus':'A','dispbillstatus':'A','isoutmsgtmpl':true,"
                        + "'outmsgoa':true,'disptxt_tag':'t'", row(1, ",'apositionname':'a'"), row(2, ",'rpositionname':'r'"))
                        + "]", "");
        assertTrue(jobs.success());
        JSONObject stored = jobs.row(NOOA, 50);
        // With template and OA set but no review, the bill is expected to store billstatus A,
        // dispbillstatus A, oabillstatus '1' and disptype A.
        assertEquals(Arrays.asList("A", "A", "1", "A"), Arrays.asList(of(stored, "billstatus"),
                of(stored, "dispbillstatus"), of(stored, "oabillstatus"), of(stored, "disptype")));
        for (long id : new long[] {1, 2}) {
            assertEquals(50L, jobs.row("soecadm_waitdisp", id).getLongValue("dispbatchid"));
            assertEquals("FW50", of(jobs.row("soecadm_waitdisp", id), "dispbatchbillno"));
            assertEquals("3", of(jobs.row("soecadm_waitdisp", id), "activitystatus"));
        }
        // Record 3 was linked to bill 50 but is not among its rows, so it is released to status 0
        // with no bill id. Records 1 and 2 take bill 50, number FW50 and status 3.
        assertEquals(0L, jobs.row("soecadm_waitdisp", 3).getLongValue("dispbatchid"));
        assertEquals("0", of(jobs.row("soecadm_waitdisp", 3), "activitystatus"));
    }

    @Test
    void saveOfARejectedReviewedBillKeepsItAwaitingResubmission() {
        // Bills 50 and 51 were rejected after review (G) and keep G on save, and bill 50 also gets
        // OA status '1'. Bill 52 has no review and becomes A.
        Jobs jobs = run("", NOOA, "save", "'entities':["
                + bill(50, "'billstatus':'G','isoutmsgtmpl':true,'outmsgexam':true,'outmsgoa':true,'disptxt_tag':'t'") + ","
                + bill(51, "'billstatus':'G','outmsgexam':true") + "," + bill(52, "'dispbillstatus':'A'") + "]", "");
        assertEquals("[50,51,52]", jobs.successPkIds().toString());
        assertEquals("G", of(jobs.row(NOOA, 50), "billstatus"));
        assertEquals("1", of(jobs.row(NOOA, 50), "oabillstatus"));
        assertEquals("G", of(jobs.row(NOOA, 51), "billstatus"));
        assertEquals("A", of(jobs.row(NOOA, 52), "billstatus"));
    }

    @Test
    void saveChecksTheStatusAndTheTemplate() {
        // Bill 50 is in a status save refuses, bill 51 has a non-draft dispatch status, and bill
        // 52 wants a template without disptxt_tag. All three fail, the messages come grouped by
        // check rather than by bill, and nothing is stored.
        Jobs jobs = run("", NOOA, "save", "'entities':[" + bill(50, "'billstatus':'C','outmsgexam':true") + ","
                + bill(51, "'dispbillstatus':'B'") + "," + bill(52, "'dispbillstatus':'A','isoutmsgtmpl':true") + "]", "");
        assertFalse(jobs.success());
        assertEquals(Arrays.asList("请填写发文模板后再保存。", "仅单据状态为暂存/待重新提交的单据允许保存。",
                "仅拟稿发文状态为暂存的单据允许保存。"), jobs.messages());
        assertTrue(jobs.rows(NOOA).isEmpty());
    }

    @Test
    void submitWithoutReviewMakesTheBillReadyAndUpdatesTheAppointments() {
        // Bill 51 asks for OA with a blank disptxt_tag, which counts as no template, so only bill
        // 50 is submitted.
        Jobs jobs = run("'soecadm_waitdisp':[" + waitDisps("3", 1) + "],'soecadm_apprem':[{'id':201}]," + "'" + NOOA
                + "':[" + bill(50, "'billstatus':'A','dispbillstatus':'A','isoutmsgtmpl':true,'disptxt_tag':'t'",
                row(1, ",'planeffectdate':'2024-05-01','probtionperiod':6")) + ","
                + bill(51, "'dispbillstatus':'A','outmsgoa':true,'disptxt_tag':' '") + "]", NOOA, "submit", "'ids':[50,51]", "");
        assertEquals(Collections.singletonList("需审批或同步OA的发文须填写发文模板，无法提交。"), jobs.messages());
        assertEquals("C", of(jobs.row(NOOA, 50), "dispbillstatus"));
        assertEquals("B", of(jobs.row(NOOA, 50), "billstatus"));
        JSONObject appRem = jobs.row("soecadm_apprem", 201);
        // The appointment takes the plan date as effectdate, along with the probation period and
        // processstatus '1'.
        assertEquals(Arrays.asList("2024-05-01", "6", "1"), Arrays.asList(of(appRem, "effectdate"),
                of(appRem, "probtionperiod"), of(appRem, "processstatus")));
    }

    @Test
    void submitRejectsDuplicatePostsAndDifferentProbationOfOnePerson() {
        String head = "'dispbillstatus':'A'";
        // Bill 50 lists position 1 twice for person 1, and bill 51 gives person 2 probation
        // periods of 3 and 6 on two positions. Bill 52 gives periods of 0 and 6 and passes, so a
        // zero period is not treated as a different one.
        Jobs jobs = run("'" + NOOA + "':[" + bill(50, head, row(1, ""), row(1, ",'probtionperiod':3")) + ","
                + bill(51, head, row(2, ",'probtionperiod':3"), row(2, ",'position':{'id':9},'probtionperiod':6")) + ","
                + bill(52, head, row(3, ",'probtionperiod':0"), row(3, ",'position':{'id':9},'probtionperiod':6")) + "]",
                NOOA, "submit", "'ids':[50,51,52]", "");
        assertEquals(Arrays.asList("同一部门下存在相同的岗位或职位，请重新选择。", "同一拟稿发文申请中同一人的拟任职“试用期”不同，无法“提交”。"),
                jobs.messages());
        assertEquals("[52]", jobs.successPkIds().toString());
    }

    @Test
    void deleteReleasesTheRecordsAndOnlyTheCreatorDeletesADraft() {
        // User 1002 deletes. Draft bill 50 belongs to creator 1001 and is refused. Bill 51 is
        // deleted and its record is released to status 0 with an empty bill number, while record 1
        // keeps status 3.
        Jobs jobs = Jobs.run("{'user':1002,'store':{'soecadm_waitdisp':[" + waitDisps("3", 1, 2) + "],'" + NOOA + "':["
                + bill(50, "'dispbillstatus':'A'", row(1, "")) + "," + bill(51, "'dispbillstatus':'B'", row(2, ""))
                + "]},'entity':'" + NOOA + "','operation':'delete','ids':[50,51]}");
        assertEquals(Collections.singletonList("仅修改人是自己的单据允许“删除”。"), jobs.messages());
        assertNull(jobs.row(NOOA, 51));
        assertEquals("0", of(jobs.row("soecadm_waitdisp", 2), "activitystatus"));
        assertEquals("", of(jobs.row("soecadm_waitdisp", 2), "dispbatchbillno"));
        assertEquals("3", of(jobs.row("soecadm_waitdisp", 1), "activitystatus"));
    }

    @Test
    void auditOfAReviewedOaBillPushesItToOa() {
        String oa = "soecadm_dispbatchoa";
        // Only bill 50 has OA set, so it alone produces an outgoing message row. The audit also
        // copies the plan date onto the record and sets the appointment's processstatus to '1'.
        Jobs jobs = run("'soecadm_waitdisp':[" + waitDisps("3", 1) + "],'soecadm_apprem':[{'id':201}],'" + oa + "':["
                + bill(50, "'billstatus':'B','isoutmsgtmpl':true,'outmsgexam':true,'outmsgoa':true,'disptxt_tag':'t'",
                row(1, ",'planeffectdate':'2024-05-01'")) + "," + bill(51, "'billstatus':'B','outmsgexam':true") + "]",
                oa, "audit", "'ids':[50,51]", "");
        assertTrue(jobs.success());
        assertEquals(1, jobs.rows("soebs_outgoingmsg").size());
        assertEquals(50L, jobs.rows("soebs_outgoingmsg").getJSONObject(0).getLongValue("billid"));
        assertEquals("C", of(jobs.row(oa, 50), "dispbillstatus"));
        assertEquals("2024-05-01", of(jobs.row("soecadm_waitdisp", 1), "planeffectdate"));
        assertEquals("1", of(jobs.row("soecadm_apprem", 201), "processstatus"));
    }

    @Test
    void rejectStoresTheAwaitingResubmissionStatus() {
        Jobs jobs = run("'" + NOOA + "':[" + bill(50, "'billstatus':'B','outmsgexam':true") + "]", NOOA, "reject",
                "'ids':[50]", "");
        assertEquals("G", of(jobs.row(NOOA, 50), "billstatus"));
    }

    /**
     * Bill 50 is awaiting completion with an empty dispatch number. Record 1 has a plan date and
     * probation 6, record 2 has only a plan date, and appointment 201 is at processstatus '1'.
     */
    private static final String COMPLETE_STORE = "'soecadm_waitdisp':[" + waitDisps("3", 1, 2) + "],"
            + "'soecadm_apprem':[{'id':201,'processstatus':'1'},{'id':202}],'" + NOOA + "':["
            + bill(50, "'billstatus':'C','dispbillstatus':'C','dispbatchnumber':''",
            row(1, ",'planeffectdate':'2024-05-01','probtionperiod':6"), row(2, ",'planeffectdate':'2024-05-02'")) + "]";

    @Test
    void completionFromThePopUpStoresItsDataStatusesAndDates() {
        // The pop-up data carries the number, the date, a suspension row, per-record actual dates
        // and an attachment, marked by op_is_pop 'true'.
        Jobs jobs = run(COMPLETE_STORE, NOOA, "completedisp", "'ids':[50]", ",'option':{'op_is_pop':'true',"
                + "'pop_data_entity':{'dispbatchnumber':'N12','dispdate':'2024-05-10','dispatchsuspend':[{'reason':'r'}],"
                + "'dispbatchapprem':[{'waitdisp':1,'actuallyeffectdate':'2024-05-15'},{'waitdisp':2}]},"
                + "'pop_attachment_data':[{'name':'a.pdf'}]}");
        assertTrue(jobs.success());
        JSONObject stored = jobs.row(NOOA, 50);
        // Completion stores the pop-up number and date, sets dispbillstatus D and keeps billstatus
        // C. It also sets both records to 1, links the suspension and attachment rows to bill 50,
        // and moves the actual date onto the appointment with processstatus '0'.
        assertEquals(Arrays.asList("N12", "2024-05-10", "D", "C"), Arrays.asList(of(stored, "dispbatchnumber"),
                of(stored, "dispdate"), of(stored, "dispbillstatus"), of(stored, "billstatus")));
        assertEquals("2024-05-15", stored.getJSONArray("dispbatchapprem").getJSONObject(0).getString("actuallyeffectdate"));
        JSONObject waitDisp = jobs.row("soecadm_waitdisp", 1);
        assertEquals(Arrays.asList("1", "2024-05-01", "2024-05-15", "6"), Arrays.asList(of(waitDisp, "activitystatus"),
                of(waitDisp, "planeffectdate"), of(waitDisp, "actuallyeffectdate"), of(waitDisp, "probtionperiod")));
        assertEquals("1", of(jobs.row("soecadm_waitdisp", 2), "activitystatus"));
        assertEquals(50L, jobs.rows("soecadm_dispsuspend").getJSONObject(0).getLongValue("dispbatchid"));
        assertEquals(50L, jobs.rows("bos_attachment").getJSONObject(0).getLongValue("interid"));
        assertEquals("0", of(jobs.row("soecadm_apprem", 201), "processstatus"));
        assertEquals("2024-05-15", of(jobs.row("soecadm_apprem", 201), "effectdate"));
    }

    @Test
    void completionWithoutThePopUpIsCancelledSilently() {
        // Without op_is_pop, the run is expected to fail with no message and leave the bill and
        // records untouched.
        Jobs jobs = run(COMPLETE_STORE, NOOA, "completedisp", "'ids':[50]", "");
        assertFalse(jobs.success());
        assertTrue(jobs.messages().isEmpty());
        assertEquals("C", of(jobs.row(NOOA, 50), "dispbillstatus"));
        assertEquals("3", of(jobs.row("soecadm_waitdisp", 1), "activitystatus"));
    }

    @Test
    void directCompletionStoresTheBillAndRecordsAndChecksTheDates() {
        String date = ",'actuallyeffectdate':'2024-05-15','planeffectdate':'2024-05-01'";
        // Employee 402 has held position 2 since 2024-06-01, so bill 51's removal, effective
        // 2024-05-15, fails. Bill 50's appointment for employee 401 passes.
        Jobs jobs = run("'hrpi_empposorgrel':[{'id':1,'employee':{'id':402},'position':{'id':2},'startdate':'2024-06-01'}],"
                + "'soecadm_waitdisp':[" + waitDisps("0", 1, 2) + "],'soecadm_apprem':[{'id':201}],'" + NOOA + "':["
                + bill(50, "'billstatus':'C'", row(1, ",'apositionname':'a','probtionperiod':6" + date)) + ","
                + bill(51, "'billstatus':'C'", row(2, ",'rpositionname':'r'" + date)) + "]", NOOA, "completedispdirect",
                "'ids':[50,51]", "");
        assertEquals(Collections.singletonList("P2:生效日期不能早于当前任职开始日期2024-06-01。"), jobs.messages());
        JSONObject stored = jobs.row(NOOA, 50);
        // Direct completion sets dispbillstatus D and disptype B, links record 1 to FW50 and sets
        // it to 1. Record 2 stays at 0.
        assertEquals(Arrays.asList("C", "D", "B"), Arrays.asList(of(stored, "billstatus"), of(stored, "dispbillstatus"),
                of(stored, "disptype")));
        JSONObject waitDisp = jobs.row("soecadm_waitdisp", 1);
        assertEquals(Arrays.asList("1", "FW50", "2024-05-15", "6"), Arrays.asList(of(waitDisp, "activitystatus"),
                of(waitDisp, "dispbatchbillno"), of(waitDisp, "actuallyeffectdate"), of(waitDisp, "probtionperiod")));
        assertEquals("2024-05-15", of(jobs.row("soecadm_apprem", 201), "effectdate"));
        assertEquals("0", of(jobs.row("soecadm_waitdisp", 2), "activitystatus"));
    }

    @Test
    void directCompletionRejectsDifferentProbationInOneFormalDispatch() {
        // The same person holds two positions with probation periods of 3 and 6 in one bill.
        Jobs jobs = run("'" + NOOA + "':[" + bill(50, "'billstatus':'C'", row(1, ",'probtionperiod':3"),
                row(1, ",'position':{'id':9},'probtionperiod':6")) + "]", NOOA, "completedispdirect", "'ids':[50]", "");
        assertEquals(Collections.singletonList("同一正式发文中同一人的拟任职“试用期”不同，无法“直接发文”。"), jobs.messages());
    }

    @Test
    void discardSetsTheReasonAndReleasesTheRecords() {
        // The discard reason arrives as a JSON string inside the option rather than as an object,
        // and ends up in disablereason.
        Jobs jobs = run("'soecadm_waitdisp':[" + waitDisps("3", 1) + "],'" + NOOA + "':["
                + bill(50, "'billstatus':'A','dispbatchnumber':'N1'", row(1, "")) + "]", NOOA, "discard", "'ids':[50]",
                ",'option':{'pop_data_entity':'{\\'disablereason\\':\\'重拟\\'}'}");
        JSONObject stored = jobs.row(NOOA, 50);
        // Discard sets billstatus F and dispbillstatus E, keeps the dispatch number N1, and
        // releases record 1 to status 0.
        assertEquals(Arrays.asList("重拟", "F", "E", "N1"), Arrays.asList(of(stored, "disablereason"),
                of(stored, "billstatus"), of(stored, "dispbillstatus"), of(stored, "dispbatchnumber")));
        assertEquals("0", of(jobs.row("soecadm_waitdisp", 1), "activitystatus"));
    }

    @Test
    void popUpDateCheckComparesRemovalsWithTheHeldPostAndMainAppointmentsWithTheMainPost() {
        // Relation 1 gives employee 401 job 7 from 2024-06-01, and relation 2 gives employee 402 a
        // primary post from 2024-06-02. Record 1 is a job-pattern record for job 7.
        String store = "'hrpi_empposorgrel':[{'id':1,'employee':{'id':401},'job':{'id':7},'startdate':'2024-06-01'},"
                + "{'id':2,'employee':{'id':402},'isprimary':true,'startdate':'2024-06-02'}],"
                + "'soecadm_waitdisp':[{'id':1,'postpattern':'2','job':{'id':7}},{'id':2},{'id':3}]";
        String date = ",'actuallyeffectdate':'2024-05-15'";
        // Bill 1 is a removal (isremjob '1') checked against the held job 7. Bill 2 is an
        // appointment with no main-post flag, checked against the primary post. Bill 3 moves row 3
        // to employee 402 but is not a main post, so it passes. The 'a':1 header only fills the
        // header slot that bill requires.
        Jobs jobs = run(store, "soecadm_completedisp", "datevalidate", "'entities':["
                + bill(1, "'a':1", row(1, ",'isremjob':'1'" + date)) + ","
                + bill(2, "'a':1", row(2, ",'isremjob':'0'" + date)) + ","
                + bill(3, "'a':1", row(3, ",'isremjob':'0','ismainpost':'0'" + date).replace("'id':403", "'id':402")) + "]", "");
        assertEquals(Arrays.asList("P1:生效日期不能早于当前任职开始日期2024-06-01。", "P2:生效日期不能早于当前任职开始日期2024-06-02。"),
                jobs.messages());
        assertEquals("[3]", jobs.successPkIds().toString());
    }

    @Test
    void draftApplyTakesOnlyPendingRecordsOfLiveRegistrationsFromOneOrg() {
        String regs = "'soecadm_appremreg':[{'id':9,'appremstatus':'B'},{'id':8,'appremstatus':'D'}],";
        // Record 1 is pending on live registration 9, record 2 is already linked (3), and record 3
        // is pending on terminated registration 8. The terminated message comes first although
        // record 3 comes last.
        Jobs jobs = run(regs + "'soecadm_waitdisp':[" + waitDisps("0", 1) + "," + waitDisps("3", 2) + ","
                + waitDisps("0", 3).replace("'appremregid':9", "'appremregid':8") + "]", "soecadm_waitdisp", "draftapply",
                "'ids':[1,2,3]", "");
        assertEquals(Arrays.asList("任免登记已终止，无法提交审批。", "仅待处理的待发文人员允许提交审批。"), jobs.messages());
        assertEquals("[1]", jobs.successPkIds().toString());

        // The replace moves record 2 into org 2, so the two records no longer share an org.
        Jobs mixed = run(regs + "'soecadm_waitdisp':[" + waitDisps("0", 1) + "," + waitDisps("0", 2).replace("'id':1}", "'id':2}")
                + "]", "soecadm_waitdisp", "draftapply", "'ids':[1,2]", "");
        assertFalse(mixed.success());
        assertEquals(Collections.singletonList("仅相同“人事管理组织”的待发文人员允许“提交审批”。"), mixed.messages());
    }
}

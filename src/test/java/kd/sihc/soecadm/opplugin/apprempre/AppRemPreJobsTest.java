/*
 * Tests the recommendation-record (soecadm_demrecpre) and motion (soecadm_motionpre) operations
 * through Jobs.run, which takes a JSON request of store, entity, operation and ids or entities.
 * The tests cover complete, save, saverec, submit, enter and delete. The checks show that a
 * record's meeting and talk cards get derived rates, that its process status is copied onto the
 * motion it names through motionid, and that saverec copies a record or motion onto the bills of
 * the registrations under that motion. The bills helper builds such bills for two motions, and
 * cardValue reads one derived rate from a card row.
 */
package kd.sihc.soecadm.opplugin.apprempre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import host.Jobs;

class AppRemPreJobsTest {

    /**
     * Motion 9 is already done ('B'); save and complete are expected to move its processstatus to
     * '3' and '4'.
     */
    private static final String MOTION = "'soecadm_motionpre':[{'id':9,'motionstatus':'B','processstatus':'2'}]";

    /**
     * Reads one numeric field of the given row of a card array, giving 0.0 when the field is
     * absent.
     */
    private static double cardValue(JSONObject row, String card, int index, String field) {
        return row.getJSONArray(card).getJSONObject(index).getDoubleValue(field);
    }

    @Test
    void completeWorksOutTheRatesAndSetsStatusesAttachmentsAndProcess() {
        // The meeting card has 30 and 10 against a total of 40. The first talk row records 10 of
        // 15 people. The second talk row has zero people and so has no rate to divide out.
        Jobs jobs = Jobs.run("{'store':{" + MOTION + ",'soecadm_demrecpre':[{'id':1,'motionid':9,'demrecstatus':'A',"
            + "'demrectypemeet':true,'demrectypetalk':true,'soecadm_meetrecpjcard':[{'meetingrecnum':30},{'meetingrecnum':10}],"
            + "'soecadm_talkrecpjcard':[{'talkpernum':15,'talkrecnum':10},{'talkpernum':0,'talkrecnum':0}],"
            + "'soecadm_recrescard':[{'conclusion':'同意'}]}],'bos_attachment':[{'id':71,'formid':'soecadm_demrecpre',"
            + "'interid':1,'name':'a.pdf'},{'id':72,'formid':'soecadm_demrecpre','interid':1,'name':'b.doc'}]},"
            + "'entity':'soecadm_demrecpre','operation':'complete','ids':[1]}");
        assertTrue(jobs.success());
        JSONObject rec = jobs.row("soecadm_demrecpre", 1);
        assertEquals("B", rec.getString("demrecstatus"));
        assertEquals("B", rec.getString("billstatus"));
        // 30 / 40 × 100 = 75.0 and 10 / 40 × 100 = 25.0. Each meeting row's rate is its share of
        // the card total.
        assertEquals(75.0, cardValue(rec, "soecadm_meetrecpjcard", 0, "meetingrecper"));
        assertEquals(25.0, cardValue(rec, "soecadm_meetrecpjcard", 1, "meetingrecper"));
        // 10 / 15 × 100 = 66.666…, kept to two places as 66.67. A zero talkpernum gives 0.0
        // instead of a division failure.
        assertEquals(66.67, cardValue(rec, "soecadm_talkrecpjcard", 0, "talkrecper"));
        assertEquals(0.0, cardValue(rec, "soecadm_talkrecpjcard", 1, "talkrecper"));
        // Both attachments match the record's form and id, and their names are joined with commas
        // in store order.
        assertEquals("a.pdf,b.doc", rec.getString("attachtext"));
        assertEquals("4", rec.getString("processstatus"));
        assertEquals("4", jobs.row("soecadm_motionpre", 9).getString("processstatus"));
    }

    @Test
    void completeRejectsDoneRecordsAndMissingRecommendations() {
        String card = "[{'id':1}]";
        // Record 1 is already done. Record 2 picks no recommendation type. Record 3 picks meeting
        // and talk but has only a meeting card. Record 4 picks meeting but has only a talk card.
        // Record 5 has its talk card but no result card.
        Jobs jobs = Jobs.run("{'store':{'soecadm_demrecpre':[{'id':1,'demrecstatus':'B','demrectypemeet':true},"
            + "{'id':2,'demrecstatus':'A'},{'id':3,'demrecstatus':'A','demrectypemeet':true,'demrectypetalk':true,"
            + "'soecadm_meetrecpjcard':" + card + "},{'id':4,'demrecstatus':'A','demrectypemeet':true,"
            + "'soecadm_talkrecpjcard':" + card + "},{'id':5,'demrecstatus':'A','demrectypetalk':true,"
            + "'soecadm_talkrecpjcard':" + card + "}]},'entity':'soecadm_demrecpre','operation':'complete','ids':[1,2,3,4,5]}");
        assertFalse(jobs.success());
        // One message per record in id order: already done, no type chosen, talk card missing,
        // meeting card missing, result missing.
        assertEquals(Arrays.asList("仅待处理的单据允许完成。", "请至少选择一种推荐方式。", "请填写谈话推荐情况。",
            "请填写会议推荐情况。", "请填写推荐结果。"), jobs.messages());
        // Record 5 fails only on the missing result, and its status stays pending.
        assertEquals("A", jobs.row("soecadm_demrecpre", 5).getString("demrecstatus"));
    }

    @Test
    void saveStoresPendingRecordsAndMovesTheMotionToRecommendation() {
        // The incoming entity 2 is done ('B') and so is rejected. Entity 3 is new to the store and
        // is still saved.
        Jobs jobs = Jobs.run("{'store':{" + MOTION + ",'soecadm_demrecpre':[{'id':1,'demrecstatus':'A'},"
            + "{'id':2,'demrecstatus':'B'}]},'entity':'soecadm_demrecpre','operation':'save','entities':["
            + "{'id':1,'motionid':9,'demrecstatus':'A','soecadm_talkrecpjcard':[{'talkpernum':8,'talkrecnum':2}]},"
            + "{'id':2,'motionid':9,'demrecstatus':'B','conclusion':'x'},{'id':3,'motionid':9,'demrecstatus':'A'}]}");
        assertTrue(jobs.success());
        assertEquals(Arrays.asList(1L, 3L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Collections.singletonList("仅待处理的单据允许保存。"), jobs.messages());
        JSONObject rec = jobs.row("soecadm_demrecpre", 1);
        // 2 of 8 people gives 25.0, computed while saving.
        assertEquals(25.0, cardValue(rec, "soecadm_talkrecpjcard", 0, "talkrecper"));
        assertEquals("3", rec.getString("processstatus"));
        assertEquals("3", jobs.row("soecadm_motionpre", 9).getString("processstatus"));
        // The rejected entity is not written, so stored row 2 has no conclusion.
        assertNull(jobs.row("soecadm_demrecpre", 2).get("conclusion"));
    }

    private static String bills(String entity) {
        // Registrations 100 and 101 belong to motion 9 and 102 to motion 8. Their bills 201, 202
        // and 203 have activitystatus '0', '2' and '0', so only 201 is both under motion 9 and at
        // '0'.
        return "'soecadm_appremreg':[{'id':100,'motionpreid':9},{'id':101,'motionpreid':9},{'id':102,'motionpreid':8}],'"
            + entity + "':[{'id':201,'appremregid':100,'activitystatus':'0'},{'id':202,'appremregid':101,"
            + "'activitystatus':'2'},{'id':203,'appremregid':102,'activitystatus':'0'}]";
    }

    @Test
    void recordSaveAppliesADoneRecommendationToTheBillsOfItsMotion() {
        // A done recommendation of motion 9 with a single meeting row of 4.
        Jobs jobs = Jobs.run("{'store':{" + bills("soecadm_demrec") + "},'entity':'soecadm_demrecpre','operation':"
            + "'saverec','entities':[{'id':1,'billno':'P1','motionid':9,'demrecstatus':'B','conclusion':'同意',"
            + "'soecadm_meetrecpjcard':[{'meetingrecnum':4}]}]}");
        assertTrue(jobs.success());
        JSONObject bill = jobs.row("soecadm_demrec", 201);
        // Bill 201 becomes '1' and takes the conclusion and the card, with its rate computed as 4
        // / 4 × 100 = 100.0, but not the billno.
        assertEquals("1", bill.getString("activitystatus"));
        assertEquals("同意", bill.getString("conclusion"));
        assertEquals(100.0, cardValue(bill, "soecadm_meetrecpjcard", 0, "meetingrecper"));
        assertNull(bill.get("billno"));
        assertEquals(100.0, cardValue(jobs.row("soecadm_demrecpre", 1), "soecadm_meetrecpjcard", 0, "meetingrecper"));
        // Bill 202 is skipped for its status and bill 203 for belonging to motion 8.
        assertNull(jobs.row("soecadm_demrec", 202).get("conclusion"));
        assertNull(jobs.row("soecadm_demrec", 203).get("conclusion"));
    }

    @Test
    void recordSaveOfANewRecordStoresItAndAppliesIt() {
        // The entity has no id, so saverec stores it as a new row before applying it.
        Jobs jobs = Jobs.run("{'store':{" + bills("soecadm_demrec") + "},'entity':'soecadm_demrecpre','operation':"
            + "'saverec','entities':[{'motionid':9,'demrecstatus':'B','conclusion':'同意','soecadm_meetrecpjcard':[{'meetingrecnum':4}]}]}");
        assertTrue(jobs.success());
        JSONObject rec = jobs.rows("soecadm_demrecpre").getJSONObject(0);
        assertEquals(100.0, cardValue(rec, "soecadm_meetrecpjcard", 0, "meetingrecper"));
        // With no attachments in the store, attachtext is an empty string rather than absent.
        assertEquals("", rec.getString("attachtext"));
        assertEquals("同意", jobs.row("soecadm_demrec", 201).getString("conclusion"));
    }

    @Test
    void motionRecordSaveCopiesAPendingMotionWithoutPassingTheBill() {
        // Motion 9 is pending and motion 8 has no status at all, and both reasons are copied.
        Jobs jobs = Jobs.run("{'store':{" + bills("soecadm_motion") + "},'entity':'soecadm_motionpre','operation':"
            + "'saverec','entities':[{'id':9,'motionstatus':'A','motionreason':'调整'},{'id':8,'motionreason':'交流'}]}");
        assertTrue(jobs.success());
        // Copying a pending motion leaves bill 201 at activitystatus '0'; bill 202 at '2' gets no
        // reason.
        assertEquals("0", jobs.row("soecadm_motion", 201).getString("activitystatus"));
        assertEquals("调整", jobs.row("soecadm_motion", 201).getString("motionreason"));
        assertNull(jobs.row("soecadm_motion", 202).get("motionreason"));
        assertEquals("交流", jobs.row("soecadm_motion", 203).getString("motionreason"));
    }

    @Test
    void submitMarksTheMotionDone() {
        Jobs jobs = Jobs.run("{'store':{'soecadm_motionpre':[{'id':9,'motionstatus':'A'},{'id':8,'motionstatus':'A'}]},"
            + "'entity':'soecadm_motionpre','operation':'submit','ids':[9,8]}");
        assertTrue(jobs.success());
        assertEquals("B", jobs.row("soecadm_motionpre", 9).getString("motionstatus"));
        assertEquals("B", jobs.row("soecadm_motionpre", 8).getString("motionstatus"));
    }

    @Test
    void enterTakesOnePendingRecord() {
        // The template takes the id list through %s.
        String run = "{'store':{'soecadm_demrecpre':[{'id':1,'demrecstatus':'A'},{'id':2,'demrecstatus':'B'}]},"
            + "'entity':'soecadm_demrecpre','operation':'enter','ids':[%s]}";
        // A single pending record is accepted, while a done one is refused.
        assertTrue(Jobs.run(String.format(run, "1")).success());
        assertEquals(Collections.singletonList("仅待处理的单据允许录入推荐结果。"), Jobs.run(String.format(run, "2")).messages());
        // Two ids fail as a whole with one message, even though one of them is pending.
        Jobs two = Jobs.run(String.format(run, "1,2"));
        assertFalse(two.success());
        assertEquals(Collections.singletonList("只能选择一条数据“录入推荐结果”。"), two.messages());
    }

    @Test
    void deleteTakesAtMostTwoHundredMotions() {
        StringBuilder rows = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        // Builds 201 bare motions with ids 1 to 201 and the matching comma-separated id list.
        for (int id = 1; id <= 201; id++) {
            rows.append(id > 1 ? "," : "").append("{'id':").append(id).append('}');
            ids.append(id > 1 ? "," : "").append(id);
        }
        String run = "{'store':{'soecadm_motionpre':[" + rows + "]},'entity':'soecadm_motionpre','operation':'delete','ids':[%s]}";
        Jobs jobs = Jobs.run(String.format(run, ids));
        assertFalse(jobs.success());
        assertEquals(Collections.singletonList("最多可选择200条数据执行。"), jobs.messages());
        // The over-limit delete removes nothing.
        assertEquals(201, jobs.rows("soecadm_motionpre").size());
        // substring(2) drops the leading "1,", leaving ids 2 to 201. The 200 deletes go through
        // and only motion 1 remains.
        assertEquals(1, Jobs.run(String.format(run, ids.substring(2))).rows("soecadm_motionpre").size());
    }
}

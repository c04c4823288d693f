/*
 * Tests the operations on appointment records (soecadm_apprem), affairs (soecadm_araffair) and
 * registrations (soecadm_appremreg) through Jobs.run. A local run helper fixes the user and wraps
 * a store fragment, an entity, an operation and an id list into the request. The tests cover how
 * complete generates affairs, candidates or collaborations depending on person source and affairs
 * type. They also cover how updateappointremoverel changes post relations and change records per
 * affair action, and the checks of confirmtran and attachmentdl. Last come delete and termination.
 */
package kd.sihc.soecadm.opplugin.appremreg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Jobs;

class AppRemAffairJobsTest {

    /**
     * The store fragment must be a comma-separated list of entity arrays without outer braces. The
     * user is fixed at 1001 for every run.
     */
    private static Jobs run(String store, String entity, String operation, String ids) {
        return Jobs.run("{'user':1001,'store':{" + store + "},'entity':'" + entity + "','operation':'" + operation
                + "','ids':[" + ids + "]}");
    }

    @Test
    void completeOfAnEmployeeGeneratesAndPostsTheDueAffairs() {
        // Employee 7 has an appointment (11, type '1') and a removal (12, type '2'), both to take
        // effect in a far future year. Pending-dispatch row 71 gives record 11 a planned and an
        // actual effective date.
        Jobs jobs = run("'hrpi_employee':[{'id':7,'name':'张三'}],'soecadm_appremreg':[{'id':1,'appremstatus':'B'}],"
                + "'soecadm_activity':[{'id':61,'appremregid':1,'operatestatus':'0'}],'soecadm_apprem':["
                + "{'id':11,'appremregid':1,'persource':'0','affairstype':'0','appremtype':'1','employee':{'id':7},"
                + "'position':{'id':3},'cadrecategory':{'id':9},'effectdate':'2099-01-01'},{'id':12,'appremregid':1,"
                + "'persource':'0','affairstype':'0','appremtype':'2','employee':{'id':7},'rempposorgrelid':300,"
                + "'effectdate':'2099-01-01'}],'soecadm_waitdisp':[{'id':71,'appremid':11,"
                + "'planeffectdate':'2024-01-01','actuallyeffectdate':'2024-02-01','dispno':'D1'}]",
                "soecadm_apprem", "complete", "11,12");
        assertTrue(jobs.success());
        JSONObject reg = jobs.row("soecadm_appremreg", 1);
        // Both records complete, so registration 1 moves to 'C' with validstatus '0', and its
        // activity 61 is marked done.
        assertEquals(Arrays.asList("C", "0"), Arrays.asList(reg.getString("appremstatus"), reg.getString("validstatus")));
        assertEquals("1", jobs.row("soecadm_activity", 61).getString("operatestatus"));
        // both selected records are completed, so their registration is too
        assertEquals("C", jobs.row("soecadm_apprem", 12).getString("appremstatus"));
        // Record 11 takes the actual date of pending-dispatch row 71, not the planned one.
        assertEquals("2024-02-01", jobs.row("soecadm_apprem", 11).getString("effectdate"));
        JSONArray affairs = jobs.rows("soecadm_araffair");
        JSONObject app = affairs.getJSONObject(0);
        JSONObject rem = affairs.getJSONObject(1);
        // The appointment affair carries record 11, action 1010, post 3, dispatch number D1, the
        // employee's name and syncstatus '1'.
        assertEquals(Arrays.asList(11L, 1010L, 3L, "D1", "张三", "1"), Arrays.asList(app.getLong("ba_appremid"),
                app.getLong("affaction"), app.getJSONObject("ba_po_tid").getLong("id"), app.getString("dispno"),
                app.getJSONObject("bb_em_tid").getString("name"), app.getString("syncstatus")));
        // The removal affair carries record 12, action 1020, relation 300 and syncstatus '0'.
        assertEquals(Arrays.asList(12L, 1020L, 300L, "0"), Arrays.asList(rem.getLong("bb_appremid"),
                rem.getLong("affaction"), rem.getLong("rappointremoverelid"), rem.getString("syncstatus")));
        JSONArray records = jobs.rows("hpfs_chgrecord");
        // Only one change record is written, and the appointment affair points to it through
        // affrecord.
        assertEquals(1, records.size());
        assertEquals(records.getJSONObject(0).getLongValue("id"), app.getLongValue("affrecord"));
    }

    @Test
    void completeOfAnOutsidePersonMakesOneCandidate() {
        // Person 80 comes from outside (persource '1') and is shared by records 21 and 22.
        Jobs jobs = run("'soecadm_appremreg':[{'id':2,'billno':'R2'}],'soecs_appremperson':[{'id':80,'name':'李四',"
                + "'nation':{'id':1},'telephone':'138','higedu':{'id':3}}],'soecadm_apprem':[{'id':21,'appremregid':2,"
                + "'persource':'1','appremper':{'id':80}},{'id':22,'appremregid':2,'persource':'1','appremper':{'id':80}}]",
                "soecadm_apprem", "complete", "21,22");
        assertTrue(jobs.success());
        // One candidate is made for the shared person. It takes the person's name, the
        // registration's billno as number, the registration id as appfileid and the nation as
        // folk.
        JSONObject candidate = jobs.rows("hcf_candidate").getJSONObject(0);
        assertEquals(Arrays.asList("李四", "R2", 2L, 1L), Arrays.asList(candidate.getString("name"),
                candidate.getString("number"), candidate.getLong("appfileid"), candidate.getJSONObject("folk").getLong("id")));
        assertEquals("138", jobs.rows("hcf_cancontactinfo").getJSONObject(0).getString("phone"));
        // The contact and education rows are tied to that candidate: the phone comes from the
        // person's telephone, and the education row points to the candidate's id.
        assertEquals(candidate.getLongValue("id"), jobs.rows("hcf_caneduexp").getJSONObject(0).getLongValue("candidate"));
        assertEquals("1", jobs.row("soecadm_apprem", 21).getString("validstatus"));
        // Record 21 becomes valid, while registration 2 gets no validstatus.
        assertNull(jobs.row("soecadm_appremreg", 2).get("validstatus"));
    }

    @Test
    void completeOfAnotherAffairsTypeStartsTheCollaboration() {
        // With affairstype '1', complete is expected to make collaborations instead of affairs.
        Jobs jobs = run("'soecadm_apprem':[{'id':31,'appremregid':3,'persource':'0','affairstype':'1','appremtype':'2',"
                + "'adminorg':{'id':20}},{'id':32,'appremregid':3,'persource':'0','affairstype':'1','appremtype':'1'}]",
                "soecadm_apprem", "complete", "31,32");
        JSONArray colls = jobs.rows("soecadm_appremcoll");
        // Record 31's collaboration copies its removal type '2' and takes department 20 from its
        // admin org.
        assertEquals(Arrays.asList(31L, "2", 20L), Arrays.asList(colls.getJSONObject(0).getLong("appremid"),
                colls.getJSONObject(0).getString("type"), colls.getJSONObject(0).getJSONObject("tdepartment").getLong("id")));
        assertEquals(32L, colls.getJSONObject(1).getLongValue("appremid"));
        assertEquals(0, jobs.rows("soecadm_araffair").size());
    }

    @Test
    void relationsFollowTheActionOfEachAffair() {
        // Change records 901 and 903 carry a post-relation entry with data ids 555 and 556, while
        // 902 and 904 have none. Relations 300 and 301 start active. The four affairs use actions
        // 1010, 1020, 1030 and 1010.
        Jobs jobs = run("'hpfs_chgrecord':[{'id':901,'entryentity':[{'id':1,'entitynumber':'hrpi_empposorgrel','chgmode':'0',"
                + "'dataid':555}]},{'id':902},{'id':903,'entryentity':[{'id':2,'entitynumber':'hrpi_empposorgrel',"
                + "'chgmode':'0','dataid':556}]},{'id':904}],'hrpi_appointremoverel':[{'id':300,'businessstatus':'1'},"
                + "{'id':301,'businessstatus':'1'}],'soecadm_araffair':[{'id':1,'affrecord':901,'affaction':{'id':1010},"
                + "'bb_em_tid':{'id':7},'ba_po_tid':{'id':3},'ba_cadrecategory':{'id':9},'effectdate':'2024-02-01'},"
                + "{'id':2,'affrecord':902,'affaction':{'id':1020},'rappointremoverelid':300,'effectdate':'2024-02-01'},"
                + "{'id':3,'affrecord':903,'affaction':{'id':1030},'rappointremoverelid':301,'ba_po_tid':{'id':6},"
                + "'ba_cadrecategory':{'id':9},'effectdate':'2024-03-01'},{'id':4,'affrecord':904,'affaction':{'id':1010},"
                + "'ba_po_tid':{'id':7},'effectdate':'2024-03-01'}]", "soecadm_araffair", "updateappointremoverel", "1,2,3,4");
        assertTrue(jobs.success());
        JSONArray rels = jobs.rows("hrpi_appointremoverel");
        // The two existing relations plus two new ones, from affairs 1 and 3; affair 4 yields none
        // because its change record has no entry.
        assertEquals(4, rels.size());
        // Affair 2's removal ends relation 300 on the affair's effect date.
        assertEquals(Arrays.asList("0", "2024-02-01"), Arrays.asList(rels.getJSONObject(0).getString("businessstatus"),
                rels.getJSONObject(0).getString("enddate")));
        // Affair 1's appointment makes a new active relation from entry data 555 and post 3.
        assertEquals(Arrays.asList(555L, 3L, "1"), Arrays.asList(rels.getJSONObject(2).getLong("empposrel"),
                rels.getJSONObject(2).getJSONObject("position").getLong("id"), rels.getJSONObject(2).getString("businessstatus")));
        JSONObject both = jobs.row("hpfs_chgrecord", 903);
        // Affair 3 does both: it records relation 301 before and after removal, and the new
        // relation from entry data 556.
        assertEquals("1", both.getJSONObject("beforeremoverel").getString("businessstatus"));
        assertEquals("0", both.getJSONObject("afterremoverel").getString("businessstatus"));
        assertEquals(556L, both.getJSONObject("afterappointrel").getLongValue("empposrel"));
        // Affairs without a post-relation entry get no new relation recorded in their change
        // record.
        assertNull(jobs.row("hpfs_chgrecord", 902).get("afterappointrel"));
        assertNull(jobs.row("hpfs_chgrecord", 904).get("afterappointrel"));
    }

    @Test
    void confirmTransferChecksEveryRegistration() {
        // Registration 1 has a future main post and a completed removal, so it can transfer.
        // Registration 2 has validstatus '2', and registration 3 is not waiting for transfer.
        // Registration 4's main post took effect in the past. Registration 5 still has an
        // uncompleted removal ('B') of active relation 302.
        Jobs jobs = run("'soecadm_appremreg':[{'id':1,'validstatus':'0','movestatus':'A','appremper':80,'employee':7},"
                + "{'id':2,'validstatus':'2'},{'id':3,'movestatus':'B'},{'id':4,'movestatus':'A'},"
                + "{'id':5,'movestatus':'A','appremper':82,'employee':9}],'soecadm_apprem':[{'id':11,'appremregid':1,"
                + "'appremtype':'1','ismainpost':'1','effectdate':'2099-01-01'},{'id':12,'appremregid':1,'appremtype':'2',"
                + "'appremper':80,'appremstatus':'C','rempposorgrelid':300},{'id':41,'appremregid':4,'appremtype':'1',"
                + "'ismainpost':'1','effectdate':'2020-01-01'},{'id':51,'appremregid':5,'appremtype':'2','appremper':82,"
                + "'appremstatus':'B','rempposorgrelid':302}],'hrpi_appointremoverel':[{'id':300,'employee':7,'postype':1010,"
                + "'businessstatus':'1'},{'id':302,'employee':9,'postype':1010,'businessstatus':'1'}]",
                "soecadm_appremreg", "confirmtran", "1,2,3,4,5");
        assertEquals(Collections.singletonList(1L), jobs.successPkIds().toJavaList(Long.class));
        // One message each for registrations 2 to 5, in id order.
        assertEquals(Arrays.asList("仅任免状态为任免流程中/任免生效状态为待生效的单据允许执行调动。", "仅待调动的单据允许执行调动。",
                "该人员主任职已生效，无法“执行调动”。", "该人员存在未“免职”的全职任职，无法“执行调动”。"), jobs.messages());
    }

    @Test
    void attachmentDownloadNeedsAnAttachment() {
        // Only registration 1 has an attachment, matched by interid.
        String store = "'soecadm_appremreg':[{'id':1},{'id':2}],'bos_attachment':[{'id':9,'interid':1,'url':'/a'}]";
        assertTrue(run(store, "soecadm_appremreg", "attachmentdl", "1").success());
        Jobs jobs = run(store, "soecadm_appremreg", "attachmentdl", "2");
        assertFalse(jobs.success());
        assertEquals(Collections.singletonList("已选人员暂无附件，无法下载。"), jobs.messages());
    }

    @Test
    void deleteOfAnInfoRemovesItsProcess() {
        // Both records share billno R1, so deleting them removes process 90 but keeps process 91
        // of R2.
        Jobs jobs = run("'soecadm_apprem':[{'id':11,'billno':'R1'},{'id':12,'billno':'R1'}],'soebs_appremprocess':["
                + "{'id':90,'billno':'R1'},{'id':91,'billno':'R2'}]", "soecadm_apprem", "delete", "11,12");
        assertEquals(0, jobs.rows("soecadm_apprem").size());
        assertEquals(Collections.singletonList(91L), Arrays.asList(jobs.rows("soebs_appremprocess").getJSONObject(0).getLong("id")));
        assertEquals(1, jobs.rows("soebs_appremprocess").size());
    }

    @Test
    void terminationOfAnInfoChangesNothing() {
        // Termination is expected to succeed while leaving the record's status as it was.
        Jobs jobs = run("'soecadm_apprem':[{'id':11,'appremstatus':'B'}]", "soecadm_apprem", "termination", "11");
        assertTrue(jobs.success());
        assertEquals("B", jobs.row("soecadm_apprem", 11).getString("appremstatus"));
    }
}

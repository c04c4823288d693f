/*
 * Drives the external-audit operations multisave, singlecompl, singlesave and complete through
 * host.Jobs on a store of five audit records, then reads the stored rows back to check field
 * values, statuses and attachment rows. Registration 1 has appremstatus 'B' and registration 2 has
 * 'D'. Records 101 to 103 and 105 belong to registration 1 and only 104 to registration 2; 105 is
 * the one record not at activitystatus '0'. The last test calls PopAttachmentHelper directly with
 * an OperateOption, after clearing the Store, to check that attachments are written at once and
 * that a failing call leaves none of its rows.
 */
package kd.sihc.soecadm.opplugin.outaudit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import host.Jobs;
import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

class OutAuditJobsTest {

    private static final String STORE = "'store':{'soecadm_appremreg':[{'id':1,'appremstatus':'B'},{'id':2,'appremstatus':'D'}],"
            + "'soecadm_outaudit':[{'id':101,'appremregid':1,'activitystatus':'0'},{'id':102,'appremregid':1,'activitystatus':'0'},"
            + "{'id':103,'appremregid':1,'activitystatus':'0'},{'id':104,'appremregid':2,'activitystatus':'0'},"
            + "{'id':105,'appremregid':1,'activitystatus':'1'}]}";

    /**
     * The option argument is spliced into the option object as raw members, so an empty string
     * gives an empty option.
     */
    private static Jobs run(String operation, String ids, String option) {
        return Jobs.run("{" + STORE + ",'entity':'soecadm_outaudit','operation':'" + operation + "','ids':[" + ids
                + "],'option':{" + option + "}}");
    }

    @Test
    void multiSaveMatchesEachRecordToItsEntryRowAndSavesTheAttachments() {
        // The header carries the shared values, and entryentity rows override them per record by
        // outauditid. 103 has no entry row, and 104 belongs to the other registration.
        Jobs jobs = run("multisave", "101,102,103,104", "'inpoutaudit':{'id':9,'auditdate':'2024-05-06','auditopinion':'同意',"
                + "'entryentity':[{'outauditid':102,'auditopinion':'暂缓'},{'outauditid':101,'auditresult':'1'}]},"
                + "'pop_attachment_data':[{'name':'核准函.pdf'}]");
        // 104 fails with the terminated-registration message; the other three are saved.
        assertEquals(Arrays.asList(101L, 102L, 103L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Collections.singletonList("任免登记已终止，无法保存。"), jobs.messages());
        JSONObject first = jobs.row("soecadm_outaudit", 101);
        // 101 keeps the header date and opinion and takes auditresult '1' from its entry row. It
        // stays at activitystatus '0', so saving does not complete it.
        assertEquals(Arrays.asList("2024-05-06", "同意", "1", "0"), Arrays.asList(first.getString("auditdate"),
                first.getString("auditopinion"), first.getString("auditresult"), first.getString("activitystatus")));
        // 102's entry opinion replaces the header's, while 103, without an entry row, gets only
        // the header values.
        assertEquals("暂缓", jobs.row("soecadm_outaudit", 102).getString("auditopinion"));
        assertEquals("同意", jobs.row("soecadm_outaudit", 103).getString("auditopinion"));
        assertNull(jobs.row("soecadm_outaudit", 103).get("auditresult"));
        assertNull(jobs.row("soecadm_outaudit", 104).get("auditdate"));
        // The one attachment listed in pop_attachment_data yields three bos_attachment rows, one
        // for each of the three saved records; 104 gets none.
        assertEquals(3, jobs.rows("bos_attachment").size());
        JSONObject attachment = jobs.rows("bos_attachment").getJSONObject(0);
        assertEquals(Arrays.asList("核准函.pdf", "soecadm_outaudit", "soecadm", "attachmentpanelap"), Arrays.asList(
                attachment.getString("name"), attachment.getString("formid"), attachment.getString("appid"),
                attachment.getString("attachmentpanel")));
    }

    @Test
    void singleComplFillsTheFirstRecordAndCompletesAllPendingOnes() {
        // 105 is not pending and is the only rejected id. The pop-up value auditresult reaches 101
        // but not 102, yet 102 still moves to activitystatus '1'. 103 is not among the ids and
        // stays '0'.
        Jobs jobs = run("singlecompl", "105,101,102", "'inpoutaudit':{'auditresult':'1'}");
        assertEquals(Collections.singletonList("仅待处理的单据允许完成。"), jobs.messages());
        assertEquals("1", jobs.row("soecadm_outaudit", 101).getString("auditresult"));
        assertNull(jobs.row("soecadm_outaudit", 102).get("auditresult"));
        assertEquals("1", jobs.row("soecadm_outaudit", 102).getString("activitystatus"));
        assertEquals("0", jobs.row("soecadm_outaudit", 103).getString("activitystatus"));
    }

    @Test
    void singleSaveWithoutThePopUpValuesStoresNothing() {
        Jobs jobs = run("singlesave", "101", "");
        assertTrue(jobs.success());
        // With no inpoutaudit and no pop_attachment_data, the row still holds only its three
        // stored members: id, appremregid and activitystatus.
        assertEquals(3, jobs.row("soecadm_outaudit", 101).size());
        assertEquals(0, jobs.rows("bos_attachment").size());
    }

    @Test
    void completeRejectsTerminatedRegistrationsAndNonPendingRecords() {
        Jobs jobs = run("complete", "101,104,105", "");
        assertEquals(Collections.singletonList(101L), jobs.successPkIds().toJavaList(Long.class));
        // The expected list puts 105's status message before 104's registration message, although
        // 104 comes first in the ids.
        assertEquals(Arrays.asList("仅待处理的单据允许完成。", "任免登记已终止，无法完成。"), jobs.messages());
        assertEquals("1", jobs.row("soecadm_outaudit", 101).getString("activitystatus"));
        assertEquals("0", jobs.row("soecadm_outaudit", 104).getString("activitystatus"));
    }

    @Test
    void directAttachmentSaveIsDoneAtOnceAndRolledBackWhenARecordFails() {
        Store.clear();
        OperateOption option = OperateOption.create();
        // The variable must be double-quoted JSON, hence the quote replacement; it lists two
        // attachments.
        option.setVariableValue("pop_attachment_data", "[{'name':'a.pdf'},{'name':'b.pdf'}]".replace('\'', '"'));
        DynamicObject convo = new DynamicObject(new DynamicObjectType("soecadm_convo"));
        convo.set("id", 7L);
        PopAttachmentHelper helper = new PopAttachmentHelper(option);
        // With the last argument false, the two rows are in the store as soon as the call returns.
        helper.updateAttachment(new DynamicObject[] {convo}, "soecadm_convo", "attachmentpanelap", false);
        assertEquals(2, Store.query("bos_attachment").size());

        // A DynamicObject with no type makes the second call throw. The count staying at 2 shows
        // that the rows written for convo during that call were not kept.
        DynamicObject untyped = new DynamicObject(null);
        assertThrows(NullPointerException.class, () -> helper.updateAttachment(new DynamicObject[] {convo, untyped},
                "soecadm_convo", "attachmentpanelap", false));
        assertEquals(2, Store.query("bos_attachment").size());
    }
}

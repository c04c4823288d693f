/*
 * Checks the talk-record operations on soecadm_convo: multi-save, single completion and plain
 * completion, each run on a list of ids against one fixed store. The pop-up values are passed in
 * the option. Records 201 and 202 are pending under live registration 1, 203 is pending under
 * terminated registration 2, and 204 is already at status '1'.
 */
package kd.sihc.soecadm.opplugin.convo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import host.Jobs;

class ConvoJobsTest {

    private static final String STORE = "'store':{'soecadm_appremreg':[{'id':1,'appremstatus':'B'},{'id':2,'appremstatus':'D'}],"
            + "'soecadm_convo':[{'id':201,'appremregid':1,'activitystatus':'0'},{'id':202,'appremregid':1,'activitystatus':'0'},"
            + "{'id':203,'appremregid':2,'activitystatus':'0'},{'id':204,'appremregid':1,'activitystatus':'1'}]}";

    /**
     * ids is a comma-separated list, and option is a fragment placed inside the option braces, so
     * an empty option gives an empty object.
     */
    private static Jobs run(String operation, String ids, String option) {
        return Jobs.run("{" + STORE + ",'entity':'soecadm_convo','operation':'" + operation + "','ids':[" + ids
                + "],'option':{" + option + "}}");
    }

    @Test
    void multiSaveCopiesThePopUpValuesOntoEveryPendingRecord() {
        // Record 203 fails for its terminated registration, and 204 fails for not being pending.
        // The two saved records get convocontent but not remark, keep status '0', and give two
        // attachment rows in all.
        Jobs jobs = run("multisave", "201,202,203,204", "'inpconvo':{'convodate':'2024-05-07','convocontent':'任前谈话',"
                + "'remark':'x'},'pop_attachment_data':[{'name':'谈话记录.docx'}]");
        assertEquals(Arrays.asList(201L, 202L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Arrays.asList("任免登记已终止，无法保存。", "仅待处理的单据允许保存。"), jobs.messages());
        for (long id : new long[] {201, 202}) {
            assertEquals("任前谈话", jobs.row("soecadm_convo", id).getString("convocontent"));
            assertEquals("0", jobs.row("soecadm_convo", id).getString("activitystatus"));
            assertNull(jobs.row("soecadm_convo", id).get("remark"));
        }
        assertNull(jobs.row("soecadm_convo", 203).get("convocontent"));
        assertEquals(2, jobs.rows("bos_attachment").size());
    }

    @Test
    void singleComplFillsTheFirstRecordAndCompletesAll() {
        // Only the first id receives the pop-up date, yet both records move to status '1'.
        Jobs jobs = run("singlecompl", "201,202", "'inpconvo':{'convodate':'2024-05-07'}");
        assertEquals("2024-05-07", jobs.row("soecadm_convo", 201).getString("convodate"));
        assertNull(jobs.row("soecadm_convo", 202).get("convodate"));
        assertEquals("1", jobs.row("soecadm_convo", 202).getString("activitystatus"));
    }

    @Test
    void completeCompletesOnlyPendingRecords() {
        // Record 204 is already at '1' and is refused, and record 202 is not selected, so it stays
        // at '0'.
        Jobs jobs = run("complete", "201,204", "");
        assertEquals(Collections.singletonList("仅待处理的单据允许完成。"), jobs.messages());
        assertEquals("1", jobs.row("soecadm_convo", 201).getString("activitystatus"));
        assertEquals("0", jobs.row("soecadm_convo", 202).getString("activitystatus"));
    }
}

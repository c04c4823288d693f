/*
 * Drives announcement-entry operations over bills in every activity status, tied to a live
 * registration 1 or a terminated registration 2. It checks messages, results and stored rows.
 */
package kd.sihc.soecadm.opplugin.announce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import host.Jobs;

class AnnounceJobsTest {

    private static final String REGS = "'soecadm_appremreg':[{'id':1,'appremstatus':'B'},{'id':2,'appremstatus':'D'}]";

    /**
     * Bill 41 is the only bill that is pending and tied to the live registration. Its position
     * entry carries instanceid 9001 so the test can see that child rows are saved.
     */
    private static final String BILLS = "[{'id':41,'appremregid':1,'activitystatus':'0','perpositionentity':[{'id':411,"
            + "'instanceid':9001}]},{'id':42,'appremregid':2,'activitystatus':'0'},{'id':43,'appremregid':1,'activitystatus':'1'},"
            + "{'id':44,'appremregid':1,'activitystatus':'2'},{'id':45,'appremregid':1,'activitystatus':'3'}]";

    private static Jobs run(String operation, String ids) {
        return Jobs.run("{'store':{" + REGS + ",'soecadm_announce':" + BILLS + "},'entity':'soecadm_announce',"
                + "'operation':'" + operation + "','ids':[" + ids + "]}");
    }

    @Test
    void inputSaveStoresOnlyPendingBillsOfLiveRegistrations() {
        // Here the bills come in as new entities with nothing stored, so the store afterwards
        // shows which saves went through.
        Jobs jobs = Jobs.run("{'store':{" + REGS + "},'entity':'soecadm_announce','operation':'inputsave','entities':"
                + BILLS + "}");
        assertTrue(jobs.success());
        assertEquals(Arrays.asList("任免登记已终止，无法新增保存。", "仅待录入的单据允许新增保存。", "任免登记已终止，无法新增保存。",
                "仅待录入的单据允许新增保存。"), jobs.messages());
        // Only bill 41 is stored. Bills 42 and 44 fail as terminated (44 by its own status 2), and
        // 43 and 45 fail as not pending. The operation still reports success.
        assertEquals(1, jobs.rows("soecadm_announce").size());
        assertEquals(9001L, jobs.row("soecadm_announce", 41).getJSONArray("perpositionentity").getJSONObject(0)
                .getLongValue("instanceid"));
    }

    @Test
    void editPassesOnlyPendingBillsOfLiveRegistrations() {
        // Bill 42 fails on its registration and bill 45 on status 3, leaving only 41.
        Jobs jobs = run("edit", "41,42,45");
        assertEquals(Collections.singletonList(41L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Arrays.asList("任免登记已终止，无法编辑。", "仅待录入的单据允许编辑。"), jobs.messages());
    }

    @Test
    void finishPassesOnTheTasksOfBillsOfLiveRegistrations() {
        // Finish rejects only the terminated registration's bill. Bill 45 in status 3 is still
        // finished, so finish does not require a pending bill.
        Jobs jobs = run("finish", "41,42,45");
        assertEquals(Collections.singletonList("任免登记已终止，无法结束。"), jobs.messages());
        assertEquals("1", jobs.row("soecadm_announce", 41).getString("activitystatus"));
        assertEquals("1", jobs.row("soecadm_announce", 45).getString("activitystatus"));
        assertEquals("0", jobs.row("soecadm_announce", 42).getString("activitystatus"));
    }
}

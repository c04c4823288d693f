/*
 * Checks that saving an appointment-removal bill (soecadm_appremrec) is refused when the bill is
 * pending ('0') and its registration has appremstatus 'D'. The other bills are still saved, and
 * the run counts as a success.
 */
package kd.sihc.soecadm.opplugin.appremrec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import host.Jobs;

class AppRemRecJobsTest {

    @Test
    void saveRejectsAPendingBillOfATerminatedRegistration() {
        // Bill 31 belongs to a registration that is not terminated. Bill 32 is pending under a
        // terminated one. Bill 33 is done under another terminated one.
        Jobs jobs = Jobs.run("{'store':{'soecadm_appremreg':[{'id':1,'appremstatus':'B'},{'id':2,'appremstatus':'D'},"
                + "{'id':3,'appremstatus':'D'}]},"
                + "'entity':'soecadm_appremrec','operation':'save','entities':[{'id':31,'appremregid':1,'activitystatus':'0'},"
                + "{'id':32,'appremregid':2,'activitystatus':'0'},{'id':33,'appremregid':3,'activitystatus':'1'}]}");
        assertTrue(jobs.success());
        assertEquals(Collections.singletonList("任免登记已终止，无法保存。"), jobs.messages());
        // the registration of a done bill is not looked up
        assertEquals(Arrays.asList(31L, 33L), jobs.successPkIds().toJavaList(Long.class));
        // Only the two accepted bills are written to the store.
        assertEquals(2, jobs.rows("soecadm_appremrec").size());
    }
}

/*
 * Checks the four area operations and the complete operation of the sub-check bill through
 * host.Jobs, using three pending bills 301 to 303.
 */
package kd.sihc.soecadm.opplugin.subcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import host.Jobs;

class SubCheckJobsTest {

    private static final String BILLS = "'soecadm_subcheck':[{'id':301,'activitystatus':'0'},{'id':302,'activitystatus':'0'},"
            + "{'id':303,'activitystatus':'0'}]";

    @Test
    void eachAreaOperationWritesOneAreaRecordPerBill() {
        // Each area already has row 9 for bill 302 with checkresult '2'. Every operation must
        // update that row and add one new row for 301 from the inpsubcheck values. area is passed
        // to each assertion so that a failure names the operation.
        for (String area : new String[] {"arcver", "comver", "repver", "solver"}) {
            Jobs jobs = Jobs.run("{'store':{" + BILLS + ",'soecadm_" + area + "':[{'id':9,'subcheckid':302,'checkresult':'2'}]},"
                    + "'entity':'soecadm_subcheck','operation':'" + area + "','ids':[301,302],"
                    + "'option':{'inpsubcheck':{'checkresult':'1','checkdesc':'无异常'}}}");
            assertTrue(jobs.success(), area);
            JSONArray records = jobs.rows("soecadm_" + area);
            assertEquals(2, records.size(), area);
            // Row 9 is overwritten with checkresult '1' rather than duplicated, and the second
            // row, at index 1, is the one created for 301.
            assertEquals("1", jobs.row("soecadm_" + area, 9).getString("checkresult"), area);
            assertEquals(301L, records.getJSONObject(1).getLongValue("subcheckid"), area);
            assertEquals("无异常", records.getJSONObject(1).getString("checkdesc"), area);
        }
    }

    @Test
    void completePassesTheBillsTasks() {
        // 303 is left out of the ids, so its unchanged '0' shows that complete touches only the
        // listed bills.
        Jobs jobs = Jobs.run("{'store':{" + BILLS + "},'entity':'soecadm_subcheck','operation':'complete','ids':[301,302]}");
        assertEquals("1", jobs.row("soecadm_subcheck", 301).getString("activitystatus"));
        assertEquals("1", jobs.row("soecadm_subcheck", 302).getString("activitystatus"));
        assertEquals("0", jobs.row("soecadm_subcheck", 303).getString("activitystatus"));
    }
}

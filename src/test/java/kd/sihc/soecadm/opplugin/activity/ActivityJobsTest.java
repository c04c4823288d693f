/*
 * Runs batch pass and batch terminate on three activity bills through the job runner, and checks
 * which bills succeed, the messages and the stored statuses. A last test calls each op plugin
 * directly under the other operation key.
 */
package kd.sihc.soecadm.opplugin.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import host.Jobs;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.sihc.soecadm.opplugin.web.activity.ActivityBillTerminateOp;
import kd.sihc.soecadm.opplugin.web.activity.ActivityBillThroughOp;

class ActivityJobsTest {

    private static Jobs run(String operation) {
        // Registration 2 is terminated (D). Bill 52 belongs to it, while bills 51 (status 0) and
        // 53 (status 3) belong to live registrations 1 and 3.
        return Jobs.run("{'store':{'soecadm_appremreg':[{'id':1,'appremstatus':'B'},{'id':2,'appremstatus':'D'},"
                + "{'id':3,'appremstatus':'B'}],'soecadm_activity':[{'id':51,'appremregid':1,'activitystatus':'0'},"
                + "{'id':52,'appremregid':2,'activitystatus':'0'},{'id':53,'appremregid':3,'activitystatus':'3'}]},"
                + "'entity':'soecadm_activity','operation':'" + operation + "','ids':[51,52,53]}");
    }

    /**
     * Throws if the row is missing, so a vanished row fails the test loudly.
     */
    private static String status(Jobs jobs, String entity, long id, String field) {
        return jobs.row(entity, id).getString(field);
    }

    @Test
    void batchThroughPassesOnTheBillsOfLiveRegistrations() {
        Jobs jobs = run("batchthrough");
        // Bill 52 fails on its terminated registration. Bill 53 passes although its status is 3,
        // so passing depends on the registration and not on the bill being pending.
        assertEquals(Arrays.asList(51L, 53L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Collections.singletonList("任免登记已终止，无法通过。"), jobs.messages());
        assertEquals(Arrays.asList("1", "0", "1"), Arrays.asList(status(jobs, "soecadm_activity", 51, "activitystatus"),
                status(jobs, "soecadm_activity", 52, "activitystatus"), status(jobs, "soecadm_activity", 53, "activitystatus")));
        // Passing a bill sets its activitystatus to 1 but leaves its registration ongoing.
        assertEquals("B", status(jobs, "soecadm_appremreg", 1, "appremstatus"));
    }

    @Test
    void batchTerminateEndsTheBillsAndTheirRegistrations() {
        Jobs jobs = run("batchterminate");
        assertEquals(Arrays.asList(51L, 53L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Collections.singletonList("任免登记已终止，无法终止。"), jobs.messages());
        assertEquals(Arrays.asList("2", "0", "2"), Arrays.asList(status(jobs, "soecadm_activity", 51, "activitystatus"),
                status(jobs, "soecadm_activity", 52, "activitystatus"), status(jobs, "soecadm_activity", 53, "activitystatus")));
        // Terminating a bill sets it to 2 and also sets its registration to D.
        assertEquals(Arrays.asList("D", "D"), Arrays.asList(status(jobs, "soecadm_appremreg", 1, "appremstatus"),
                status(jobs, "soecadm_appremreg", 3, "appremstatus")));
    }

    @Test
    void eachActivityOpLeavesABillAloneUnderTheOtherKey() {
        // A bare object is used, so nothing but the operation key decides whether either plugin
        // touches the status.
        DynamicObject bill = new DynamicObject(new DynamicObjectType("soecadm_activity"));
        bill.set("activitystatus", "0");
        new ActivityBillThroughOp().beforeExecuteOperationTransaction(
                new BeforeOperationArgs("batchterminate", new DynamicObject[] {bill}));
        new ActivityBillTerminateOp().beforeExecuteOperationTransaction(
                new BeforeOperationArgs("batchthrough", new DynamicObject[] {bill}));
        assertEquals("0", bill.getString("activitystatus"));
    }
}

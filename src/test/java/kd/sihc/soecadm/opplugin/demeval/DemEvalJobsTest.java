/*
 * Exercises the democratic-evaluation task operations (save, start, end and delete) against a
 * store of persons to be evaluated. The tests check that each person's activity status moves
 * together with its link to a task. Persons start in states 0, 2 or 3, linked to task 500 or 600,
 * and a task row lists persons through evalrealentry. person() prints the three fields that
 * change, so one string compares the status, task id and task number at once.
 */
package kd.sihc.soecadm.opplugin.demeval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import host.Jobs;

class DemEvalJobsTest {

    private static final String PERSONS = "'soecadm_demevalper':[{'id':11,'name':'张三','activitystatus':'0'},"
            + "{'id':12,'name':'李四','activitystatus':'3','demevalid':500,'demevalno':'DE-500'},"
            + "{'id':13,'name':'王五','activitystatus':'3','demevalid':500,'demevalno':'DE-500'},"
            + "{'id':14,'name':'赵六','activitystatus':'3','demevalid':600,'demevalno':'DE-600'},"
            + "{'id':15,'name':'钱七','activitystatus':'2','demevalid':500,'demevalno':'DE-500'}]";

    /**
     * Each person spec is id:name with an optional third part that becomes evaluator_tag, so
     * "12:X:a,b" yields {'demevalper':12,'appremper':{'name':'X'},'evaluator_tag':'a,b'}. A colon
     * inside a name or tag would break the split. The task gets billno DE-<id> and realorcryptonym
     * '1', and more must start with a comma when it is not empty.
     */
    private static String task(long id, String status, String more, String... persons) {
        String entries = Arrays.stream(persons).map(p -> "{'demevalper':" + p.split(":")[0] + ",'appremper':{'name':'"
                + p.split(":")[1] + "'}" + (p.split(":").length > 2 ? ",'evaluator_tag':'" + p.split(":")[2] + "'" : "") + "}")
                .collect(Collectors.joining(","));
        return "{'id':" + id + ",'billno':'DE-" + id + "','evaltaskstatus':'" + status + "','realorcryptonym':'1'"
                + more + ",'evalrealentry':[" + entries + "]}";
    }

    /**
     * Prints status/taskid/taskno. A cleared link reads 0/0/, while a task number that was never
     * set reads null, since getLongValue gives 0 and getString gives null for a missing field.
     */
    private static String person(Jobs jobs, long id) {
        JSONObject row = jobs.row("soecadm_demevalper", id);
        return row.getString("activitystatus") + "/" + row.getLongValue("demevalid") + "/" + row.getString("demevalno");
    }

    @Test
    void saveTakesTheListedPersonsAndReleasesTheDroppedOnes() {
        // Task 500 lists persons 11 and 12, and task 501 lists person 14, which already belongs to
        // task 600.
        Jobs jobs = Jobs.run("{'store':{" + PERSONS + "},'entity':'soecadm_demeval','operation':'save','entities':["
                + task(500, "1", "", "11:张三", "12:李四") + "," + task(501, "1", "", "14:赵六") + "]}");
        assertTrue(jobs.success());
        // The run still succeeds, but task 501 is not stored and person 14 keeps its link to 600.
        // Persons 13 and 15, left out of task 500, are released to 0/0/.
        assertEquals(Collections.singletonList("赵六：仅待处理的待测评人员允许“保存”。"), jobs.messages());
        assertEquals("3/500/DE-500", person(jobs, 11));
        assertEquals("3/500/DE-500", person(jobs, 12));
        assertEquals("0/0/", person(jobs, 13));
        assertEquals("0/0/", person(jobs, 15));
        assertEquals("3/600/DE-600", person(jobs, 14));
        // Names are joined with a plain comma in entry order.
        assertEquals("张三,李四", jobs.row("soecadm_demeval", 500).getString("allpersonnames"));
        assertNull(jobs.row("soecadm_demeval", 501));
    }

    @Test
    void initReplacesTheEvaluationTaskNotifiesEvaluatorsAndStartsTheBill() {
        // Task 500 points at old evaluation task 9000 and tags its persons, one with an ASCII
        // comma list and one with a full-width comma list. Task 501's only person has no tag.
        Jobs jobs = Jobs.run("{'store':{" + PERSONS + ",'hr_evaltask':[{'id':9000,'status':'created'}],'soecadm_demeval':["
                + task(500, "1", ",'evaltask':9000", "12:李四:甲,乙", "11:张三:乙，丙") + "," + task(501, "1", "", "13:王五")
                + "]},'entity':'soecadm_demeval','operation':'bar_initdemeval','ids':[500,501]}");
        assertTrue(jobs.success());
        // Task 501 fails for lack of evaluators and stays at '1', while task 500 moves to '2' with
        // a start date.
        assertEquals(Collections.singletonList("请为“王五”设置评价者。"), jobs.messages());
        JSONObject bill = jobs.row("soecadm_demeval", 500);
        assertEquals("2", bill.getString("evaltaskstatus"));
        assertTrue(bill.containsKey("startdate"));
        // The old task 9000 is removed, and a new started task takes the appraisees in entry
        // order.
        assertNull(jobs.row("hr_evaltask", 9000));
        JSONObject evalTask = jobs.row("hr_evaltask", bill.getJSONObject("evaltask").getLongValue("id"));
        assertEquals("started", evalTask.getString("status"));
        assertEquals(Arrays.asList("李四", "张三"), evalTask.getJSONArray("appraisees"));
        // Evaluators are split on both comma forms and notified once each, so the evaluator shared
        // by both lists gets a single message, three messages in all.
        assertEquals(Arrays.asList("甲", "乙", "丙"), jobs.rows("bos_message").stream()
                .map(m -> ((JSONObject) m).getString("receiver")).collect(Collectors.toList()));
        assertEquals("3/500/DE-500", person(jobs, 11));
        assertEquals("0/0/", person(jobs, 13));
        assertEquals("1", jobs.row("soecadm_demeval", 501).getString("evaltaskstatus"));
    }

    @Test
    void initStopsAtTheFirstTaskTheEvaluationServiceRefuses() {
        // Task 700 has no persons, so the service refusal fails the whole run. Task 701, though
        // valid and later, is not started either, and nothing is written.
        Jobs jobs = Jobs.run("{'store':{" + PERSONS + ",'soecadm_demeval':[" + task(700, "1", "") + ","
                + task(701, "1", "", "11:张三:甲") + "]},'entity':'soecadm_demeval','operation':'bar_initdemeval','ids':[700,701]}");
        assertFalse(jobs.success());
        assertEquals("测评任务没有被评价者，无法创建。", jobs.message());
        assertEquals("1", jobs.row("soecadm_demeval", 700).getString("evaltaskstatus"));
        assertEquals("1", jobs.row("soecadm_demeval", 701).getString("evaltaskstatus"));
        assertEquals("0/0/null", person(jobs, 11));
        assertTrue(jobs.rows("hr_evaltask").isEmpty());
        assertTrue(jobs.rows("bos_message").isEmpty());
    }

    /**
     * The evaluation task holds two answers, and task 500, in progress, points at it. Task 500's
     * own entries are empty, so its persons are found through their demevalid.
     */
    private static Jobs comp(String evalTaskStatus, String ids) {
        return Jobs.run("{'store':{" + PERSONS + ",'hr_evaltask':[{'id':9100,'status':'" + evalTaskStatus
                + "','answers':[{'evaluator':'甲'},{'evaluator':'乙'}]}],'soecadm_demeval':[" + task(500, "2", ",'evaltask':{'id':9100}")
                + "," + task(501, "1", "") + "]},'entity':'soecadm_demeval','operation':'bar_compdemeval','ids':[" + ids + "]}");
    }

    @Test
    void compEndsTheTaskSetsItsResultAndFinishesItsPersons() {
        Jobs jobs = comp("started", "500");
        assertTrue(jobs.success());
        JSONObject bill = jobs.row("soecadm_demeval", 500);
        assertEquals("3", bill.getString("evaltaskstatus"));
        assertEquals(2, bill.getIntValue("answernum"));
        assertEquals("closed", jobs.row("hr_evaltask", 9100).getString("status"));
        // Persons 12 and 13 in state 3 move to 1, while person 15, already in state 2, keeps it.
        // answernum counts the two answers.
        assertEquals("1/500/DE-500", person(jobs, 12));
        assertEquals("1/500/DE-500", person(jobs, 13));
        assertEquals("2/500/DE-500", person(jobs, 15));
    }

    @Test
    void compFailureOrRejectionLeavesTheStoreUnchanged() {
        // A closed evaluation task, a task not in progress, and a selection of two tasks are each
        // refused, and the store stays as seeded.
        Jobs failed = comp("closed", "500");
        assertFalse(failed.success());
        assertEquals("测评任务未开启，无法结束。", failed.message());
        Jobs notInProgress = comp("started", "501");
        assertEquals(Collections.singletonList("仅进行中的测评任务允许“结束测评”。"), notInProgress.messages());
        Jobs two = comp("started", "500,501");
        assertEquals(Collections.singletonList("只能选择一条数据“结束测评”。"), two.messages());
        for (Jobs jobs : new Jobs[] {failed, notInProgress, two}) {
            assertEquals("2", jobs.row("soecadm_demeval", 500).getString("evaltaskstatus"));
            assertEquals("3/500/DE-500", person(jobs, 12));
        }
        assertEquals("started", two.row("hr_evaltask", 9100).getString("status"));
    }

    @Test
    void deleteRemovesOnlyOwnDraftsAndReleasesTheirPersons() {
        // Task 500 is a draft last modified by user 1001 and is deleted. Task 600 belongs to user
        // 1002 and task 601 is in progress, so both stay, with one message each.
        Jobs jobs = Jobs.run("{'user':1001,'store':{" + PERSONS + ",'soecadm_demeval':["
                + task(500, "1", ",'modifier':{'id':1001}") + "," + task(600, "1", ",'modifier':{'id':1002}") + ","
                + task(601, "2", ",'modifier':{'id':1001}") + "]},'entity':'soecadm_demeval','operation':'delete','ids':[500,600,601]}");
        assertEquals(Collections.singletonList(500L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Arrays.asList("仅修改人是自己的单据允许删除。", "仅暂存的测评任务允许“删除”。"), jobs.messages());
        assertNull(jobs.row("soecadm_demeval", 500));
        assertEquals("0/0/", person(jobs, 12));
        assertEquals("3/600/DE-600", person(jobs, 14));
        assertEquals(2, jobs.rows("soecadm_demeval").size());
    }
}

/*
 * Checks the validators of the evaluation entities one operation at a time: which tasks pass and
 * which messages the others get. Anonymous tasks (realorcryptonym '2') are checked for external
 * evaluators, the evaluator range and accounts. Named tasks are checked for evaluators on each
 * person. State checks cover adjusting evaluators, viewing progress and starting a task from
 * pending persons.
 */
package kd.sihc.soecadm.opplugin.demeval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import host.Jobs;

class DemEvalValidatorsTest {

    /**
     * store and rows must be complete fragments, and an empty store gives an empty store object.
     */
    private static Jobs run(String entity, String operation, String store, String rows) {
        return Jobs.run("{'store':{" + store + "},'entity':'" + entity + "','operation':'" + operation + "'," + rows + "}");
    }

    /**
     * Task 720 asks for external evaluators without listing any, and task 721 caps evaluators at 3
     * but lists only one. Task 722 is in anonymous mode '1' with no generated accounts, and task
     * 723 has one account and passes.
     */
    private static final String ANON_TASKS = "'entities':["
            + "{'id':720,'realorcryptonym':'2','setexternaleval':'1'},"
            + "{'id':721,'realorcryptonym':'2','evaluatornummax':3,'mulpersonfield':[{'id':1,'name':'甲'}]},"
            + "{'id':722,'realorcryptonym':'2','evaluatornummax':1,'anonmode':'1','mulpersonfield':[{'id':1,'name':'甲'}]},"
            + "{'id':723,'realorcryptonym':'2','evaluatornummax':1,'anonmode':'1','mulpersonfield':[{'id':1,'name':'甲'}],"
            + "'anonentry':[{'account':'a1'}]}]";

    @Test
    void cryptonymChecksEveryTaskByOperation() {
        Jobs view = run("soecadm_demeval", "bar_view", "", ANON_TASKS);
        assertEquals(Arrays.asList("请添加“外部评价者”。", "评价者范围总数与评价者人数上限不一致。", "请生成账号信息。"), view.messages());
        assertEquals(Collections.singletonList(723L), view.successPkIds().toJavaList(Long.class));
        // Save reports only the range mismatch and account generation only the missing cap, so
        // each operation runs its own subset of checks.
        Jobs save = run("soecadm_demeval", "save", "", ANON_TASKS);
        assertEquals(Collections.singletonList("评价者范围总数与评价者人数上限不一致。"), save.messages());
        Jobs generate = run("soecadm_demeval", "generateaccount", "", ANON_TASKS);
        assertEquals(Collections.singletonList("请按要求填写“评价者人数上限”。"), generate.messages());
    }

    @Test
    void hasEvalDataChecksEveryTaskForEvaluators() {
        // Task 730 is anonymous and skips the evaluator check. Task 731 has three persons without
        // a tag, two of them with the same name told apart by employee number. Task 732 asks for
        // external evaluators.
        String tasks = "'entities':[{'id':730,'realorcryptonym':'2'},"
                + "{'id':731,'realorcryptonym':'1','evalrealentry':[{'appremper':{'name':'王五','employee':{'empnumber':'E1'}}},"
                + "{'appremper':{'name':'王五','employee':{'empnumber':'E2'}}},{'appremper':{'name':'李四'}},"
                + "{'appremper':{'name':'张三'},'evaluator_tag':'甲'}]},"
                + "{'id':732,'realorcryptonym':'1','setexternaleval':'1','evalrealentry':[{'appremper':{'name':'张三'},'evaluator_tag':'甲'}]}]";
        Jobs view = run("soecadm_demeval", "bar_view", "", tasks);
        // All persons missing evaluators share one message, in entry order.
        assertEquals(Arrays.asList("请为“王五(E1)”，“王五(E2)”，“李四”设置评价者。", "请添加“外部评价者”。"), view.messages());
        assertEquals(Collections.singletonList(730L), view.successPkIds().toJavaList(Long.class));

        // Stored state decides the result here: task 733 is at '1' and task 734 at '2'. Task 735
        // has no stored row and fails only for its untagged person.
        Jobs adjust = run("soecadm_demeval", "submitaer", "'soecadm_demeval':[{'id':733,'evaltaskstatus':'1'},{'id':734,'evaltaskstatus':'2'}]",
                "'entities':[{'id':735,'evalrealentry':[{'appremper':{'name':'王五'}}]},"
                + "{'id':733,'evalrealentry':[{'evaluator_tag':'甲'}]},{'id':734,'evalrealentry':[{'evaluator_tag':'甲'}]}]");
        assertEquals(Arrays.asList("请为“王五”设置评价者。", "仅进行中的测评任务允许调整评价关系。"), adjust.messages());
        assertEquals(Collections.singletonList(734L), adjust.successPkIds().toJavaList(Long.class));
    }

    @Test
    void evalProgressIsOnlyForTasksInProgress() {
        Jobs jobs = run("soecadm_demeval", "bar_evalprogress",
                "'soecadm_demeval':[{'id':740,'evaltaskstatus':'2'},{'id':741,'evaltaskstatus':'3'}]", "'ids':[740,741]");
        assertEquals(Collections.singletonList(740L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Collections.singletonList("仅进行中的测评任务允许“查看测评进度”。"), jobs.messages());
    }

    private static Jobs newDemEval(String persons, String ids) {
        return run("soecadm_demevalper", "bar_newdemeval", "'soecadm_demevalper':[" + persons + "]", "'ids':[" + ids + "]");
    }

    @Test
    void newDemEvalTakesPendingPersonsOfOneOrgAndOneCadreRight() {
        // Person 11 is pending in org 100 with cadre right '3', and persons 12 and 13 are in
        // states 2 and 3. Person 14 is pending in org 200, and person 15 is pending in org 100
        // with cadre right '1'.
        String persons = "{'id':11,'activitystatus':'0','org':{'id':100},'isacrpersonnel':'3'},"
                + "{'id':12,'activitystatus':'2','org':{'id':100}},{'id':13,'activitystatus':'3','org':{'id':100},'isacrpersonnel':'2'},"
                + "{'id':14,'activitystatus':'0','org':{'id':200}},{'id':15,'activitystatus':'0','org':{'id':100},'isacrpersonnel':'1'}";
        Jobs jobs = newDemEval(persons, "11,12,13");
        assertEquals(Collections.singletonList(11L), jobs.successPkIds().toJavaList(Long.class));
        assertEquals(Arrays.asList("任免登记已终止，无法发起民主测评。", "仅待处理的单据允许发起民主测评。"), jobs.messages());
        // Mixing orgs or cadre rights gives one message for the whole selection, and the
        // cadre-right case fails the whole run.
        assertEquals(Collections.singletonList("仅相同“人事管理组织”的待测评人员允许“发起民主测评”。"), newDemEval(persons, "11,14").messages());
        assertEquals(Collections.singletonList("仅相同“干部管理权”的待测评人员允许“发起民主测评”。"), newDemEval(persons, "11,15").messages());
        assertFalse(newDemEval(persons, "11,15").success());
    }
}

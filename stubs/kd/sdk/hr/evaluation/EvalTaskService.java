/*
 * Stand-in for the HR evaluation engine, a whole outside service. It records what happens in the
 * in-memory store: an evaluation task is a row of "hr_evaltask" with its source bill, its mode,
 * its appraisees, its status (created, started, closed) and the answers evaluators have handed in
 * (entry "answers"). It refuses, with a KDBizException, a task without appraisees, starting a task
 * that is not newly created, closing one that is not started, and any step on a task it does not
 * know.
 */
package kd.sdk.hr.evaluation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EvalTaskService {

    private static final HRBaseServiceHelper TASKS = new HRBaseServiceHelper("hr_evaltask");

    private EvalTaskService() {
    }

    /** Creates a task for the source bill; the answer is the stored task. */
    public static DynamicObject createTask(long sourceId, String sourceNo, boolean anonymous, List<String> appraisees) {
        if (appraisees.isEmpty()) {
            throw new KDBizException("测评任务没有被评价者，无法创建。");
        }
        DynamicObject task = TASKS.generateEmptyDynamicObject();
        task.set("sourceid", sourceId);
        task.set("sourceno", sourceNo);
        task.set("mode", anonymous ? "anonymous" : "realname");
        task.set("appraisees", new ArrayList<>(appraisees));
        task.set("status", "created");
        task.set("answers", new DynamicObjectCollection());
        TASKS.saveOne(task);
        return task;
    }

    public static void startTask(long taskId) {
        move(taskId, "created", "started", "测评任务不是新建状态，无法开启。");
    }

    public static void closeTask(long taskId) {
        move(taskId, "started", "closed", "测评任务未开启，无法结束。");
    }

    public static DynamicObject getTask(long taskId) {
        return existing(taskId);
    }

    public static void deleteTask(long taskId) {
        TASKS.deleteOne(taskId);
    }

    private static void move(long taskId, String from, String to, String refusal) {
        DynamicObject task = existing(taskId);
        if (!from.equals(task.getString("status"))) {
            throw new KDBizException(refusal);
        }
        task.set("status", to);
        TASKS.updateOne(task);
    }

    private static DynamicObject existing(long taskId) {
        DynamicObject task = TASKS.queryOne(taskId);
        if (task == null) {
            throw new KDBizException("测评任务不存在。");
        }
        return task;
    }
}

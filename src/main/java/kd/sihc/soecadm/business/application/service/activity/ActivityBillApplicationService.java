/*
 * Moves activity bills between states and closes related appointment records. Passing and
 * terminating tasks both go through one private routine that writes the status to the given
 * objects and to their stored copies. Termination also marks each linked registration with status
 * D. A separate method sets the operate status to done on every activity bill of a registration.
 */
package kd.sihc.soecadm.business.application.service.activity;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 活动单应用服务，活动状态 0 待处理、1 已完成、2 已终止、3 处理中
 */
public class ActivityBillApplicationService {

    private static final String ACTIVITY_DONE = "1";

    private static final String ACTIVITY_TERMINATED = "2";

    /**
     * 关联任免登记的活动单
     */
    private static final String[] ACTIVITY_BILLS = {"soecadm_activity", "soecadm_pubper", "soecadm_announce", "soecadm_outaudit",
        "soecadm_convo"};

    /**
     * 批量通过任务：活动单的任务完成
     *
     * @param activityBills 活动单
     */
    public void batchThroughTask(DynamicObject[] activityBills) {
        updateActivityStatus(activityBills, ACTIVITY_DONE);
    }

    /**
     * 批量终止任务：活动单的任务终止，其任免登记的任免流程随之终止（任免状态 D 已终止）
     *
     * @param activityBills 活动单
     */
    public void batchTerminateTask(DynamicObject[] activityBills) {
        updateActivityStatus(activityBills, ACTIVITY_TERMINATED);
        // Activity status is written first, so the tasks are already terminated before the
        // registrations are loaded and updated.
        Object[] appRemRegIds = new Object[activityBills.length];
        for (int i = 0; i < activityBills.length; i++) {
            appRemRegIds[i] = activityBills[i].getLong("appremregid");
        }
        HRBaseServiceHelper appRemRegHelper = new HRBaseServiceHelper("soecadm_appremreg");
        DynamicObject[] appRemRegs = appRemRegHelper.loadDynamicObjectArray(appRemRegIds);
        for (DynamicObject appRemReg : appRemRegs) {
            // D is the terminated registration status named in the method doc; all loaded
            // registrations are saved in one batch.
            appRemReg.set("appremstatus", "D");
        }
        appRemRegHelper.update(appRemRegs);
    }

    /**
     * 任免完成后，任免登记的活动单操作状态置为已完成（1），不能再操作
     *
     * @param appRemRegId 任免登记id
     */
    public void updateActivityBillOperateStatus(Long appRemRegId) {
        // Every entity in ACTIVITY_BILLS is scanned, so a new activity entity type must be listed
        // there, or its rows keep their operate status.
        for (String entity : ACTIVITY_BILLS) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
            // Only the operatestatus field of rows linked to the registration is queried; an
            // entity with no such rows runs an empty update.
            DynamicObject[] bills = helper.query("operatestatus", new QFilter[] {new QFilter("appremregid", "=", appRemRegId)});
            Arrays.stream(bills).forEach(bill -> bill.set("operatestatus", ACTIVITY_DONE));
            helper.update(bills);
        }
    }

    private void updateActivityStatus(DynamicObject[] activityBills, String activityStatus) {
        for (DynamicObject activityBill : activityBills) {
            activityBill.set("activitystatus", activityStatus);
            // The helper is built from each bill's own entity type, so bills of different activity
            // entities can be mixed in one array.
            HRBaseServiceHelper helper = new HRBaseServiceHelper(activityBill.getDynamicObjectType().getName());
            // The stored row is reloaded and updated rather than saving the passed object. The
            // passed object still carries the new status in memory, and a bill missing from
            // storage is skipped without error.
            DynamicObject stored = helper.queryOne(activityBill.getPkValue());
            if (stored != null) {
                stored.set("activitystatus", activityStatus);
                helper.updateOne(stored);
            }
        }
    }

    /**
     * 批量通过任职任务：发文完成后，待发文人员活动单的任务完成
     *
     * @param waitDispBills 待发文人员（含流程实例）
     */
    public void batchThroughTaskForPosition(DynamicObject[] waitDispBills) {
        // Sets the same done status as batchThroughTask, here on waiting-dispatch bills.
        updateActivityStatus(waitDispBills, ACTIVITY_DONE);
    }
}

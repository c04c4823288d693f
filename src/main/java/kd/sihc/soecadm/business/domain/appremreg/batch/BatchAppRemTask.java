/*
 * Runs as a scheduled task over one soecadm_batchapprem record, whose id arrives as a string in
 * params under batchAppRemId. Entries not yet at submitstatus B are grouped per employee. Each
 * group goes through submitAppRemReg in its own new transaction, and the returned failure reason
 * sets that group's entries to B or C. Entry and batch statuses are held only in memory until the
 * single updateOne at the end of execute.
 */
package kd.sihc.soecadm.business.domain.appremreg.batch;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.common.enums.appremreg.AppRemStatusEnum;

/**
 * description: 批量任免后台任务。未提交成功（submitstatus 不为 B）的分录按员工生成任免登记及其任免信息并提交；
 * 提交成功的任免信息带上任免登记的任免人员；成功的分录置为 B，失败的置为 C 并记录失败原因；单据状态全部成功为 B，否则为 C
 */
public class BatchAppRemTask extends AbstractTask {

    private static final Log LOG = LogFactory.getLog(BatchAppRemTask.class);

    private static final HRBaseServiceHelper BATCH = new HRBaseServiceHelper("soecadm_batchapprem");

    private static final HRBaseServiceHelper APP_REM = new HRBaseServiceHelper("soecadm_apprem");

    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = new AppRemRegQueryService();

    private static final String[] ENTRY_FIELDS = {"employee", "appremtype", "appremmethod", "positionchangetype",
        "apostpattern", "company", "adminorg", "position", "stposition", "job", "postype", "ismainpost", "jobgrade",
        "joblevel", "cadrecategory", "aappointtype", "rappointtype", "rempposorgrelid", "rdepemp"};

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        DynamicObject batch = BATCH.queryOne(Long.parseLong((String) params.get("batchAppRemId")));
        // LinkedHashMap keeps employees in the order their entries first appear. Entries already
        // at B are left out, so a rerun resubmits only failed or pending entries.
        Map<Long, List<DynamicObject>> entriesByEmployee = batch.getDynamicObjectCollection("apprementry").stream()
                .filter(entry -> !"B".equals(entry.getString("submitstatus")))
                .collect(Collectors.groupingBy(entry -> entry.getLong("employee.id"), LinkedHashMap::new, Collectors.toList()));
        entriesByEmployee.forEach((employeeId, entries) -> {
            String failReason = submitAppRemReg(batch, employeeId, entries);
            LOG.info("BatchAppRemTask employeeId = {}, failReason = {}", employeeId, failReason);
            entries.forEach(entry -> {
                // On success the reason is null, which also clears any reason left by an earlier
                // failed run.
                entry.set("submitstatus", failReason == null ? "B" : "C");
                entry.set("failreason", failReason);
            });
        });
        // This check runs over all entries, including those skipped above as already B. The batch
        // therefore becomes B only when every entry has succeeded in some run.
        boolean allDone = batch.getDynamicObjectCollection("apprementry").stream()
                .allMatch(entry -> "B".equals(entry.getString("submitstatus")));
        batch.set("status", allDone ? "B" : "C");
        BATCH.updateOne(batch);
    }

    /**
     * 员工的分录生成一张任免登记并提交，失败时回滚
     *
     * @return 失败原因，成功为 null
     */
    private String submitAppRemReg(DynamicObject batch, long employeeId, List<DynamicObject> entries) {
        // requiresNew gives each employee a separate transaction, so rolling back one employee
        // leaves the other employees' saved rows in place.
        try (TXHandle tx = TX.requiresNew()) {
            DynamicObject appRemReg = new HRBaseServiceHelper("soecadm_appremreg").generateEmptyDynamicObject();
            // The id is generated up front so that the apprem rows saved below can reference the
            // registration through appremregid.
            appRemReg.set("id", ID.genLongId());
            // For example, batch billno B001 and employee 1001 give B001-1001, which yields one
            // registration per employee per batch.
            appRemReg.set("billno", batch.getString("billno") + "-" + employeeId);
            appRemReg.set("persource", "0");
            appRemReg.set("employee", entries.get(0).get("employee"));
            // The type is 2 only when every entry is 2. Any mix, such as one 2 and one 1, gives 1.
            boolean removeOnly = entries.stream().allMatch(entry -> "2".equals(entry.getString("appremtype")));
            appRemReg.set("appremtype", removeOnly ? "2" : "1");
            appRemReg.set("appremstatus", AppRemStatusEnum.APPREM_ONGOING.getKey());
            appRemReg.set("batchappremid", batch.getLong("id"));
            for (DynamicObject entry : entries) {
                DynamicObject appRem = APP_REM.generateEmptyDynamicObject();
                Arrays.stream(ENTRY_FIELDS).forEach(field -> appRem.set(field, entry.get(field)));
                appRem.set("appremregid", appRemReg.getLong("id"));
                appRem.set("billno", appRemReg.getString("billno"));
                appRem.set("persource", "0");
                appRem.set("affairstype", "0");
                APP_REM.saveOne(appRem);
            }
            OperationResult result = OperationServiceHelper.executeOperate("submit", "soecadm_appremreg",
                    new DynamicObject[] {appRemReg}, OperateOption.create());
            if (!result.isSuccess()) {
                // Marking rollback discards this employee's apprem saves. The messages are joined
                // with a full-width semicolon to form the stored failure reason.
                tx.markRollback();
                return String.join("；", result.getMessages());
            }
            // After submit, the rows are reloaded, given the appremper held on the in-memory
            // appRemReg, and saved in one update.
            DynamicObject[] appRems = APP_REM_REG_QUERY_SERVICE.getAppRemInfos(appRemReg.getLong("id"));
            Arrays.stream(appRems).forEach(appRem -> appRem.set("appremper", appRemReg.get("appremper")));
            APP_REM.update(appRems);
            return null;
        }
    }
}

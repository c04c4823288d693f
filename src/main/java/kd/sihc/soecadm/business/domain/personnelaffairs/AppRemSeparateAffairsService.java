/*
 * Posts appointment/removal affairs to the change record ledger once their infos are due, and
 * refreshes each affair's employee reference from core personnel data. Posting creates a change
 * record and links it back through affrecord. The affairs are then saved in one batch.
 */
package kd.sihc.soecadm.business.domain.personnelaffairs;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 任免事务拆分：到期的事务过账到人事变动账本（hpfs_chgrecord），未到期的继续待生效
 */
public class AppRemSeparateAffairsService {

    private static final HRBaseServiceHelper AFFAIR = new HRBaseServiceHelper("soecadm_araffair");

    private static final HRBaseServiceHelper EMPLOYEE = new HRBaseServiceHelper("hrpi_employee");

    private static final HRBaseServiceHelper CHG_RECORD = new HRBaseServiceHelper("hpfs_chgrecord");

    /**
     * 事务的员工同步为核心人员信息中的员工
     *
     * @param affairs 任免事务
     */
    public void initAffairsWithEmployee(DynamicObject[] affairs) {
        for (DynamicObject affair : affairs) {
            DynamicObject employee = EMPLOYEE.queryOne(affair.getLong("bb_em_tid.id"));
            // An employee that cannot be found leaves the existing reference unchanged. All
            // affairs are saved either way.
            if (employee != null) {
                affair.set("bb_em_tid", employee);
            }
        }
        AFFAIR.update(affairs);
    }

    /**
     * 到期任免信息的事务过账：生成变更记录并关联（affrecord），同步状态置为已同步（1）
     *
     * @param dueAppRems 已到生效日期的任免信息
     * @param affairs    任免事务
     */
    public void affairsTypeSeparateHandle(DynamicObject[] dueAppRems, DynamicObject[] affairs) {
        Set<Long> dueIds = Arrays.stream(dueAppRems).map(appRem -> appRem.getLong("id")).collect(Collectors.toSet());
        for (DynamicObject affair : affairs) {
            // An affair is posted if either of its info ids is due. For example, with due ids
            // {10}, an affair with ba 10 is posted, while one with ba 11 and bb 12 is skipped but
            // still saved unchanged.
            if (!dueIds.contains(affair.getLong("ba_appremid")) && !dueIds.contains(affair.getLong("bb_appremid"))) {
                continue;
            }
            postChgRecord(affair);
            affair.set("syncstatus", "1");
        }
        AFFAIR.update(affairs);
    }

    /**
     * 生成任免事务的变更记录并关联到事务（affrecord）
     *
     * @param affair 任免事务
     */
    static void postChgRecord(DynamicObject affair) {
        // This method is package-private so the affairs service can reuse it. It does not save the
        // affair, so callers must save it afterward, as both callers in this package do.
        DynamicObject chgRecord = CHG_RECORD.generateEmptyDynamicObject();
        chgRecord.set("araffair", affair.getLong("id"));
        chgRecord.set("employee", affair.getLong("bb_em_tid.id"));
        chgRecord.set("affaction", affair.get("affaction"));
        chgRecord.set("effectdate", affair.get("effectdate"));
        CHG_RECORD.saveOne(chgRecord);
        // The id is read only after the record has been saved.
        affair.set("affrecord", chgRecord.getLong("id"));
    }
}

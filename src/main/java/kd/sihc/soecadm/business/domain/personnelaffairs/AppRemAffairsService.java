/*
 * Maintains appointment/removal affair work orders. It loads them, records sync results, marks the
 * registration as moved, selects bills due to take effect and reruns their posting. Rerunning
 * reuses postChgRecord from the separate-affairs service, which creates a change record and links
 * it through affrecord; this class then saves the bills in one batch.
 */
package kd.sihc.soecadm.business.domain.personnelaffairs;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sihc.soebs.common.entity.BizResult;
import kd.sihc.soecadm.common.enums.appremreg.AppRemValidStatusEnum;
import kd.sihc.soecadm.common.enums.personnelaffairs.AffairsSyncStatusEnum;

/**
 * description: 任免事务（soecadm_araffair）服务
 */
public class AppRemAffairsService {

    private static final HRBaseServiceHelper AFFAIR = new HRBaseServiceHelper("soecadm_araffair");

    private static final HRBaseServiceHelper REG = new HRBaseServiceHelper("soecadm_appremreg");

    private static final HRBaseServiceHelper CHG_RECORD = new HRBaseServiceHelper("hpfs_chgrecord");

    public DynamicObject[] queryBills(List<Long> affairIds) {
        // Loads complete bills by their primary keys.
        return AFFAIR.loadDynamicObjectArray(affairIds.toArray());
    }

    /**
     * 更新工单的同步结果（affresult）
     */
    public void updateBillsSyncStatus(DynamicObject[] bills, AffairsSyncStatusEnum syncStatus) {
        // The enum's number is stored, and the bills are saved in one batch.
        Arrays.stream(bills).forEach(bill -> bill.set("affresult", syncStatus.getNumber()));
        AFFAIR.update(bills);
    }

    /**
     * 工单生效后，任免登记的调动状态置为已调动（B）
     */
    public void updateAppRemRegMobStatus(DynamicObject bill) {
        DynamicObject reg = REG.queryOne(bill.getLong("appremregid"));
        // A bill whose registration cannot be found is skipped without error.
        if (reg != null) {
            reg.set("movestatus", "B");
            REG.updateOne(reg);
        }
    }

    /**
     * 查询需要生效的工单
     *
     * @param filters    过滤条件
     * @param withFuture 是否含生效日期未到的工单
     */
    public DynamicObjectCollection getNeedAffairsEffectBills(QFilter[] filters, boolean withFuture) {
        // An empty select string is passed. Bills whose effective date is still in the future are
        // removed unless withFuture is set.
        DynamicObjectCollection bills = AFFAIR.queryOriginalCollection("", filters);
        if (!withFuture) {
            bills.removeIf(bill -> HRDateTimeUtils.isAfterNow(bill.getDate("effectdate")));
        }
        return bills;
    }

    /**
     * 删除工单原有的变动记录并重新执行：生成新的变动记录（hpfs_chgrecord），同步结果置为同步中，执行次数加一
     */
    public BizResult<String> deleteBillAffairsEffectAndExecute(DynamicObjectCollection bills) {
        for (DynamicObject bill : bills) {
            // A value of 0 means no record is linked. An existing record is deleted before
            // posting, so each bill ends up linked only to its new record.
            if (bill.getLong("affrecord") != 0L) {
                CHG_RECORD.deleteOne(bill.getLong("affrecord"));
            }
            AppRemSeparateAffairsService.postChgRecord(bill);
            bill.set("syncstatus", AffairsSyncStatusEnum.SYNSUCCESS.getNumber());
            bill.set("affresult", AffairsSyncStatusEnum.SYNING.getNumber());
            // Counts attempts: a bill at 2 becomes 3.
            bill.set("executenum", bill.getInt("executenum") + 1);
        }
        // postChgRecord only sets affrecord in memory, so this batch save is what stores the new
        // link and the statuses.
        AFFAIR.update(bills.toArray(new DynamicObject[0]));
        // Bill numbers are joined with ",", so bills B1 and B2 give "B1,B2".
        return BizResult.success(bills.stream().map(bill -> bill.getString("billno")).collect(Collectors.joining(",")));
    }

    /**
     * 检查是否只有一张待生效工单：这些任免信息的工单中待生效的不多于一张
     *
     * @param appRemIds 任免信息id
     */
    public boolean queryAppremAffairsByRemRegId(List<Long> appRemIds) {
        // A bill matches if its ba_ or its bb_ info id is in the list and it is still waiting.
        // Zero or one match returns true.
        QFilter byAppRem = new QFilter("ba_appremid", "in", appRemIds).or("bb_appremid", "in", appRemIds);
        return AFFAIR.query("id", new QFilter[] {byAppRem,
            new QFilter("validstatus", "=", AppRemValidStatusEnum.VALID_WAIT.getKey())}).length <= 1;
    }

    public DynamicObject queryBillByProperties(long id, String selectProperties) {
        return AFFAIR.queryOne(selectProperties, id);
    }
}

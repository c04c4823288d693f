/*
 * Writes values from dispatch detail rows back onto soecadm_apprem and soecadm_waitdisp records.
 * Every public method goes through the private update method. That method keys the rows by a
 * chosen id field, loads the target records by those ids, applies a per-record change using the
 * matching row and saves the array in one call.
 */
package kd.sihc.soecadm.business.application.service.disp;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 发文明细回写任免信息（soecadm_apprem）与待发文人员。
 * 任免信息的审批中状态 processstatus：1 审批中、0 非审批中。
 */
public class DispMainInfoViewApplicationService {

    private static final HRBaseServiceHelper APP_REM_HELPER = new HRBaseServiceHelper("soecadm_apprem");

    private static final HRBaseServiceHelper WAIT_DISP_HELPER = new HRBaseServiceHelper("soecadm_waitdisp");

    /**
     * 提交时或同步到OA后，根据发文明细更新任免信息：计划生效日期、试用期，置为审批中
     *
     * @param appRemEntities 发文明细
     */
    public void updateAppremWhenSubmitByAppremEntity(List<DynamicObject> appRemEntities) {
        update(APP_REM_HELPER, appRemEntities, "appremid", (appRem, row) -> {
            appRem.set("effectdate", row.get("planeffectdate"));
            appRem.set("probtionperiod", row.get("probtionperiod"));
            appRem.set("processstatus", "1");
        });
    }

    /**
     * 发文完成时，把明细的实际生效日期写到待发文人员与任免信息；无实际生效日期的明细不处理
     *
     * @param appRemEntities 发文明细
     */
    public void updateWaitDispAndAppremByAppremEntity(List<DynamicObject> appRemEntities) {
        List<DynamicObject> rows = appRemEntities.stream().filter(row -> row.getDate("actuallyeffectdate") != null)
                .collect(Collectors.toList());
        // Rows without an actual effect date were dropped above, so no target is touched for them.
        // waitdisp is written first and apprem second, each in its own update call.
        update(WAIT_DISP_HELPER, rows, "waitdisp",
                (waitDisp, row) -> waitDisp.set("actuallyeffectdate", row.get("actuallyeffectdate")));
        update(APP_REM_HELPER, rows, "appremid",
                (appRem, row) -> appRem.set("effectdate", row.get("actuallyeffectdate")));
    }

    /**
     * 发文完成后，任免信息不再处于审批中
     *
     * @param appRemEntities 发文明细
     */
    public void updateProcessAppremAfterFinish(List<DynamicObject> appRemEntities) {
        update(APP_REM_HELPER, appRemEntities, "appremid", (appRem, row) -> appRem.set("processstatus", "0"));
    }

    private static void update(HRBaseServiceHelper helper, List<DynamicObject> rows, String idField,
            BiConsumer<DynamicObject, DynamicObject> change) {
        // Duplicate ids keep the last row. For example, two rows with appremid 7 leave only the
        // second one to drive record 7's change.
        Map<Long, DynamicObject> rowMap = rows.stream().collect(Collectors.toMap(row -> row.getLong(idField),
                Function.identity(), (first, last) -> last));
        DynamicObject[] targets = helper.loadDynamicObjectArray(rowMap.keySet().toArray());
        for (DynamicObject target : targets) {
            // Each target is matched back by its own id, which is the idField value used as the
            // map key.
            change.accept(target, rowMap.get(target.getLong("id")));
        }
        helper.update(targets);
    }
}

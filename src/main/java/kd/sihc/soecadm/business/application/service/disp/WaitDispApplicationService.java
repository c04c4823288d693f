/*
 * Changes soecadm_waitdisp records: links them to or unlinks them from a dispBatch, sets activity
 * status, and sets effect dates and probation period. Every public method funnels into the private
 * update method, which loads the records by id, runs one change on each and saves them all in one
 * helper call. Each public method therefore only decides which ids to load and what to write. The
 * ids come from a plain list, the keys of a DTO map, the union of three maps, or the waitdisp
 * column of a dispBatch's dispbatchapprem rows.
 */
package kd.sihc.soecadm.business.application.service.disp;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.common.dto.disp.TransDispBatchData2WaitDispDto;

/**
 * description: 待发文人员（任免名单）应用服务
 */
public class WaitDispApplicationService {

    private static final HRBaseServiceHelper WAIT_DISP_HELPER = new HRBaseServiceHelper("soecadm_waitdisp");

    /**
     * 关联待发文人员到发文单并更新活动状态；发文单id为 0 即解除关联
     */
    public void updateDispBatchInfoByIds(List<Long> waitDispIds, long dispBatchId, String dispBatchBillNo,
            String activityStatus) {
        update(waitDispIds, waitDisp -> {
            waitDisp.set("dispbatchid", dispBatchId);
            waitDisp.set("dispbatchbillno", dispBatchBillNo);
            waitDisp.set("activitystatus", activityStatus);
        });
    }

    /**
     * 更新任免名单表的发文单、活动状态、生效日期与试用期
     */
    public void updateDispBatchInfoByIds(List<TransDispBatchData2WaitDispDto> dtos) {
        // Duplicate waitDisp ids keep the last DTO, so each loaded record has exactly one DTO to
        // read in the change below.
        Map<Long, TransDispBatchData2WaitDispDto> dtoMap = dtos.stream().collect(Collectors.toMap(
                TransDispBatchData2WaitDispDto::getWaitDispId, Function.identity(), (first, last) -> last));
        update(dtoMap.keySet(), waitDisp -> {
            TransDispBatchData2WaitDispDto dto = dtoMap.get(waitDisp.getLong("id"));
            waitDisp.set("dispbatchid", dto.getDispBatchId());
            waitDisp.set("dispbatchbillno", dto.getDispBatchBillNo());
            waitDisp.set("activitystatus", dto.getActivityStatus());
            waitDisp.set("planeffectdate", dto.getPlanEffectDate());
            waitDisp.set("actuallyeffectdate", dto.getActuallyEffectDate());
            waitDisp.set("probtionperiod", dto.getProbtionPeriod());
        });
    }

    /**
     * 修改任免名单的活动状态
     */
    public void updateDispBatchStatusByIds(List<Long> waitDispIds, String activityStatus) {
        update(waitDispIds, waitDisp -> waitDisp.set("activitystatus", activityStatus));
    }

    /**
     * 按作废状态更新待发文人员的活动状态
     */
    public void updateDispStatusByIds4Discard(List<Long> waitDispIds, String activityStatus) {
        // This performs the same write as updateDispBatchStatusByIds; the caller passes the
        // discard status itself.
        updateDispBatchStatusByIds(waitDispIds, activityStatus);
    }

    /**
     * 批量更新待任免名单的计划生效日期、实际生效日期和试用期，按待发文人员id给出
     */
    public void updateDispatchData(Map<Long, Date> planEffectDates, Map<Long, Date> actuallyEffectDates,
            Map<Long, Integer> probtionPeriods) {
        // The ids are the union of the three maps' keys, so a record named in any of them is
        // loaded once.
        Set<Long> waitDispIds = new HashSet<>(planEffectDates.keySet());
        waitDispIds.addAll(actuallyEffectDates.keySet());
        waitDispIds.addAll(probtionPeriods.keySet());
        update(waitDispIds, waitDisp -> {
            long id = waitDisp.getLong("id");
            // containsKey is used rather than a null check: a key mapped to null clears the field,
            // while a missing key leaves it unchanged. For example, id 5 present only in
            // probtionPeriods changes just its probation period.
            if (planEffectDates.containsKey(id)) {
                waitDisp.set("planeffectdate", planEffectDates.get(id));
            }
            if (actuallyEffectDates.containsKey(id)) {
                waitDisp.set("actuallyeffectdate", actuallyEffectDates.get(id));
            }
            if (probtionPeriods.containsKey(id)) {
                waitDisp.set("probtionperiod", probtionPeriods.get(id));
            }
        });
    }

    /**
     * 按发文明细更新待发文人员的计划与实际生效日期
     */
    public void updateWaitDispatchDate(DynamicObject dispBatch) {
        Map<Long, DynamicObject> rows = dispBatch.getDynamicObjectCollection("dispbatchapprem").stream()
                .collect(Collectors.toMap(row -> row.getLong("waitdisp"), Function.identity(), (first, last) -> last));
        update(rows.keySet(), waitDisp -> {
            DynamicObject row = rows.get(waitDisp.getLong("id"));
            waitDisp.set("planeffectdate", row.get("planeffectdate"));
            waitDisp.set("actuallyeffectdate", row.get("actuallyeffectdate"));
        });
    }

    private static void update(Collection<Long> waitDispIds, Consumer<DynamicObject> change) {
        DynamicObject[] waitDisps = WAIT_DISP_HELPER.loadDynamicObjectArray(waitDispIds.toArray());
        for (DynamicObject waitDisp : waitDisps) {
            change.accept(waitDisp);
        }
        WAIT_DISP_HELPER.update(waitDisps);
    }
}

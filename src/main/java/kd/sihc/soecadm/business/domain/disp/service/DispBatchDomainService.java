/*
 * Writes back dispatch batches changed by an operation without overwriting their other stored
 * fields. Each batch is reloaded, and only the header fields listed here and the actual effective
 * dates of its entries are copied onto the stored copy before it is saved.
 */
package kd.sihc.soecadm.business.domain.disp.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 发文单领域服务
 */
public class DispBatchDomainService {

    /**
     * 操作中变更的表头字段：单据状态、发文状态、发文类型、作废原因
     */
    private static final List<String> CHANGED_FIELDS = Arrays.asList("billstatus", "dispbillstatus", "disptype",
            "disablereason");

    /**
     * 回写发文单在操作中变更的字段与明细实际生效日期，其余字段保持库中的值；库中没有的发文单整单保存
     *
     * @param dispBatches 发文单
     */
    public void update(DynamicObject[] dispBatches) {
        for (DynamicObject dispBatch : dispBatches) {
            // The helper is bound per batch to that batch's own entity type, so batches of
            // different types can be passed together.
            HRBaseServiceHelper helper = new HRBaseServiceHelper(dispBatch.getDynamicObjectType().getName());
            DynamicObject stored = helper.queryOne(dispBatch.getLong("id"));
            if (stored == null) {
                helper.updateOne(dispBatch);
                continue;
            }
            // Only fields present on the incoming object are copied, so a partially loaded batch
            // leaves the missing ones as stored.
            CHANGED_FIELDS.stream().filter(dispBatch::containsProperty)
                    .forEach(field -> stored.set(field, dispBatch.get(field)));
            Map<Long, Object> actualDates = new HashMap<>();
            dispBatch.getDynamicObjectCollection("dispbatchapprem").stream()
                    .filter(row -> row.containsProperty("actuallyeffectdate")).forEach(row -> actualDates.put(row.getLong("waitdisp"), row.get("actuallyeffectdate")));
            stored.getDynamicObjectCollection("dispbatchapprem").stream()
                    .filter(row -> actualDates.containsKey(row.getLong("waitdisp")))
                    .forEach(row -> row.set("actuallyeffectdate", actualDates.get(row.getLong("waitdisp"))));
            helper.updateOne(stored);
        }
    }
}

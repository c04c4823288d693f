/*
 * Turns the rows entered when a dispatch completes into new soecadm_dispsuspend records tied to
 * one dispBatch id, and saves them all in one call.
 */
package kd.sihc.soecadm.business.application.service.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 暂缓发文人员应用服务
 */
public class DispSuSpendApplicationService {

    private static final HRBaseServiceHelper DISP_SUSPEND_HELPER = new HRBaseServiceHelper("soecadm_dispsuspend");

    /**
     * 保存发文完成时填写的暂缓发文人员，关联到发文单
     *
     * @param suspendRows 暂缓发文人员
     * @param dispBatchId 发文单id
     */
    public void batchSave(DynamicObjectCollection suspendRows, long dispBatchId) {
        DynamicObject[] suspends = suspendRows.stream().map(row -> {
            DynamicObject suspend = DISP_SUSPEND_HELPER.generateEmptyDynamicObject();
            row.getValues().forEach(suspend::set);
            // These are set after all values are copied, so a copied id or dispbatchid cannot win.
            // Id 0 keeps the source row's own id from being reused, and every record gets the
            // given dispBatchId.
            suspend.set("id", 0L);
            suspend.set("dispbatchid", dispBatchId);
            return suspend;
        }).toArray(DynamicObject[]::new);
        DISP_SUSPEND_HELPER.save(suspends);
    }
}

package kd.sihc.soecadm.business.application.service.disp;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.disp.service.DispBatchDomainService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * description: 发文单应用服务
 */
public class DispBatchApplicationService {

    private final DispBatchQueryService dispBatchQueryService = ServiceFactory.getService(DispBatchQueryService.class);

    private final DispBatchDomainService dispBatchDomainService = ServiceFactory.getService(DispBatchDomainService.class);

    /**
     * 更新发文批次号与发文日期
     *
     * @param dispBatchId     发文单id
     * @param dispBatchNumber 发文批次号
     * @param dispDate        发文日期
     */
    public void updateBaseInfo(long dispBatchId, String dispBatchNumber, Date dispDate) {
        DynamicObject dispBatch = dispBatchQueryService.queryDispBatchById(dispBatchId);
        dispBatch.set("dispbatchnumber", dispBatchNumber);
        dispBatch.set("dispdate", dispDate);
        save(dispBatch);
    }

    /**
     * 回写发文单
     *
     * @param dispBatches 发文单
     */
    public void update(DynamicObject[] dispBatches) {
        dispBatchDomainService.update(dispBatches);
    }

    /**
     * 更新发文单的单据状态
     *
     * @param dispBatchIds 发文单id，可为空
     * @param billStatus   单据状态
     */
    public void updateDispBatchStatus(List<Long> dispBatchIds, String billStatus) {
        for (Long dispBatchId : dispBatchIds) {
            DynamicObject dispBatch = dispBatchQueryService.queryDispBatchById(dispBatchId);
            dispBatch.set("billstatus", billStatus);
            save(dispBatch);
        }
    }

    private static void save(DynamicObject dispBatch) {
        new HRBaseServiceHelper(dispBatch.getDynamicObjectType().getName()).updateOne(dispBatch);
    }
}

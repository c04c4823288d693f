/*
 * Edits dispBatch records (batch number, dispatch date, bill status) by loading each through
 * DispBatchQueryService and saving it with a helper built from the record's own entity name. Array
 * updates are passed to DispBatchDomainService. For one appointment record, it also builds a list
 * of maps describing its waitdisp rows that are already on a dispBatch. Both service fields are
 * taken from ServiceFactory once per instance.
 */
package kd.sihc.soecadm.business.application.service.disp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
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
        // Each id is loaded and saved on its own, so n ids mean n queries and n separate saves.
        for (Long dispBatchId : dispBatchIds) {
            DynamicObject dispBatch = dispBatchQueryService.queryDispBatchById(dispBatchId);
            dispBatch.set("billstatus", billStatus);
            save(dispBatch);
        }
    }

    private static void save(DynamicObject dispBatch) {
        // The helper is built from the record's runtime entity name rather than a fixed key, so
        // the record is written back to whichever entity queryDispBatchById returned.
        new HRBaseServiceHelper(dispBatch.getDynamicObjectType().getName()).updateOne(dispBatch);
    }

    /**
     * 返回新的干部证日期对应的岗位：任免信息已发文的岗位（有试用期的）及其人员（empperson）、发文单据编号（dispbillno）、
     * 试用期（probtionperiod）与开始日期（startdate）
     *
     * @param appRemId      任免信息id
     * @param onlyProbation 是否只要有试用期的岗位
     */
    public List<Map<String, Object>> isNewDate4CadreInfoMan(long appRemId, boolean onlyProbation) {
        DynamicObject appRem = new HRBaseServiceHelper("soecadm_apprem").queryOne(appRemId);
        List<Map<String, Object>> posts = new ArrayList<>();
        // Only waitdisp rows of this appRemId whose dispbatchid is above 0, meaning they are
        // already placed on a dispBatch, are read.
        for (DynamicObject waitDisp : new HRBaseServiceHelper("soecadm_waitdisp").query("", new QFilter[] {
            new QFilter("appremid", "=", appRemId), new QFilter("dispbatchid", ">", 0L)})) {
            // A missing appRem skips every row and yields an empty list. With onlyProbation true,
            // a row whose probtionperiod is 0 or less is skipped; with it false, such a row is
            // kept.
            if (appRem == null || onlyProbation && waitDisp.getInt("probtionperiod") <= 0) {
                continue;
            }
            Map<String, Object> post = new HashMap<>(8);
            post.put("empperson", appRem.getLong("employee.id"));
            post.put("dispbillno", waitDisp.getString("dispbatchbillno"));
            post.put("appremid", appRemId);
            post.put("probtionperiod", waitDisp.getInt("probtionperiod"));
            Date actual = waitDisp.getDate("actuallyeffectdate");
            // startdate prefers the actual effect date and falls back to the planned one when no
            // actual date is set yet.
            post.put("startdate", actual == null ? waitDisp.getDate("planeffectdate") : actual);
            posts.add(post);
        }
        return posts;
    }
}

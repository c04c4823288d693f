/*
 * Carries pre-process records onto activity bills. Each implementation decides in solverRec
 * whether its record is finished and hands off to applyRec. applyRec copies the shared fields,
 * passes the bill's task when the record is finished, and saves the bill. attachHandle separately
 * fills a record's attachment text from the platform attachment table.
 */
package kd.sihc.soecadm.business.domain.pre;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

/**
 * description: 前置领域服务，将前置记录带到任免登记的活动单上
 */
public interface PreDomainService {

    /**
     * 附件处理：将记录已上传附件的名称写入附件文本 attachtext；已保存的记录同时更新其存储
     *
     * @param record 前置记录
     */
    static void attachHandle(DynamicObject record) {
        String formId = record.getDataEntityType().getName();
        // Attachments are matched by the record's entity name and its primary key.
        DynamicObject[] attachments = new HRBaseServiceHelper("bos_attachment").query("name", new QFilter[] {
            new QFilter("formid", "=", formId), new QFilter("interid", "=", record.getPkValue())});
        String attachText = Arrays.stream(attachments).map(attachment -> attachment.getString("name"))
            .collect(Collectors.joining(","));
        // No attachments give an empty string. The in-memory record is always set, while storage
        // is updated only when the record has a key and a stored copy exists.
        record.set("attachtext", attachText);
        HRBaseServiceHelper helper = new HRBaseServiceHelper(formId);
        DynamicObject stored = record.getPkValue() == null ? null : helper.queryOne(record.getPkValue());
        if (stored != null) {
            stored.set("attachtext", attachText);
            helper.updateOne(stored);
        }
    }

    /**
     * 处理前置：将前置记录带到一张活动单上
     *
     * @param bill      活动单
     * @param preRecord 前置记录
     */
    void solverRec(DynamicObject bill, DynamicObject preRecord);

    /**
     * 已终止（活动状态 2）的单据不处理；其余单据取前置记录与单据共有的字段，前置已完成时通过任务，然后保存
     *
     * @param bill      活动单
     * @param preRecord 前置记录
     * @param preDone   前置是否已完成
     */
    default void applyRec(DynamicObject bill, DynamicObject preRecord, boolean preDone) {
        // Status "2" returns at once, so the bill is neither changed nor saved.
        if ("2".equals(bill.getString("activitystatus"))) {
            return;
        }
        String billEntity = bill.getDataEntityType().getName();
        Set<String> billFields = EntityFieldUtils.getAllFields(billEntity);
        // Copies only fields defined on both entities and loaded on the record. id is excluded so
        // the bill keeps its own key. For example, a record with id, motionstatus and remark
        // copied onto a bill with id and remark transfers only remark.
        EntityFieldUtils.getAllFields(preRecord.getDataEntityType().getName()).stream()
            .filter(field -> !"id".equals(field) && billFields.contains(field) && preRecord.containsProperty(field))
            .forEach(field -> bill.set(field, preRecord.get(field)));
        if (preDone) {
            // Task passing runs before the save below.
            ServiceFactory.getService(ActivityBillApplicationService.class).batchThroughTask(new DynamicObject[] {bill});
        }
        CommonRepository.update(new DynamicObject[] {bill}, billEntity);
    }
}

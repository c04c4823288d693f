/*
 * Saves temporary attachments for business entities from JSON carried in the operate option's
 * pop_attachment_data variable. updateAttachment opens a new transaction and parses the JSON once
 * into a list of maps. For each entity it stores that same list under the given panel key through
 * AttachmentServiceHelper.saveTempAttachments, either directly or as a thread-pool task. The
 * option given at construction is the only state and is read on each call.
 */
package kd.sihc.soecadm.opplugin.validator.util;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.threads.ThreadPools;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 附件处理
 *
 *
 */
public class PopAttachmentHelper {

    OperateOption option;

    public PopAttachmentHelper(OperateOption option) {
        this.option = option;
    }

    public OperateOption getOption() {
        return option;
    }

    /**
     * 修改附件
     *
     * @param dataEntities 业务数据
     * @param entityNum    实体标识
     * @param attachPanel  附件面板标识
     * @param sync         是否在线程池中保存附件
     */
    public void updateAttachment(DynamicObject[] dataEntities, String entityNum, String attachPanel, boolean sync) {
        // 创建新事务
        try (TXHandle txHandle = TX.requiresNew()) {
            // Any exception marks the new transaction for rollback and is rethrown, and the
            // try-with-resources then closes the handle.
            try {
                OperateOption opOption = this.getOption();

                // A missing or empty variable means no attachment is saved, though the new
                // transaction is still opened and closed.
                String attachmentDataStr = opOption.getVariableValue("pop_attachment_data", null);
                if (StringUtils.isNotEmpty(attachmentDataStr)) {
                    // 获取附件数据
                    List<Map<String, Object>> attachmentData = SerializationUtils.fromJsonStringToList(attachmentDataStr, Map.class);
                    // 处理附件
                    for (DynamicObject entity : dataEntities) {
                        // 保存附件
                        if (sync) {
                            // When sync is true, the save is handed to the pool as a task instead
                            // of running on the calling thread.
                            doUpdateAttachmentSync(attachmentData, entity, attachPanel);
                        } else {
                            doUpdateAttachment(attachmentData, entity, attachPanel);
                        }
                    }
                }
            } catch (Exception exception) {
                // 回滚事务
                txHandle.markRollback();
                throw exception;
            }
        }
    }

    private void doUpdateAttachment(List<Map<String, Object>> attachmentData, DynamicObject entity, String attachPanel) {
        // 业务实体的主键值
        Object pkValue = entity.getPkValue();
        // 构建附件参数
        Map<String, Object> attachmentMap = Maps.newHashMapWithExpectedSize(1);
        // A single-entry map is keyed by the panel id, and every entity receives the same parsed
        // attachment list.
        attachmentMap.put(attachPanel, attachmentData);
        // The form id is the entity type name, and its cached metadata supplies the app id that
        // the attachment service takes.
        String formId = entity.getDataEntityType().getName();
        // 获取业务领域
        String appId = EntityMetadataCache.getDataEntityType(formId).getAppId();
        // 更新附件
        AttachmentServiceHelper.saveTempAttachments(formId, pkValue, appId, attachmentMap);
    }

    private void doUpdateAttachmentSync(List<Map<String, Object>> attachmentData, DynamicObject entity, String attachPanel) {
        // The task captures entity, panel and data, and repeats the direct path's steps unchanged.
        ThreadPools.executeOnce("InvestigationSolutionBillFinishOp.updateAttachment", () -> {
            // 业务实体的主键值
            Object pkValue = entity.getPkValue();
            // 构建附件参数
            Map<String, Object> attachmentMap = Maps.newHashMapWithExpectedSize(1);
            attachmentMap.put(attachPanel, attachmentData);

            String formId = entity.getDataEntityType().getName();
            // 获取业务领域
            String appId = EntityMetadataCache.getDataEntityType(formId).getAppId();

            // 更新附件
            AttachmentServiceHelper.saveTempAttachments(formId, pkValue, appId, attachmentMap);
        });
    }
}

/*
 * Stand-in for the platform's attachment service: attachments are rows of "bos_attachment" in the
 * in-memory store, each naming its form, the pk of its business row, the app and the panel.
 */
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachmentServiceHelper {

    private static final HRBaseServiceHelper ATTACHMENTS = new HRBaseServiceHelper("bos_attachment");

    private AttachmentServiceHelper() {
    }

    /** Saves the attachments given per panel key for the business row. */
    @SuppressWarnings("unchecked")
    public static void saveTempAttachments(String formId, Object pkValue, String appId, Map<String, Object> attachments) {
        attachments.forEach((panel, items) -> ((List<Map<String, Object>>) items).forEach(item -> {
            DynamicObject attachment = ATTACHMENTS.generateEmptyDynamicObject();
            item.forEach(attachment::set);
            attachment.set("id", 0L);
            attachment.set("formid", formId);
            attachment.set("interid", pkValue);
            attachment.set("appid", appId);
            attachment.set("attachmentpanel", panel);
            ATTACHMENTS.saveOne(attachment);
        }));
    }
}

/*
 * Stand-in for the platform's message service, a whole outside service: each to-do message sent
 * is recorded as a row of "bos_message" in the in-memory store, one per receiver, with its title,
 * content and source bill.
 */
package kd.bos.servicehelper.message;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class MessageServiceHelper {

    private static final HRBaseServiceHelper MESSAGES = new HRBaseServiceHelper("bos_message");

    private MessageServiceHelper() {
    }

    public static void sendTodo(String title, String content, Collection<String> receivers, String sourceBill) {
        for (String receiver : receivers) {
            DynamicObject message = MESSAGES.generateEmptyDynamicObject();
            message.set("title", title);
            message.set("content", content);
            message.set("receiver", receiver);
            message.set("sourcebill", sourceBill);
            MESSAGES.saveOne(message);
        }
    }
}

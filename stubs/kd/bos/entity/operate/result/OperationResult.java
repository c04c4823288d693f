/*
 * Stand-in for the platform's operation result: success, the ids of the rows that went through,
 * and every message of the operation.
 */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private boolean success = true;

    private boolean showMessage = true;

    private String message;

    private final List<Object> successPkIds = new ArrayList<>();

    private final List<String> messages = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    /** The validation and failure messages, in the order they arose. */
    public List<String> getMessages() {
        return messages;
    }
}

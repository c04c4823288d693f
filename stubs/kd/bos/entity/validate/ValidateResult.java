/*
 * Stand-in for the platform's validation result: the rows a validator rejected with their
 * messages, and an overall success flag and message.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

public class ValidateResult {

    private final Map<ExtendedDataEntity, List<String>> errors = new LinkedHashMap<>();

    private boolean success = true;

    private String message;

    private List<Object> successPkIds = new ArrayList<>();

    public void addError(ExtendedDataEntity dataEntity, String message) {
        errors.computeIfAbsent(dataEntity, row -> new ArrayList<>()).add(message);
        success = false;
    }

    /** The rejected rows, each with its messages in the order given. */
    public Map<ExtendedDataEntity, List<String>> getErrors() {
        return errors;
    }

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

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }
}

/*
 * Stand-in for the sibling product's business result: success, a message and the data.
 */
package kd.sihc.soebs.common.entity;

public class BizResult<T> {

    private final Boolean success;

    private final String message;

    private final T data;

    private BizResult(Boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static <T> BizResult<T> success(T data) {
        return new BizResult<>(Boolean.TRUE, null, data);
    }

    public static <T> BizResult<T> fail(String message) {
        return new BizResult<>(Boolean.FALSE, message, null);
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BizResult{success=" + success + ", message=" + message + ", data=" + data + "}";
    }
}

/*
 * Stand-in for the sibling product's service response: success, a message and a result.
 */
package kd.sihc.soebs.common.constants.dto.response;

public class ResponseDTO<T> {

    private final Boolean success;

    private final String message;

    private final T result;

    public ResponseDTO(Boolean success, String message, T result) {
        this.success = success;
        this.message = message;
        this.result = result;
    }

    public static <T> ResponseDTO<T> success(T result) {
        return new ResponseDTO<>(Boolean.TRUE, null, result);
    }

    public static <T> ResponseDTO<T> fail(String message, T result) {
        return new ResponseDTO<>(Boolean.FALSE, message, result);
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}

/*
 * Stand-in for the platform's request context: the current user and a trace id, one for the whole
 * process.
 */
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    private volatile String userId = "0";

    private final String traceId = java.util.UUID.randomUUID().toString().replace("-", "");

    public static RequestContext get() {
        return CONTEXT;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCurrUserId() {
        return Long.parseLong(userId);
    }

    public String getTraceId() {
        return traceId;
    }
}

package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/** Runs an operation through the runner from JSON written with single quotes, and reads its output. */
public final class Jobs {

    private final JSONObject output;

    private Jobs(JSONObject output) {
        this.output = output;
    }

    public static Jobs run(String json) {
        return new Jobs(Runner.run(JSON.parseObject(json.replace('\'', '"'), Feature.OrderedField)));
    }

    public boolean success() {
        return output.getBooleanValue("success");
    }

    /** The operation's own message (an op plugin's setMessage, or the failure). */
    public String message() {
        return output.getString("message");
    }

    public JSONArray messages() {
        return output.getJSONArray("messages");
    }

    public JSONArray successPkIds() {
        return output.getJSONArray("successPkIds");
    }

    /** The stored row of the entity with the id, or null. */
    public JSONObject row(String entity, long id) {
        JSONArray rows = output.getJSONObject("store").getJSONArray(entity);
        return rows == null ? null : rows.stream().map(JSONObject.class::cast)
                .filter(row -> row.getLongValue("id") == id).findFirst().orElse(null);
    }

    public JSONArray rows(String entity) {
        JSONArray rows = output.getJSONObject("store").getJSONArray(entity);
        return rows == null ? new JSONArray() : rows;
    }
}

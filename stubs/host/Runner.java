/*
 * The host's part: runs one entity operation from a JSON file. The file gives the user, the store,
 * the entity, the operation key, the rows (by "ids" from the store, or whole as "entities") and the
 * option variables; a JSON object given for a variable is handed on as a serialized data entity.
 * It prints the operation result and then the store as JSON.
 */
package host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public final class Runner {

    private Runner() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: Runner <operation.json>");
            System.exit(2);
        }
        JSONObject input = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8),
                Feature.OrderedField);
        System.out.println(JSON.toJSONString(run(input), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue));
    }

    /** Fills a fresh store from the input, runs its operation, waits for background work, and answers the result and the store. */
    public static JSONObject run(JSONObject input) {
        Store.clear();
        RequestContext.get().setUserId(String.valueOf(input.getLongValue("user")));
        JSONObject store = input.getJSONObject("store");
        if (store != null) {
            store.forEach((entity, rows) -> ((JSONArray) rows)
                    .forEach(row -> Store.save(entity, Json.toObject((JSONObject) row, entity))));
        }
        String entity = input.getString("entity");
        List<DynamicObject> rows = new ArrayList<>();
        JSONArray entities = input.getJSONArray("entities");
        if (entities != null) {
            entities.forEach(row -> rows.add(Json.toObject((JSONObject) row, entity)));
        }
        JSONArray ids = input.getJSONArray("ids");
        if (ids != null) {
            for (Object id : ids) {
                DynamicObject row = Store.find(entity, ((Number) id).longValue());
                if (row == null) {
                    throw new IllegalArgumentException("no row " + id + " in " + entity);
                }
                rows.add(row);
            }
        }
        OperateOption option = OperateOption.create();
        JSONObject variables = input.getJSONObject("option");
        if (variables != null) {
            for (Map.Entry<String, Object> variable : variables.entrySet()) {
                Object value = variable.getValue();
                option.setVariableValue(variable.getKey(), value instanceof JSONObject
                        ? SerializationUtils.serializeToBase64(Json.toObject((JSONObject) value, null))
                        : value instanceof JSONArray ? ((JSONArray) value).toJSONString() : String.valueOf(value));
            }
        }
        OperationResult result = OperationServiceHelper.executeOperate(input.getString("operation"), entity,
                rows.toArray(new DynamicObject[0]), option);
        Background.await();

        JSONObject output = new JSONObject(true);
        output.put("success", result.isSuccess());
        output.put("successPkIds", result.getSuccessPkIds());
        output.put("message", result.getMessage());
        output.put("messages", result.getMessages());
        JSONObject dump = new JSONObject(true);
        Store.dump().forEach((name, stored) -> {
            JSONArray array = new JSONArray();
            stored.forEach(row -> array.add(Json.toJson(row, false)));
            dump.put(name, array);
        });
        output.put("store", dump);
        return output;
    }
}

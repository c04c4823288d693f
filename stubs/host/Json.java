/*
 * The host's part: turns JSON into data entities and back. Nested objects become referenced
 * objects, arrays of objects entry rows, whole numbers longs; a "$type" member names the entity,
 * and {"$date": "yyyy-MM-dd"} is a date.
 */
package host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public final class Json {

    private static final String TYPE = "$type";

    private Json() {
    }

    public static DynamicObject toObject(JSONObject json, String entity) {
        String type = json.containsKey(TYPE) ? json.getString(TYPE) : entity;
        DynamicObject row = new DynamicObject(type == null ? null : new DynamicObjectType(type));
        for (Map.Entry<String, Object> member : json.entrySet()) {
            if (!TYPE.equals(member.getKey())) {
                row.set(member.getKey(), toValue(member.getValue()));
            }
        }
        return withMulBasedata(row);
    }

    /** Gives each multi-basedata field of the row's entity (metadata `<entity>.mulbasedata`) its own collection kind, empty when not given. */
    public static DynamicObject withMulBasedata(DynamicObject row) {
        if (row.getDynamicObjectType() != null) {
            for (String field : Metadata.list(row.getDynamicObjectType().getName() + ".mulbasedata")) {
                MulBasedataDynamicObjectCollection values = new MulBasedataDynamicObjectCollection();
                values.addAll(row.getDynamicObjectCollection(field));
                row.set(field, values);
            }
        }
        return row;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject && ((JSONObject) value).containsKey("$date")) {
            // {"$date": "yyyy-MM-dd"} is a date value, for code that reads a date with get
            DynamicObject holder = new DynamicObject(null);
            holder.set("date", ((JSONObject) value).getString("$date"));
            return holder.getDate("date");
        }
        if (value instanceof JSONObject) {
            return toObject((JSONObject) value, null);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            if (!array.isEmpty() && array.stream().allMatch(JSONObject.class::isInstance)) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                array.forEach(item -> rows.add(toObject((JSONObject) item, null)));
                return rows;
            }
            List<Object> items = new ArrayList<>();
            array.forEach(item -> items.add(toValue(item)));
            return items;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }

    public static JSONObject toJson(DynamicObject row, boolean withType) {
        JSONObject json = new JSONObject(true);
        if (withType && row.getDynamicObjectType() != null) {
            json.put(TYPE, row.getDynamicObjectType().getName());
        }
        row.getValues().forEach((name, value) -> json.put(name, toJsonValue(value, withType)));
        return json;
    }

    private static Object toJsonValue(Object value, boolean withType) {
        if (value instanceof DynamicObject) {
            return toJson((DynamicObject) value, withType);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            ((List<?>) value).forEach(item -> array.add(toJsonValue(item, withType)));
            return array;
        }
        if (value instanceof Date) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
            return time.endsWith(" 00:00:00") ? time.substring(0, 10) : time;
        }
        return value;
    }
}

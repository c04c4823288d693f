/*
 * Stand-in for the platform's serialization helpers: a data entity travels as Base64 of its JSON,
 * so that a form can hand a pop-up's data to an operation in an option variable.
 */
package kd.bos.dataentity.serialization;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import host.Json;
import kd.bos.dataentity.entity.DynamicObject;

public class SerializationUtils {

    private SerializationUtils() {
    }

    public static String serializeToBase64(Object value) {
        String text = Json.toJson((DynamicObject) value, true).toJSONString();
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static Object deSerializeFromBase64(String text) {
        String json = new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        return Json.toObject(JSON.parseObject(json, Feature.OrderedField), null);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonStringToList(String text, Class<?> type) {
        return (List<T>) JSON.parseArray(text, type);
    }
}

/*
 * Stand-in for the platform's data entity serializer: here the text of a data entity is its JSON
 * (as the runner reads it: nested objects are references, arrays of objects entry rows), read back
 * as an entity of the given type.
 */
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import host.Json;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DataEntitySerializer {

    private DataEntitySerializer() {
    }

    public static Object deSerializerFromString(String text, DynamicObjectType type) {
        return Json.toObject(JSON.parseObject(text, Feature.OrderedField), type.getName());
    }
}

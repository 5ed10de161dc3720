/*
 * Turns JSON text into objects through JsonMapper, and turns objects into JSON text by reflection.
 * toJsonObject walks the object's class and each superclass, and toJsonValue decides how each
 * field value is written, recursing into lists and nested objects.
 */
package app.json;

import app.helper.JsonMapper;
import app.helper.TypeChecks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object mapping for the server's JSON: reading goes through JsonMapper, writing is its mirror
 * (fields by name, walking the superclasses), so what toJson writes fromJson reads back.
 */
public class JsonParser {

    public <T> T parse(String json, Class<T> clazz) throws JSONException {
        // new JSONObject throws JSONException on text that is not a JSON object, and parse passes
        // it on.
        return JsonMapper.fromJson(clazz, new JSONObject(json));
    }

    public <T> T fromJson(String json, Class<T> clazz) throws JSONException {
        return parse(json, clazz);
    }

    public String toJson(Object object) throws Exception {
        return toJsonObject(object).toString();
    }

    private JSONObject toJsonObject(Object object) throws Exception {
        JSONObject json = new JSONObject();
        Class<?> classType = object.getClass();
        // Stops at Object. If a subclass and a superclass declare the same field name, the
        // superclass value is put later and replaces the subclass value under that key.
        while (classType != Object.class) {
            for (Field field : classType.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Needed to read private fields. Without it, field.get throws for them.
                field.setAccessible(true);
                Object value = field.get(object);
                // A null field is left out, so its key is absent rather than JSON null.
                if (value == null) {
                    continue;
                }
                json.put(field.getName(), toJsonValue(value));
            }
            classType = classType.getSuperclass();
        }
        return json;
    }

    private Object toJsonValue(Object value) throws Exception {
        Class<?> type = value.getClass();
        // Values of these types go into the JSONObject unchanged. Any other class is walked field
        // by field.
        if (TypeChecks.isString(type) || TypeChecks.isInt(type) || TypeChecks.isBoolean(type)
                || TypeChecks.isDouble(type) || TypeChecks.isLong(type) || TypeChecks.isFloat(type)) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                // A null item becomes JSONObject.NULL, so the array keeps every position.
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        return toJsonObject(value);
    }
}

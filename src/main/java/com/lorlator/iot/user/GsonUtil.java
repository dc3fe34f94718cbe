/*
 * Parses JSON text into MapBean and List trees whose leaves are strings, and serializes objects
 * with a shared Gson configured for pretty printing and no HTML escaping. The string overloads
 * parse once, then recursive private helpers walk objects and arrays.
 */
package com.lorlator.iot.user;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GsonUtil {

    private static final Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping().create();

    /*
     * 转成map或列表
     *
     */
    public static MapBean toMap(String jsonData) {
        return toMap(parseJson(jsonData));
    }

    public static List toList(String jsonData) {
        return toList(parseJsonArray(jsonData));
    }

    /*
     * 转成json
     *
     */
    private static JsonObject parseJson(String jsonData) {
        // Gson throws on malformed text, and getAsJsonObject throws when the root is not an
        // object.
        return new JsonParser().parse(jsonData).getAsJsonObject();
    }
    private static JsonArray parseJsonArray(String jsonData) {
        return new JsonParser().parse(jsonData).getAsJsonArray();
    }
    /*
     * 转成map的，
     * 采用递归判断解析
     *
     */
    private static MapBean toMap(JsonObject jsonObject) {
        MapBean result = MapBean.Create();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Each primitive becomes its string form, so 200 is stored as "200" and true as
            // "true", and MapBean's num and is parse these back. A JSON null matches no branch, so
            // its key is left out of the map.
            if (value instanceof JsonArray)
                result.put(key, toList((JsonArray) value));
            else if (value instanceof JsonObject)
                result.put(key, toMap((JsonObject) value));
            else if (value instanceof JsonPrimitive) {
                // 数字之类走这里
                result.put(key, ((JsonPrimitive) value).getAsString());
            }
        }
        return result;
    }

    /*
     * 转成list的，
     * 采用递归判断解析
     *
     */
    private static List toList(JsonArray jsonArray) {
        List result = new ArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            Object value = jsonArray.get(i);
            // Unlike the map walk, a JSON null here is kept as a null element so indexes stay
            // aligned with the array.
            if (value instanceof JsonArray)
                result.add(toList((JsonArray) value));
            else if (value instanceof JsonObject)
                result.add(toMap((JsonObject) value));
            else
                result.add(value instanceof JsonPrimitive ? ((JsonPrimitive) value).getAsString() : null);
        }
        return result;
    }

    public static String toJson(Object obj) {
        // Output spans several lines and keeps characters such as < and & unescaped.
        return gson.toJson(obj);
    }
    public static <T> T toBean(String json, Class<T> typeBean) {
        return gson.fromJson(json, typeBean);
    }
}

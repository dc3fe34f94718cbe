/*
 * Turns JSON text into plain nested structures and back through Gson. Objects become MapBean
 * instances and arrays become lists, built by the mutually recursive toMap and toList, and every
 * primitive is kept as its string form. toJson and toBean go straight through one shared Gson
 * instance.
 */
package com.lorlator.iot.devices;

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

    /**
     * Output is pretty-printed, and characters such as < and & are written as they are, not as
     * unicode escapes.
     */
    private static final Gson gson = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    public static MapBean toMap(String data) {
        return toMap(parseJson(data));
    }

    public static List toList(String data) {
        return toList(parseJsonArray(data));
    }

    private static JsonObject parseJson(String data) {
        // getAsJsonObject throws IllegalStateException when the text parses to anything other than
        // an object, such as an array.
        return new JsonParser().parse(data).getAsJsonObject();
    }

    private static JsonArray parseJsonArray(String data) {
        return new JsonParser().parse(data).getAsJsonArray();
    }

    private static MapBean toMap(JsonObject json) {
        MapBean map = MapBean.Create();

        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String key = entry.getKey();
            Object object = entry.getValue();

            // Numbers and booleans become strings, so 5 is stored as "5". A JSON null matches no
            // branch, and its key is left out of the map.
            if (object instanceof JsonArray)
                map.put(key, toList((JsonArray) object));
            else if (object instanceof JsonObject)
                map.put(key, toMap((JsonObject) object));
            else if (object instanceof JsonPrimitive)
                map.put(key, ((JsonPrimitive) object).getAsString());
        }

        return map;
    }

    private static List toList(JsonArray array) {
        List list = new ArrayList();

        for (int i = 0, size = array.size(); i < size; i++) {
            JsonElement element = array.get(i);

            // Unlike in toMap, a null element is kept as a null entry, so list positions still
            // line up with the array.
            if (element instanceof JsonArray)
                list.add(toList((JsonArray) element));
            else if (element instanceof JsonObject)
                list.add(toMap((JsonObject) element));
            else
                list.add(element instanceof JsonPrimitive ? ((JsonPrimitive) element).getAsString() : null);
        }

        return list;
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T toBean(String data, Class<T> clazz) {
        return gson.fromJson(data, clazz);
    }
}

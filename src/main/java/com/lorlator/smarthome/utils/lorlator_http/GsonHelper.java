/*
 * Converts JSON text into nested SmartMap and List structures, and converts between Java objects
 * and JSON with one shared Gson instance. The public toMap and toList trim the text and parse it,
 * then hand the tree to private toMap and toList, which call each other for each nested object or
 * array. Every JSON primitive is stored as its string form, so numbers and booleans come back as
 * strings, and JSON null values are dropped. SmartMap's typed readers parse these strings back
 * into values.
 */
package com.lorlator.smarthome.utils.lorlator_http;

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
import java.util.Set;

public class GsonHelper {
	/**
	 * Pretty printing makes toJson output span several lines, and turning off HTML escaping leaves
	 * characters such as < and = literal.
	 */
	private static final Gson gson = new GsonBuilder()
			.setPrettyPrinting()
			.disableHtmlEscaping()
			.create();

	public static SmartMap toMap(String json) {
		JsonObject jsonObject = parseJson(json);
		return toMap(jsonObject);
	}

	public static List toList(String json) {
		JsonArray jsonArray = parseJsonArray(json);
		return toList(jsonArray);
	}

	private static JsonObject parseJson(String json) {
		json = json.trim();
		// Text not wrapped in braces becomes an empty object; for example "  [1]  " passed to
		// toMap yields an empty SmartMap rather than an error.
		if (!json.startsWith("{") || !json.endsWith("}")) json = "{}";
		return new JsonParser().parse(json).getAsJsonObject();
	}

	private static JsonArray parseJsonArray(String json) {
		json = json.trim();
		// The same rule applies to arrays: "{}" passed to toList yields an empty list.
		if (!json.startsWith("[") || !json.endsWith("]")) json = "[]";
		return new JsonParser().parse(json).getAsJsonArray();
	}

	private static SmartMap toMap(JsonObject jsonObject) {
		SmartMap map = SmartMap.Create();
		Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
		for (Map.Entry<String, JsonElement> entry : entrySet) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// JsonNull matches none of the branches, so {"a":null} produces a map with no "a" key.
			if (value instanceof JsonArray) {
				map.put(key, toList((JsonArray) value));
			} else if (value instanceof JsonObject) {
				map.put(key, toMap((JsonObject) value));
			} else if (value instanceof JsonPrimitive) {
				// Each primitive becomes a string: 5 is stored as "5" and true as "true".
				map.put(key, ((JsonPrimitive) value).getAsString());
			}
		}
		return map;
	}

	private static List toList(JsonArray jsonArray) {
		List list = new ArrayList();
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement object = jsonArray.get(i);
			if (object instanceof JsonArray) {
				list.add(toList((JsonArray) object));
			} else if (object instanceof JsonObject) {
				list.add(toMap((JsonObject) object));
			} else if (object instanceof JsonPrimitive) {
				JsonPrimitive primitive = (JsonPrimitive) object;
				list.add(primitive.getAsString());
			}
		}
		return list;
	}

	public static String toJson(Object javaBean) {
		return gson.toJson(javaBean);
	}

	/**
	 * Gson throws on malformed content; SmartMap.map2Bean catches that and returns null.
	 */
	public static <T> T toBean(String content, Class<T> type) {
		return gson.fromJson(content, type);
	}

}

/*
 * Provides a String-to-Object HashMap with chainable setters and typed readers that fall back to
 * defaults, matching the nested maps, lists and string primitives that GsonHelper builds. Each
 * number reader accepts either its own boxed type or a string, so that values parsed from JSON can
 * be read as numbers. The map and list readers never return null, and map2Bean converts the map to
 * a typed object through a JSON round trip.
 */
package com.lorlator.smarthome.utils.lorlator_http;

import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartMap extends HashMap<String, Object> {


	public static SmartMap Create() {
		return new SmartMap();
	}

	public final SmartMap set(String key, Object value) {
		put(key, value);
		return this;
	}

	public <T> T got(String key) {
		return (T) get(key);
	}

	public boolean has(String key) {
		return get(key) != null;
	}

	public String str(String key) {
		return str(key, "");
	}

	public String str(String key, String defaultValue) {
		// Any non-null value is converted with String.valueOf, so a nested map yields its toString
		// text.
		return get(key) != null ? String.valueOf(get(key)) : defaultValue;
	}

	public int num(String key) {
		// The int reader defaults to -1, while the double, float and long readers default to 0.
		return num(key, -1);
	}

	public int num(String key, int defaultValue) {
		int result = defaultValue;
		Object obj = get(key);
		if (O.iE(obj)) {
			//default;
		} else if (obj instanceof Integer) {
			result = got(key);
		} else if (obj instanceof String) {
			String s = (String)obj;
			if (O.iaN(s)) {
				result = Integer.parseInt(s);
			}
		}
		return result;
	}

	public String numStr(String key) {
		return String.valueOf(num(key));
	}

	public String numStr(String key, int defaultValue) {
		return String.valueOf(num(key, defaultValue));
	}

	public double double_num(String key) {
		return double_num(key, 0D);
	}

	/**
	 * As with num, a stored Float or Integer is not accepted here; only a Double or a string
	 * qualifies.
	 */
	public double double_num(String key, double defaultValue) {
		double result = defaultValue;
		Object obj = get(key);
		if (O.iE(obj)) {
			//default;
		} else if (obj instanceof Double) {
			result = got(key);
		} else if (obj instanceof String) {
			String s = (String)obj;
			if (O.iaN(s)) {
				result = Double.parseDouble(s);
			}
		}
		return result;
	}

	public float float_num(String key) {
		return float_num(key, 0F);
	}

	public float float_num(String key, float defaultValue) {
		float result = defaultValue;
		Object obj = get(key);
		if (O.iE(obj)) {
			//default;
		} else if (obj instanceof Float) {
			result = got(key);
		} else if (obj instanceof String) {
			String s = (String)obj;
			if (O.iaN(s)) {
				result = Float.parseFloat(s);
			}
		}
		return result;
	}

	public long long_num(String key) {
		return long_num(key, 0L);
	}

	public long long_num(String key, long defaultValue) {
		long result = defaultValue;
		Object obj = get(key);
		if (O.iE(obj)) {
			//default;
		} else if (obj instanceof Long) {
			result = got(key);
		} else if (obj instanceof String) {
			String s = (String)obj;
			if (O.iaN(s)) {
				result = Long.parseLong(s);
			}
		}
		return result;
	}

	public boolean is(String key) {
		Object obj = get(key);
		boolean result = false;
		if (obj instanceof Boolean) {
			result = got(key);
		} else if (O.iNE(obj) && obj instanceof CharSequence) {
			// The match is exact and case-sensitive: "true" gives true, but "TRUE" and "1" give
			// false.
			result = "true".equals(obj);
		}
		return result;
	}

	public boolean isnt(String key) {
		return !is(key);
	}

	public SmartMap addAll(Map<String, ?> map) {
		putAll(map);
		return this;
	}

	public SmartMap clean() {
		clear();
		return this;
	}


	public SmartMap map(String key) {
		Object obj = get(key);
		// Only SmartMap values are returned; a plain HashMap stored under the key yields a new
		// empty SmartMap, even though isMap reports true, and writes to that new map are not
		// stored back.
		return obj instanceof SmartMap ? (SmartMap)obj : Create();
	}

	public boolean isMap(String key) {
		return get(key) instanceof Map;
	}

	public <T> List<T> list(String key) {
		// The stored list itself is returned; an absent key yields a fresh list that is not
		// stored, and a non-List value throws ClassCastException here.
		List list = got(key);
		return list == null ? new ArrayList() : list;
	}

	public List<SmartMap> mapList(String key) {
		List list = got(key);
		// Element types are not checked, and lists from GsonHelper may hold strings or lists
		// alongside SmartMaps.
		return list == null ? new ArrayList() : list;
	}

	public boolean isList(String key) {
		return get(key) instanceof List;
	}

	public static <T> T map2Bean(SmartMap smartMap, Class<T> clazz) {
		try{
			// The map is written to JSON and read back as the target class, and any failure is
			// logged and turned into a null result.
			return GsonHelper.toBean(GsonHelper.toJson(smartMap), clazz);
		}catch (Throwable e){
			e.printStackTrace();
			L.e("exchange2Bean Throwable=", e);
			return null;
		}
	}
}

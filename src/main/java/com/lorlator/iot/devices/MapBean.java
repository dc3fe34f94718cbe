/*
 * Wraps a string-keyed HashMap with chainable setters and typed getters that turn stored values
 * into the wanted type. They fall back to a default when a key is absent, empty or holds another
 * type. Numeric getters take the matching boxed type directly, or a String that iaN accepts and
 * that then parses, so maps decoded from JSON can be read without casting. isEmptyValue decides
 * emptiness for strings, arrays, collections, maps and Android sparse arrays, and the numeric and
 * boolean getters rely on it.
 */
package com.lorlator.iot.devices;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class MapBean extends HashMap<String, Object> {
    public static MapBean Create() {
        return new MapBean();
    }

    public static MapBean By(String key, Object value) {
        return new MapBean().set(key, value);
    }

    public static MapBean By(Map<String, Object> map) {
        return new MapBean().addAll(map);
    }

    public final MapBean set(String key, Object value) {
        put(key, value);
        return this;
    }

    /**
     * The cast is unchecked, so a value of the wrong type is not caught here. It fails with
     * ClassCastException where the caller assigns or unboxes the result.
     */
    public <T> T got(String key) {
        return (T) get(key);
    }

    /**
     * A key mapped to null counts as absent, just like a missing key.
     */
    public boolean has(String key) {
        return (get(key) != null);
    }

    public String str(String key) {
        return str(key, "");
    }

    /**
     * Non-string values go through String.valueOf, so an Integer 5 gives "5" and a Double 5.0
     * gives "5.0".
     */
    public String str(String key, String def) {
        if(get(key) != null)
            return String.valueOf(get(key));
        else
            return def;
    }

    public int num(String key) {
        return num(key, -1);
    }

    /**
     * Example: "42" gives 42. "4.5" and "99999999999" pass iaN, but parseInt throws, so def is
     * returned. A Double 3.0 is neither Integer nor String and also gives def.
     */
    public int num(String key, int def) {
        Object value = get(key);
        if (isEmptyValue(value))
            return def;
        if (value instanceof Integer)
            return got(key);
        if (value instanceof String && iaN((String) value))
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {
            }
        return def;
    }

    public String numStr(String key) {
        return String.valueOf(num(key));
    }

    public String numStr(String key, int def) {
        return String.valueOf(num(key, def));
    }

    public double double_num(String key) {
        return double_num(key, 0);
    }

    /**
     * Only a Double or a numeric String is converted, so an Integer value yields def.
     */
    public double double_num(String key, double def) {
        Object value = get(key);
        if (isEmptyValue(value))
            return def;
        if (value instanceof Double)
            return got(key);
        if (value instanceof String && iaN((String) value))
            return Double.parseDouble((String) value);
        return def;
    }

    public float float_num(String key) {
        return float_num(key, 0);
    }

    public float float_num(String key, float def) {
        Object value = get(key);
        if (isEmptyValue(value))
            return def;
        if (value instanceof Float)
            return got(key);
        if (value instanceof String && iaN((String) value))
            return Float.parseFloat((String) value);
        return def;
    }

    public long long_num(String key) {
        return long_num(key, 0);
    }

    public long long_num(String key, long def) {
        Object value = get(key);
        if (isEmptyValue(value))
            return def;
        if (value instanceof Long)
            return got(key);
        if (value instanceof String && iaN((String) value))
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignored) {
            }
        return def;
    }

    /**
     * Only a Boolean or the exact string "true" counts as true. "TRUE", "1" or a missing key all
     * give false.
     */
    public boolean is(String key) {
        Object value = get(key);
        if (value instanceof Boolean)
            return got(key);
        if (iNE(value))
            if (value instanceof CharSequence)
                if ("true".equals(value))
                    return true;
        return false;
    }

    public boolean isnt(String key) {
        return !is(key);
    }

    public MapBean addAll(Map<String, ?> m) {
        putAll(m);
        return this;
    }

    public MapBean clean() {
        clear();
        return this;
    }

    /**
     * Returns the stored List itself, so changes to it show in the map. When the value is missing
     * or not a List, a fresh empty list is returned, and it is not put back into the map.
     */
    public <T> List<T> list(String key) {
        List<T> rt;
        try {
            rt = got(key) instanceof List ? (List)got(key) : null;
        } catch (Throwable ignored) {
            rt = null;
        }
        if (rt == null)
            rt = new ArrayList<>();
        return rt;
    }

    /**
     * Expects the value to be a List or absent: only an absent or null value becomes an empty
     * list, while any other type fails the cast at this assignment.
     */
    public List<MapBean> mapList(String key) {
        List<MapBean> rt = got(key);
        if (rt == null)
            rt = new ArrayList<>();
        return rt;
    }

    /**
     * Only null values and zero-size strings, arrays or containers count as empty; numbers,
     * Booleans and any other object never do.
     */
    private static boolean isEmptyValue(Object value) {
        if (value == null)
            return true;
        if (value.getClass().isArray())
            if (Array.getLength(value) == 0)
                return true;
        if (value instanceof CharSequence)
            if (value.toString().length() == 0)
                return true;
        if (value instanceof Collection)
            if (((Collection) value).isEmpty())
                return true;
        if (value instanceof Map)
            if (((Map) value).isEmpty())
                return true;
        if (value instanceof SparseArray)
            if (((SparseArray) value).size() == 0)
                return true;
        if (value instanceof SparseBooleanArray)
            if (((SparseBooleanArray) value).size() == 0)
                return true;
        if (value instanceof SparseIntArray)
            if (((SparseIntArray) value).size() == 0)
                return true;
        // The SDK checks guard classes that exist only from API 18 (SparseLongArray) and API 16
        // (LongSparseArray), so on older devices the instanceof test is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && (value instanceof SparseLongArray))
            if (((SparseLongArray) value).size() == 0)
                return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (value instanceof LongSparseArray))
            if (((LongSparseArray) value).size() == 0)
                return true;
        return false;
    }

    public static boolean iNE(Object value) {
        return !isEmptyValue(value);
    }

    /**
     * The input is cast to String and normalised through BigDecimal, then matched against digits
     * with an optional minus sign and fraction. "007" becomes "7" and matches, while "1e3" becomes
     * "1E+3" and fails the pattern. " 5" makes BigDecimal throw, and a non-String CharSequence
     * fails the cast inside the try; both return false.
     */
    public static boolean iaN(CharSequence s) {
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        String bigStr;
        try {
            bigStr = new BigDecimal((String)s).toString();
        } catch (Exception e) {
            return false;
        }
        return pattern.matcher(bigStr).matches();
    }

    /**
     * Plain negation of iaN, unrelated to Double.NaN.
     */
    public static boolean isNaN(CharSequence s) {
        return !iaN(s);
    }
}

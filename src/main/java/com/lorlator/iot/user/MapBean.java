/*
 * A HashMap from string keys to loose values, with typed getters that fall back to a default
 * instead of throwing on missing or unparseable data. The numeric getters accept either the boxed
 * type itself or a string that iaN accepts as plain decimal, which fits GsonUtil storing each JSON
 * primitive as a string. isEmpty decides what counts as absent, and set and addAll return the map
 * for chaining.
 */
package com.lorlator.iot.user;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MapBean extends HashMap<String, Object> {

    public static MapBean Create() { return new MapBean(); }
    /**
     * Factory shortcuts; By(map) copies the entries into a new MapBean.
     */
    public static MapBean By(String key, Object value) {
        return new MapBean().set(key, value);
    }
    public static MapBean By(Map<String, Object> map) {
        return new MapBean().addAll(map);
    }

    public final MapBean set(String key, Object value) {
        this.put(key, value);
        return this;
    }

    /**
     * Unchecked cast: a value of the wrong type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public <T> T got(String key) {
        return (T) this.get(key);
    }
    public boolean has(String key) {
        // A key mapped to null counts as absent.
        return this.get(key) != null;
    }
    public String str(String key) {
        return str(key, "");
    }
    public String str(String key, String defaultValue) {
        // Any non-null value is converted with String.valueOf, so a nested map yields its toString
        // text.
        return this.get(key) != null ? String.valueOf(this.get(key)) : defaultValue;
    }
    public int num(String key) {
        // The default is -1, so Auth and UserPathDataFilter see a missing code as outside every
        // range they test.
        return num(key, -1);
    }
    public int num(String key, int defaultValue) {
        Object data = this.get(key);
        // Empty strings, collections, maps and arrays count as missing, just like null.
        if (isEmpty(data)) {
            return defaultValue;
        }

        if (data instanceof Integer) {
            return this.got(key);
        }
        else if (data instanceof String) {
            String sData = (String) data;
            // iaN accepts decimals and out-of-range values, so parseInt can still fail: "1.5" or
            // "3000000000" pass iaN, throw here and yield the default.
            if (iaN(sData)) {
                try {
                    return Integer.parseInt(sData);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return defaultValue;
    }
    public String numStr(String key) {
        return String.valueOf(num(key));
    }
    public String numStr(String key, int defaultValue) {
        return String.valueOf(num(key, defaultValue));
    }
    public double double_num(String key) {
        return double_num(key, 0);
    }
    public double double_num(String key, double defaultValue) {
        Object data = this.get(key);
        if (isEmpty(data)) {
            return defaultValue;
        }

        if (data instanceof Double) {
            return this.got(key);
        }
        else if (data instanceof String) {
            String sData = (String) data;
            if (iaN(sData)) {
                // A digit string beyond double range, such as one with 400 digits, parses to
                // Infinity instead of falling back to the default.
                return Double.parseDouble(sData);
            }
        }
        return defaultValue;
    }
    public float float_num(String key) { return float_num(key, 0); }
    public float float_num(String key, float defaultValue) {
        Object data = this.get(key);
        if (isEmpty(data)) {
            return defaultValue;
        }

        if (data instanceof Float) {
            return this.got(key);
        }
        else if (data instanceof String) {
            String sData = (String) data;
            if (iaN(sData)) {
                return Float.parseFloat(sData);
            }
        }
        return defaultValue;
    }
    public long long_num(String key) { return long_num(key, 0); }
    public long long_num(String key, long defaultValue) {
        Object data = this.get(key);
        if (isEmpty(data)) {
            return defaultValue;
        }

        if (data instanceof Long) {
            return this.got(key);
        }
        else if (data instanceof String) {
            String sData = (String) data;
            // Same guard as num: "1.5" passes iaN, but parseLong throws, so the default is
            // returned.
            if (iaN(sData)) {
                try {
                    return Long.parseLong(sData);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return defaultValue;
    }
    public boolean is(String key) {
        Object got = this.get(key);
        if (got instanceof Boolean) {
            return this.got(key);
        }
        else {
            if (isEmpty(got)) {
                return false;
            }
            if (got instanceof CharSequence) {
                // Only a String exactly equal to "true" counts; "TRUE" or "1" yields false.
                return "true".equals(got);
            }
        }
        return false;
    }
    public boolean isnt(String key) {
        return this.is(key) == false;
    }

    public MapBean addAll(Map<String, ?> o) { this.putAll(o); return this; }
    public MapBean clean() { this.clear(); return this; }

    public MapBean map(String key) {
        Object got = this.get(key);
        // A missing or non-map value yields a new empty MapBean that is not stored, so writes to
        // it are lost.
        if (got instanceof MapBean) {
            return (MapBean) got;
        }
        return MapBean.Create();
    }
    public <T> List<T> list(String key) {
        // A non-list value throws ClassCastException at this assignment; a missing key yields a
        // fresh list that is not stored.
        List list = got(key);
        if (list == null) { list = new ArrayList<>(); }
        return list;
    }
    public List<MapBean> mapList(String key) {
        List list = got(key);
        if (list == null) { list = new ArrayList<>(); }
        return list;
    }

    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }

        if (value.getClass().isArray() && Array.getLength(value) == 0) {
            return true;
        }

        if (value instanceof CharSequence && ((CharSequence) value).length() == 0) {
            return true;
        }

        if (value instanceof Collection && ((Collection) value).isEmpty()) {
            return true;
        }

        if (value instanceof Map && ((Map) value).isEmpty()) {
            return true;
        }

        if (value instanceof SparseArray && ((SparseArray) value).size() == 0) {
            return true;
        }

        if (value instanceof SparseBooleanArray && ((SparseBooleanArray) value).size() == 0) {
            return true;
        }

        if (value instanceof SparseIntArray && ((SparseIntArray) value).size() == 0) {
            return true;
        }

        // The SDK checks keep these classes, which are absent on older API levels, from being
        // touched there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && value instanceof SparseLongArray && ((SparseLongArray) value).size() == 0) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && value instanceof LongSparseArray && ((LongSparseArray) value).size() == 0) {
            return true;
        }

        return false;
    }

    /**
     * <p>Returns true if the value is neither null nor empty</p>
     */
    public static boolean iNE(Object values) {
        return !isEmpty(values);
    }

    public static boolean iaN(CharSequence value) {
        // Validation has two steps. BigDecimal rejects non-numbers, then its toString must be
        // plain digits with an optional minus sign and fraction. So "1e3" (rendered "1E+3") is
        // refused, while "+5" (rendered "5") and "12.50" pass.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        String bigStr;
        try {
            bigStr = new BigDecimal((String) value).toString();
        } catch (Exception e) {
            return false;//异常 说明包含非数字。
        }
        Matcher isNum = pattern.matcher(bigStr); // matcher是全匹配
        return isNum.matches();
    }
    public static boolean isNaN(CharSequence value) {
        return !iaN(value);
    }
}

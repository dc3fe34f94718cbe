/*
 * Static helpers used across the app for emptiness and null tests, defaulting, map and list
 * lookups with type checks, argument checks, string joining and formatting, and small random
 * numbers. Many overloads exist so the compiler can pick a typed version; the Object versions fall
 * back on runtime instanceof tests. The iN family treats the text "null" like an empty value. sD,
 * ED, join and the Map helpers build on iN or iE, so changing either one changes what those
 * helpers return.
 */
package com.lorlator.smarthome.utils;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.lorlator.smarthome.closure.Hook;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class O {

    /**
     * Throws so that not even reflection can build an instance; every member is static.
     */
    private O() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断对象是否为空
     */
    public static boolean iE(Object obj) {
        // Checks null first, then an array of length zero, empty text, or an empty Collection, Map
        // or Android sparse container. Anything else counts as non-empty, including " " or an
        // object whose toString is empty.
        if (obj == null) {
            return true;
        }

        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }

        if (obj instanceof CharSequence && obj.toString().length() == 0) {
            return true;
        }

        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        }

        if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        }

        if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        }

        if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }

        if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        }

        // SparseLongArray and LongSparseArray exist only from these API levels, so older devices
        // skip these instanceof tests.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
                return true;
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断序列是否为空
     */
    public static boolean iE(CharSequence obj) {
        // Only the length is checked, so whitespace-only text is non-empty; iN also treats "null"
        // as empty.
        return obj == null || obj.toString().length() == 0;
    }

    /**
     * 判断集合是否为空
     */
    public static boolean iE(Collection obj) {
        return obj == null || obj.isEmpty();
    }

    /**
     * 判断集合是否为空
     */
    public static boolean iE(Map obj) {
        return obj == null || obj.isEmpty();
    }

    public static boolean iE(SparseArray obj) {
        return obj == null || obj.size() == 0;
    }

    public static boolean iE(SparseBooleanArray obj) {
        return obj == null || obj.size() == 0;
    }

    public static boolean iE(SparseIntArray obj) {
        return obj == null || obj.size() == 0;
    }

    public static boolean iE(SparseLongArray obj) {
        return obj == null || obj.size() == 0;
    }

    public static boolean iE(LongSparseArray obj) {
        return obj == null || obj.size() == 0;
    }

    /**
     * 判断对象是否不为空
     */
    public static boolean iNE(Object obj) {
        // The parameter's static type is Object, so this always calls the runtime-type version of
        // iE.
        return !iE(obj);
    }

    /**
     * 判断序列是否不为空
     */
    public static boolean iNE(CharSequence obj) {
        return !iE(obj);
    }

    /**
     * 判断集合是否不为空
     */
    public static boolean iNE(Collection obj) {
        return !iE(obj);
    }

    /**
     * 判断集合是否不为空
     */
    public static boolean iNE(Map obj) {
        return !iE(obj);
    }

    /**
     * 判断序列是否不为空
     */
    public static boolean iNE(SparseArray obj) {
        return !iE(obj);
    }

    /**
     * 判断序列是否不为空
     */
    public static boolean iNE(SparseBooleanArray obj) {
        return !iE(obj);
    }

    /**
     * 判断序列是否不为空
     */
    public static boolean iNE(SparseIntArray obj) {
        return !iE(obj);
    }

    /**
     * 判断序列是否不为空
     */
    public static boolean iNE(SparseLongArray obj) {
        return !iE(obj);
    }

    /**
     * 判断序列是否不为空
     */
    public static boolean iNE(LongSparseArray obj) {
        return !iE(obj);
    }

    /**
     * 判断两个对象是否相等
     */
    public static boolean equals(Object obj1, Object obj2) {
        // Gives the same result as Objects.equals and EQ below: two nulls are equal, and a null
        // and a non-null are not.
        return (obj1 == obj2) || (obj1 != null && obj1.equals(obj2));
    }


    /**
     * 验证对象非空
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * 获得对象的hashcode
     */
    public static int hashCode(Object obj) {
        return obj != null ? obj.hashCode() : 0;
    }

    /**
     * Returns obj unless it is null. defaultValue must be non-null, so the result is never null;
     * e.g. Default(null, "") gives "".
     */
    public static <S, T extends S> T Default(S obj, T defaultValue) {
        if (defaultValue == null)
            throw new IllegalArgumentException("default value not to be null");
        if (obj == null) {
            return defaultValue;
        }
        return (T) obj;
    }

    /**
     * Works like Default but also substitutes for empty values. iE here resolves to the Object
     * version, so "", an empty list or an empty map counts, and so does a CharSequence reading
     * "null"; e.g. ED("null", "-") gives "-".
     */
    public static <S, T extends S> T ED(S obj, T defaultValue) {
        if (defaultValue == null)
            throw new IllegalArgumentException("default value not to be null");
        if (iE(obj)) {
            return defaultValue;
        }
        if (obj instanceof CharSequence && iN((CharSequence)obj)) {
            return defaultValue;
        }
        return (T) obj;
    }

    /**
     * Wraps target in prefix and suffix, each of which becomes "" when null. String.valueOf turns
     * a null target into "null", which iN rejects, so null, "" and "null" all give defaultValue.
     * e.g. sD(5, "-", "[", "]") gives "[5]", and sD(null, "-", "[", "]") gives "-".
     */
    public static String sD(Object target, String defaultValue, String format_prefix, String format_suffix) {
        String prefix = Default(format_prefix, "");
        String suffix = Default(format_suffix, "");
        if (defaultValue == null)
            throw new IllegalArgumentException("default value not to be null");


        if (iN(String.valueOf(target))) {
            return defaultValue;
        }
        return prefix + target + suffix;
    }

    public static String sD(String target, String format_prefix, String format_suffix) {
        return sD(target, "", format_prefix, format_suffix);
    }

    /**
     * Every s overload falls back to "" for a null, empty or "null" target, and treats a missing
     * prefix or suffix as "".
     */
    public static String s(String target, String format_prefix, String formart_suffix) {
        return sD(target, "", format_prefix, formart_suffix);
    }

    public static String s(String target, String format_prefix) {
        return sD(target, "", format_prefix, null);
    }

    public static String s(String target) {
        return sD(target, "", null, null);
    }

    public static String s(float target, String prefix) {
        return s(target, prefix, null);
    }

    public static String s(float target, String prefix, String suffix) {
        // Zero, including -0.0f, gives "" rather than "0.0". Any other value has its
        // String.valueOf text wrapped, e.g. s(1.5f, "x") gives "x1.5".
        return target == 0 ? "" : s(String.valueOf(target), prefix, suffix);
    }

    public static <T, S extends T> S As(T t, Class<S> cls) {
        // The check uses t's runtime class, and a non-matching t gives null. t must be non-null,
        // since getClass is called on it.
        if (cls.isAssignableFrom(t.getClass())) {
            return (S) t;
        }
        return null;
    }

    /**
     * Returns null for a null or empty map, or for any object that is not a Map, instead of
     * throwing; the result is cast unchecked to T.
     */
    public static <T> T MapGet(Object map, Object key) {
        if (O.iE(map)) {
            return null;
        }
        if (!(map instanceof Map)) {
            return null;
        }
        return (T) ((Map) map).get(key);
    }

    public static <T> T MapGet(Object map, Object key, T defaultValue) {
        if (O.iE(map)) {
            return defaultValue;
        }
        if (!(map instanceof Map)) {
            return defaultValue;
        }
        Object response = ((Map) map).get(key);
        // An empty string, collection or map stored under the key is treated like a missing entry.
        if (O.iE(response)) {
            return defaultValue;
        }
        // The default's runtime class decides which type is accepted: with an Integer default, a
        // stored Long is rejected and the default is returned.
        if (defaultValue != null && !defaultValue.getClass().isAssignableFrom(response.getClass())) {
            return defaultValue;
        }
        return (T) response;
    }

    public static <T> T MapGet(Object map, Object key, Class<T> cls) {
        if (O.iE(map)) {
            return null;
        }
        if (!(map instanceof Map)) {
            return null;
        }
        Object response = ((Map) map).get(key);
        if (O.iE(response)) {
            return null;
        }
        // A value that is not of type cls, or is empty per iE, gives null; e.g. MapStr on a key
        // holding "" returns null, not "".
        if (!cls.isAssignableFrom(response.getClass())) {
            return null;
        }
        return (T) response;
    }

    public static String MapStr(Object map, Object key) {
        return MapGet(map, key, String.class);
    }

    public static int MapInt(Object map, Object key) {
        // The -1 is boxed to Integer, so only a stored Integer is returned. A missing key or any
        // other type, such as a Long or a numeric String, gives -1.
        return MapGet(map, key, -1);
    }

    public static boolean MapBool(Object map, Object key) {
        // Only a stored Boolean is returned; anything else yields false.
        return MapGet(map, key, false);
    }

    public static <T> T ListGet(List<T> array, int index) {
        // An out-of-range index gives null instead of throwing; the list itself must not be null.
        if (index < 0 || index >= array.size()) {
            return null;
        }
        return array.get(index);
    }

    /**
     * 对象为null、空字符串或"null"
     */
    public static boolean iN(CharSequence obj) {
        // "null".equals uses String.equals, which matches only String arguments, so a
        // StringBuilder holding "null" is not treated as null. Whitespace-only text is not treated
        // as null either.
        return (obj == null || obj.toString().length() == 0 || "null".equals(obj));
    }

    /**
     * 对象不为null且不为空字符串
     */
    public static boolean iNN(CharSequence obj) {
        return !iN(obj);
    }
    /**
     * 对象为null、空字符串或"null"
     */
    public static boolean iN(Object obj) {
        // Works on any object's toString, so an object that prints as "" counts as null, while an
        // empty list prints "[]" and does not.
        return (obj == null || obj.toString().length() == 0 || "null".equals(obj));
    }

    /**
     * 对象不为null且不为空字符串
     */
    public static boolean iNN(Object obj) {
        return !iN(obj);
    }

    /**
     * 判断一个字符串是否为数字
     */
    public static boolean iaN(CharSequence obj) {
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        String bigStr;
        try {
            // Parsing with BigDecimal comes first, so null, a non-String CharSequence (the cast
            // fails) or malformed text all return false through the catch. The canonical text is
            // then matched. That lets "+5" and ".5" pass, since they become "5" and "0.5", but
            // rejects exponent forms: "1E3" becomes "1E+3" and fails the pattern.
            bigStr = new BigDecimal((String)obj).toString();
        } catch (Exception e) {
            return false;//异常 说明包含非数字。
        }
        Matcher isNum = pattern.matcher(bigStr); // matcher是全匹配
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 判断一个字符串是否不是数字
     */
    public static boolean isNaN(CharSequence obj) {
        return !iaN(obj);
    }

    /**
     * 随机一个int类型数字 0到n
     */
    public static int Random(int n) {
        // Math.random lies in [0, 1), so after truncation a positive n gives 0 to n-1, and n of 0
        // always gives 0.
        return (int)(Math.random() * n);
    }

    /**
     * 随机一个int类型数字 -n/2 到 n/2
     */
    public static int HalfRandom(int n) {
        // For n = 10, Random gives 0..9, and subtracting 5 gives -5..4.
        return Random(n) - n / 2;
    }

    public static <T> T cNN(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }
    public static void cANN(Object... items) {
        // Throws on the first null item; passing no items does nothing.
        for (Object item : items) {
            if (item == null) {
                throw new NullPointerException();
            }
        }
    }

    public static <T> T cNN(T t, String msg) {
        if (t == null) {
            throw new NullPointerException(msg);
        }
        return t;
    }

    public static void c(boolean bool) {
        if (!bool) {
            throw new IllegalArgumentException();
        }
    }

    public static void c(boolean bool, String msg) {
        if (!bool) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static boolean LogIfNull(Object obj, String msg) {
        boolean isNull = (obj == null);
        if (isNull){
            // msg goes to L.e only when obj is null, and the method returns whether it was null,
            // so callers can log and branch in one call.
            L.e(msg);
        }
        return isNull;
    }

    public static String join(CharSequence separator, CharSequence... strings) {
        cNN(separator);
        cNN(strings);
        StringBuilder builder = new StringBuilder();
        for (CharSequence str: strings) {
            // Null, empty and "null" entries are skipped, so separators never double up. Each kept
            // entry is followed by the separator, and the last one is cut off below. e.g.
            // join(",", "a", null, "b") gives "a,b", and if every entry is skipped the result is
            // "".
            if (iNN(str)) {
                builder.append(str);
                builder.append(separator);
            }
        }

        return builder.length() == 0 ? builder.toString() : builder.toString().substring(0, builder.length() - separator.length());
    }

    public static String join(CharSequence separator, Iterable<? extends CharSequence> strings) {
        cNN(separator);
        cNN(strings);
        StringBuilder builder = new StringBuilder();
        for (CharSequence str: strings) {
            if (iNN(str)) {
                builder.append(str);
                builder.append(separator);
            }
        }

        // Trims the trailing separator the same way as the varargs version; an Iterable with no
        // kept entries yields "".
        return builder.length() == 0 ? builder.toString() : builder.toString().substring(0, builder.length() - separator.length());
    }

    public static boolean EQ(Object v1, Object v2) {
        return Objects.equals(v1, v2);
    }

    public static boolean NEQ(Object v1, Object v2) {
        return !EQ(v1, v2);
    }

    /**
     * Unlike join, nothing is skipped: StringBuilder appends a null item as the text "null".
     */
    public static String Joint(CharSequence... items) {
        StringBuilder builder = new StringBuilder();
        for (CharSequence item : items) {
            builder.append(item);
        }
        return builder.toString();
    }

    public static <T> T Call(Hook<T> hook) {
        if (hook == null) {
            return null;
        }

        return hook.call();
    }

    public static <T> T Call(Hook<T> hook, T defaultValue) {
        if (hook == null) {
            return defaultValue;
        }

        T response = hook.call();
        // A null hook and a null result from call both yield defaultValue.
        if (response == null) {
            return defaultValue;
        }
        return response;
    }

    public static String RemoveBlank(String value) {
        if (value == null) {
            return null;
        }
        // \s* also matches empty runs, but replaceAll still removes every whitespace character,
        // e.g. "a b\n" gives "ab"; tabs and line breaks are already covered by \s.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(value);
        return m.replaceAll("");
    }
}

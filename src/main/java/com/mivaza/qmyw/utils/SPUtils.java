/*
 * Stores simple values, and objects as JSON text, in one private preferences file, with a static
 * in-memory map in front of it. Each put without isCommit records the value in the map and then
 * queues a write to the file with apply. Getters look in the map first and read the file only on a
 * miss, so values put in this process come back as the exact objects stored. Objects and lists
 * pass through JsonUtil on write and on read. The preferences handle comes from the application
 * context when the class loads, so that context must exist before first use.
 */
package com.mivaza.qmyw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaza.qmyw.base.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 *      desc   : SpUtils工具类，用于缓存一些数据，是app具备缓存机制
 * </pre>
 */
public final class SPUtils {
    public static final String FILE_NAME = "share_data";

    /**
     * Obtained once, during class initialization.
     */
    private static SharedPreferences sp = getSharedPreferences();

    public static SharedPreferences getSharedPreferences() {
        return MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Holds the last value put for each key in this process, whatever its type. Getters cast what
     * they find, so reading a key as a different type than it was put throws ClassCastException.
     */
    protected static Map<String, Object> mapCache = new HashMap<>();

    public static void put(String key, String value) {
        mapCache.put(key, value);
        put(key, value, false);
    }

    /**
     * true writes synchronously with commit; false queues the write with apply and returns at
     * once.
     */
    public static void put(String key, String value, boolean isCommit) {

        if (isCommit)
            sp.edit().putString(key, value).commit();
        else
            sp.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * The default applies only when the key is neither cached nor in the file.
     */
    public static String getString(String key, String defaultValue) {
        if (mapCache.containsKey(key))
            return (String) mapCache.get(key);

        return sp.getString(key, defaultValue);
    }

    public static void put(String key, int value) {
        mapCache.put(key, value);
        put(key, value, false);
    }

    public static void put(String key, int value, boolean isCommit) {
        if (isCommit)
            sp.edit().putInt(key, value).commit();
        else
            sp.edit().putInt(key, value).apply();
    }

    /**
     * Missing int, long and float values read as -1 by default, not 0.
     */
    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static int getInt(String key, int defaultValue) {
        if (mapCache.containsKey(key))
            return (int) mapCache.get(key);
        return sp.getInt(key, defaultValue);
    }

    public static void put(String key, long value) {
        mapCache.put(key, value);
        put(key, value, false);
    }

    public static void put(String key, long value, boolean isCommit) {
        if (isCommit)
            sp.edit().putLong(key, value).commit();
        else
            sp.edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, -1L);
    }

    public static long getLong(String key, long defaultValue) {
        if (mapCache.containsKey(key))
            return (long) mapCache.get(key);
        return sp.getLong(key, defaultValue);
    }

    public static void put(String key, float value) {
        mapCache.put(key, value);
        put(key, value, false);
    }

    public static void put(String key, float value, boolean isCommit) {
        if (isCommit)
            sp.edit().putFloat(key, value).commit();
        else
            sp.edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key) {
        return getFloat(key, -1f);
    }

    public static float getFloat(String key, float defaultValue) {
        if (mapCache.containsKey(key))
            return (float) mapCache.get(key);
        return sp.getFloat(key, defaultValue);
    }

    public static void put(String key, boolean value) {
        mapCache.put(key, value);
        put(key, value, false);
    }

    public static void put(String key, boolean value, boolean isCommit) {
        if (isCommit)
            sp.edit().putBoolean(key, value).commit();
        else
            sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (mapCache.containsKey(key))
            return (boolean) mapCache.get(key);
        return sp.getBoolean(key, defaultValue);
    }

    public static void put(String key, Set<String> value) {
        mapCache.put(key, value);
        put(key, value, false);
    }

    public static void put(String key, Set<String> value, boolean isCommit) {
        if (isCommit)
            sp.edit().putStringSet(key, value).commit();
        else
            sp.edit().putStringSet(key, value).apply();
    }

    /**
     * The default is the immutable empty set.
     */
    public static Set<String> getStringSet(String key) {
        return getStringSet(key, Collections.<String>emptySet());
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (mapCache.containsKey(key))
            return (Set<String>) mapCache.get(key);

        return sp.getStringSet(key, defaultValue);
    }

    /**
     * The cache keeps the original object while the file receives objToString's JSON, so getObj
     * returns the same instance until the process ends and a freshly parsed copy after a restart.
     */
    public static void putObj(String key, Object value) {
        mapCache.put(key, value);
        put(key, JsonUtil.objToString(value), false);
    }

    public static <T> T getObj(String key, Class<T> clazz) {
        if (mapCache.containsKey(key))
            return (T) mapCache.get(key);

        return JsonUtil.getObject(getString(key), clazz);
    }

    public static void putObjList(String key, List value) {
        mapCache.put(key, value);
        // Lists are written through listToJsonArray, so each element is stored as a JSON object.
        put(key, JsonUtil.listToJsonArray(value).toString(), false);
    }

    /**
     * An empty stored string or a failed parse gives a new empty list rather than null.
     */
    public static <T> List<T> getObjList(String key, Class<T> clazz) {
        List<T> list;
        if (mapCache.containsKey(key)) {
            list = (List<T>) mapCache.get(key);
        } else {
            String result = getString(key);
            list = new ArrayList<>();
            if (!TextUtils.isEmpty(result))
                list = JsonUtil.getList(result, clazz);
            if (list == null)
                list = new ArrayList<>();
        }
        return list;
    }

    /**
     * getAll and contains read the file only and ignore the in-memory map.
     */
    public static Map<String, ?> getAll() {
        return sp.getAll();
    }

    public static boolean contains(String key) {
        return sp.contains(key);
    }

    /**
     * The cache entry is removed first so getters fall through to the file, and the queued removal
     * then clears the file entry.
     */
    public static void remove(String key) {
        mapCache.remove(key);
        remove(key, false);
    }

    public static void remove(String key, boolean isCommit) {
        if (isCommit)
            sp.edit().remove(key).commit();
        else
            sp.edit().remove(key).apply();
    }

    public static void clear() {
        mapCache.clear();
        clear(false);
    }

    public static void clear(boolean isCommit) {
        if (isCommit)
            sp.edit().clear().commit();
        else
            sp.edit().clear().apply();
    }
}

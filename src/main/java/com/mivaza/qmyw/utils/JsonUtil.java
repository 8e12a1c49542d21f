/*
 * Reads values out of JSON given as text or as Java objects: org.json walks a path of keys through
 * nested objects, and Gson maps the final value to a Java type. getObject and getList accept any
 * input and turn non-string input into JSON text through objToString. objToString in turn
 * serializes lists, maps and plain objects through listToJsonArray, mapToJson and Gson. getGson
 * creates one shared Gson lazily and keeps it in a holder class. The readers catch exceptions and
 * return null, zero, false or empty text instead of throwing, so a missing key and a malformed
 * document look the same to callers.
 */
package com.mivaza.qmyw.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Holder class that the JVM initializes, building the single JsonUtil, only when getGson first
     * touches it.
     */
    private static final class Builder {
        private static final JsonUtil jsonUtil = new JsonUtil();
    }
    private static final String TAG = "JsonUtil";
    private Gson gson;

    /**
     * Creates the shared Gson on the first call and returns that same instance on later calls.
     */
    public static Gson getGson() {

        if (Builder.jsonUtil.gson == null) {
            Builder.jsonUtil.gson = new Gson();
        }
        return Builder.jsonUtil.gson;
    }

    /**
     * Treats key as a path: every key but the last selects a nested object, and the last key is
     * read with the getter that matches clazz, for primitives and wrappers alike. For example,
     * getObject("{\"a\":{\"b\":5}}", Integer.class, "a", "b") steps into a and returns 5. Any
     * failure, such as a missing key or a value of the wrong type, is printed and yields null.
     */
    public static <T> T getObject(Object json, Class<T> clazz, String... key) {
        T t = null;
        try {
            if (key != null && key.length != 0) {
                // Uses json.toString() directly, so a non-string input must already print as JSON
                // text; the no-key branch goes through objToString instead.
                JSONObject jsonObject = new JSONObject(json.toString());
                for (int i = 0; i < key.length; i++) {
                    String v = key[i];
                    if (i < key.length - 1) {
                        jsonObject = jsonObject.getJSONObject(v);
                    } else {
                        if (clazz == String.class) {
                            t = (T) jsonObject.getString(v);
                        } else if (clazz == boolean.class || clazz == Boolean.class) {
                            // Boxing before the unchecked cast lets primitive class tokens work; a
                            // caller asking for int.class receives an Integer.
                            t = (T) (Boolean) jsonObject.getBoolean(v);
                        } else if (clazz == int.class || clazz == Integer.class) {
                            t = (T) (Integer) jsonObject.getInt(v);
                        } else if (clazz == long.class || clazz == Long.class) {
                            t = (T) (Long) jsonObject.getLong(v);
                        } else if (clazz == double.class || clazz == Double.class) {
                            t = (T) (Double) jsonObject.getDouble(v);
                        } else if (clazz == List.class) {
                            // The array is mapped by Gson, as the nested objects below are.
                            t = getGson().fromJson(jsonObject.getJSONArray(v).toString(), clazz);
                        } else {
                            // Any other class is read as a nested object and handed to Gson.
                            jsonObject = jsonObject.getJSONObject(v);
                            t = getGson().fromJson(jsonObject.toString(), clazz);
                        }
                    }
                }
            } else {
                // With no keys the whole input is the value; for String this is objToString's
                // text, so a Map or List comes back as its JSON.
                if (clazz == String.class) {
                    t = (T) objToString(json);
                } else if (clazz == List.class) {
                    return (T) getList(objToString(json), clazz);
                } else {
                    t = getGson().fromJson(objToString(json), clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Returns the array at the key path, mapping each element to clazz through jsonArrayToList;
     * with no keys the whole input must be a JSON array. A failed parse or lookup gives null,
     * while an empty array gives an empty list.
     */
    public static <T> List<T> getList(Object json, Class<T> clazz, String... key) {
        List<T> t = null;
        try {

            if (key == null || key.length == 0) {
                JSONArray array = new JSONArray(objToString(json));
                return jsonArrayToList(array, clazz);
            }

            JSONObject jsonObject = new JSONObject(objToString(json));
            for (int i = 0; i < key.length; i++) {
                String k = key[i];
                if (i < key.length - 1) {
                    jsonObject = jsonObject.getJSONObject(k);
                } else {
                    JSONArray array = jsonObject.getJSONArray(k);
                    t = jsonArrayToList(array, clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    public static String getString(Object json, String... key) {
        return getObject(json, String.class, key);
    }

    /**
     * The number and boolean readers give 0 or false when the key is missing or does not parse.
     */
    public static int getInt(Object json, String... key) {
        // Because a missing or unreadable value becomes 0, a stored 0 and an absent key read the
        // same.
        Integer value = getObject(json, int.class, key);
        return value == null ? 0 : value;
    }

    public static long getLong(Object json, String... key) {
        Long value = getObject(json, long.class, key);
        return value == null ? 0 : value;
    }

    public static double getDouble(Object json, String... key) {
        Double value = getObject(json, double.class, key);
        return value == null ? 0 : value;
    }

    public static boolean getBoolean(Object json, String... key) {
        Boolean value = getObject(json, boolean.class, key);
        return value == null ? false : value;

    }

    /**
     * Follows the same key path as getObject but only asks whether the last key exists. A missing
     * intermediate object makes getJSONObject throw, which is reported as false, and with no keys
     * the loop never runs and the result is false.
     */
    public static boolean hasKey(Object json, String... key) {
        if (json == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            for (int i = 0; i < key.length; i++) {
                String k = key[i];
                if (i < key.length - 1) {
                    jsonObject = jsonObject.getJSONObject(k);
                } else {
                    return jsonObject.has(k);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * The Gson text is parsed again so that callers get an org.json object, which listToJsonArray
     * can put into a JSONArray.
     */
    public static <T> JSONObject objectToJson(T object) {
        Gson gson = getGson();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(gson.toJson(object));
        } catch (JSONException e) {
            // 序列化结果不是 JSON 对象时返回 null
        }
        return jsonObject;
    }

    /**
     * Maps each element with Gson and expects every element to be a JSON object. A null array
     * gives an empty list.
     */
    public static <T> List<T> jsonArrayToList(JSONArray array, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            Gson gson = getGson();
            for (int i = 0; i < array.length(); i++) {
                T t = gson.fromJson(array.optJSONObject(i).toString(), tClass);
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Parses a JSON array string in one step through a TypeToken for List of tClass, so Gson
     * builds tClass elements rather than generic maps; it uses a fresh Gson, not the shared one.
     */
    public static <T> List<T> jsonArrayToList(String json, Class<T> tClass) {
        Gson gson = new Gson();
        Type type = TypeToken.getParameterized(List.class, tClass).getType();
        return gson.fromJson(json, type);
    }

    /**
     * Converts element by element through objectToJson; the list itself must not be null.
     */
    public static <T> JSONArray listToJsonArray(List<T> objectList) {
        JSONArray array = new JSONArray();
        for (T t : objectList) {
            array.put(objectToJson(t));
        }
        return array;
    }

    public static <T> String mapToJson(Map map) {
        return getGson().toJson(map);
    }


    /**
     * Produces the JSON text used by getObject and getList: strings, numbers and booleans become
     * their plain text (Integer 5 becomes "5"), lists become a JSON array, maps go through Gson,
     * and anything else goes through Gson and is parsed back as an object. A null argument or any
     * failure yields an empty string.
     */
    public static String objToString(Object object) {
        try {
            if (checkBaseType(object.getClass())) {
                return object + "";
            } else {
                if (object instanceof List) {
                    return listToJsonArray((List) object).toString();
                } else if (object instanceof Map) {
                    return mapToJson((Map) object);
                } else {
                    return new JSONObject(new Gson().toJson(object)).toString();
                }
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Pretty-prints with four-space indentation when the text starts with { or [ and parses;
     * otherwise, or on a parse error, the input is kept as it is.
     */
    public static String formatJsonStr(String jsonStr) {
        String retStr = jsonStr;
        String lineSeparator = System.getProperty("line.separator");
        try {
            if (jsonStr.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                retStr = jsonObject.toString(4);
            } else if (jsonStr.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonStr);
                retStr = jsonArray.toString(4);
            }
        } catch (JSONException e) {
        }

        // The text is split on the system line separator and joined again with \n, so every line,
        // including the last, ends in a newline.
        String[] lines = retStr.split(lineSeparator);
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append("\n");
        }
        return builder.toString();
    }

    /**
     * Only these six classes count; primitive tokens such as int.class, and Short, Byte or
     * Character, return false.
     */
    public static boolean checkBaseType(Class<?> cl) {
        if (cl == Integer.class ||
                cl == Long.class ||
                cl == Float.class ||
                cl == Double.class ||
                cl == Boolean.class ||
                cl == String.class)
            return true;
        return false;
    }
}

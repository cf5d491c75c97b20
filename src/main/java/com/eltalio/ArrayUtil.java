/*
 * Converts arrays between the React Native bridge, org.json and plain Object[]. It branches on
 * each element's type, recurses into nested arrays here and hands nested maps to MapperUtils. From
 * the bridge every number becomes a Double, while toArray(JSONArray) keeps org.json's own values.
 * So a bridge array taken through JSON and back to Java holds JSONObject.NULL where the direct
 * bridge-to-Java path holds null.
 */
package com.eltalio;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Array twins of MapperUtils' conversions; nested maps go back through MapperUtils. A JS null
 * element keeps its place: JSONObject.NULL in JSON, Java null in Object[].
 */
public class ArrayUtil {
    /**
     * An int pushed on the bridge is read with getDouble, so 2 is stored as 2.0; JSONArray.getInt
     * still reads it back as 2.
     */
    public static JSONArray toJSONArray(ReadableArray data) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            switch (data.getType(i)) {
                case Null: json.put(JSONObject.NULL); break;
                case Boolean: json.put(data.getBoolean(i)); break;
                case Number: json.put(data.getDouble(i)); break;
                case String: json.put(data.getString(i)); break;
                case Map: json.put(MapperUtils.toJSONObject(data.getMap(i))); break;
                case Array: json.put(toJSONArray(data.getArray(i))); break;
            }
        }
        return json;
    }

    /**
     * Elements other than objects and arrays are stored exactly as JSONArray.get returns them, so
     * numbers keep whatever boxed type the JSON holds.
     */
    public static Object[] toArray(JSONArray json) throws JSONException {
        Object[] array = new Object[json.length()];
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof JSONObject) {
                value = MapperUtils.toMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = toArray((JSONArray) value);
            }
            array[i] = value;
        }
        return array;
    }

    /**
     * Every Number comes out as a Double, so an int 1 reads back as 1.0, and toWritableArray later
     * pushes it with pushDouble, not pushInt.
     */
    public static Object[] toArray(ReadableArray data) {
        Object[] array = new Object[data.size()];
        for (int i = 0; i < data.size(); i++) {
            switch (data.getType(i)) {
                case Null: array[i] = null; break;
                case Boolean: array[i] = data.getBoolean(i); break;
                case Number: array[i] = data.getDouble(i); break;
                case String: array[i] = data.getString(i); break;
                case Map: array[i] = MapperUtils.toMap(data.getMap(i)); break;
                case Array: array[i] = toArray(data.getArray(i)); break;
            }
        }
        return array;
    }

    /**
     * Like MapperUtils.toWritableMap, element types without a branch here are skipped.
     */
    public static WritableArray toWritableArray(Object[] array) {
        // A skipped element shifts the rest down: [1.0, 7L, null] has no branch for the Long and
        // becomes a bridge array of two, with null at index 1.
        WritableArray data = Arguments.createArray();
        for (Object value : array) {
            if (value == null) {
                data.pushNull();
            } else if (value instanceof Boolean) {
                data.pushBoolean((Boolean) value);
            } else if (value instanceof Double) {
                data.pushDouble((Double) value);
            } else if (value instanceof Integer) {
                data.pushInt((Integer) value);
            } else if (value instanceof String) {
                data.pushString((String) value);
            } else if (value instanceof Map) {
                data.pushMap(MapperUtils.toWritableMap((Map<String, Object>) value));
            } else if (value.getClass().isArray()) {
                // Only Object[] gets through this cast; a primitive array such as int[] passes
                // isArray and then throws ClassCastException.
                data.pushArray(toWritableArray((Object[]) value));
            }
        }
        return data;
    }
}

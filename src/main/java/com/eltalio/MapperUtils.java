/*
 * Converts data between React Native bridge maps, org.json objects and plain Java maps.
 * toJSONObject and toMap(ReadableMap) walk a ReadableMap key by key and switch on each value's
 * ReadableType. Nested maps are converted by recursion, and arrays are handed to ArrayUtil.
 * toMap(JSONObject) turns a JSON tree into nested HashMaps. toWritableMap builds a WritableMap
 * back from a Java map, consuming that map while it does so.
 */
package com.eltalio;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapperUtils {
    /**
     * Builds a JSONObject with the same keys, recursing into nested maps; KobeModule.mapData
     * relies on this before reading product fields.
     */
    public static JSONObject toJSONObject(ReadableMap data) throws JSONException {
        JSONObject json = new JSONObject();
        ReadableMapKeySetIterator iterator = data.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = data.getType(key);
            switch (type) {
                case Null: {
                    // On org.json, putting a null value removes the key, so keys that are null in
                    // JavaScript are absent from the result rather than present as null.
                    json.put(key, null);
                    break;
                }
                case Boolean: {
                    json.put(key, data.getBoolean(key));
                    break;
                }
                case Number: {
                    // Every number is stored as a double, so an integer 3 from JavaScript comes
                    // out as 3.0.
                    double num = data.getDouble(key);
                    json.put(key, num);
                    break;
                }
                case String: {
                    String value = data.getString(key);
                    json.put(key, value);
                    break;
                }
                case Map: {
                    ReadableMap map = data.getMap(key);
                    JSONObject jsonMap = toJSONObject(map);
                    json.put(key, jsonMap);
                    break;
                }
                case Array: {
                    ReadableArray array = data.getArray(key);
                    JSONArray jsonArray = ArrayUtil.toJSONArray(array);
                    json.put(key, jsonArray);
                    break;
                }
            }
        }

        return json;
    }

    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keysItr = json.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = json.get(key);

            if (value instanceof JSONObject) {
                // Nested objects become HashMaps by recursion, so the result contains no
                // JSONObject at any depth.
                value = toMap((JSONObject) value);
            }

            if (value instanceof JSONArray) {
                value = ArrayUtil.toArray((JSONArray) value);
            }

            map.put(key, value);
        }

        return map;
    }

    /**
     * Mirrors toJSONObject but produces a HashMap. Null values are kept as real null entries,
     * numbers are stored as Double, and nested maps become Maps.
     */
    public static Map<String, Object> toMap(ReadableMap data) {
        Map<String, Object> map = new HashMap<>();
        ReadableMapKeySetIterator iterator = data.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = data.getType(key);
            switch (type) {
                case Null: {
                    map.put(key, null);
                    break;
                }
                case Boolean: {
                    map.put(key, data.getBoolean(key));
                    break;
                }
                case Number: {
                    double num = data.getDouble(key);
                    map.put(key, num);
                    break;
                }
                case String: {
                    String value = data.getString(key);
                    map.put(key, value);
                    break;
                }
                case Map: {
                    ReadableMap newMap = data.getMap(key);
                    Map<String, Object> newMapObj = toMap(newMap);
                    map.put(key, newMapObj);
                    break;
                }
                case Array: {
                    ReadableArray array = data.getArray(key);
                    Object[] arrayObj = ArrayUtil.toArray(array);
                    map.put(key, arrayObj);
                    break;
                }
            }
        }

        return map;
    }

    /**
     * Turns a plain map into a WritableMap for sending over the bridge. Nested Maps recurse, and
     * object arrays are handed to ArrayUtil.
     */
    public static WritableMap toWritableMap(Map<String, Object> map) {
        WritableMap data = Arguments.createMap();
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object value = entry.getValue();
            if (value == null) {
                data.putNull(entry.getKey());
            } else if (value instanceof Boolean) {
                data.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Double) {
                // Doubles and Integers are handled separately so that whole numbers stored as
                // Integer stay ints on the bridge. Values of other types, such as Long or Float,
                // match no branch and are left out.
                data.putDouble(entry.getKey(), (Double) value);
            } else if (value instanceof Integer) {
                data.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof String) {
                data.putString(entry.getKey(), (String) value);
            } else if (value instanceof Map) {
                Map<String, Object> internalMap = (Map<String, Object>) value;
                WritableMap newMapObj = toWritableMap(internalMap);
                data.putMap(entry.getKey(), newMapObj);
            } else if (value.getClass() != null && value.getClass().isArray()) {
                // The cast assumes an array of objects; a primitive array such as int[] cannot be
                // cast to Object[].
                Object[] objArray = (Object[]) value;
                WritableArray arrayObj = ArrayUtil.toWritableArray(objArray);
                data.putArray(entry.getKey(), arrayObj);
            }

            // Each entry is removed from the caller's map after it is copied, so the passed map is
            // empty when this returns, and the map must support removal through its iterator.
            iterator.remove();
        }

        return data;
    }
}

/*
 * Checks MapperUtils and ArrayUtil on one nested sample along three paths: bridge to Java, bridge
 * to JSON and back to Java, and Java back to the bridge. The assertions fix where each path turns
 * numbers into doubles. They also fix how a null map value differs from a null array element, and
 * what happens to types with no branch.
 */
package com.eltalio;

import static org.junit.Assert.*;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BridgeConversionsTest {
    /** {s:"a", n:3, b:true, z:null, m:{k:"v"}, a:[1, "x", null, {q:false}, [2]]} */
    private static WritableMap sample() {
        WritableMap inner = Arguments.createMap();
        inner.putString("k", "v");
        WritableMap q = Arguments.createMap();
        q.putBoolean("q", false);
        WritableArray two = Arguments.createArray();
        two.pushInt(2);
        WritableArray a = Arguments.createArray();
        a.pushInt(1);
        a.pushString("x");
        a.pushNull();
        a.pushMap(q);
        a.pushArray(two);
        WritableMap m = Arguments.createMap();
        m.putString("s", "a");
        m.putInt("n", 3);
        m.putBoolean("b", true);
        m.putNull("z");
        m.putMap("m", inner);
        m.putArray("a", a);
        return m;
    }

    @Test
    public void bridgeToJavaKeepsNestingTypesAndNullKeys() {
        Map<String, Object> map = MapperUtils.toMap(sample());
        assertEquals("a", map.get("s"));
        assertEquals(3.0, map.get("n"));
        assertEquals(true, map.get("b"));
        assertTrue(map.containsKey("z"));
        assertNull(map.get("z"));
        assertEquals("v", ((Map<?, ?>) map.get("m")).get("k"));
        Object[] a = (Object[]) map.get("a");
        assertEquals(1.0, a[0]);
        assertEquals("x", a[1]);
        assertNull(a[2]);
        assertEquals(false, ((Map<?, ?>) a[3]).get("q"));
        assertArrayEquals(new Object[] {2.0}, (Object[]) a[4]);
    }

    @Test
    public void jsonDropsNullKeysButKeepsNullElements() throws Exception {
        JSONObject json = MapperUtils.toJSONObject(sample());
        // Unlike the Java map, the JSON object drops key z, while the array's null at index 2
        // stays, keeping the array's length at 5.
        assertFalse(json.has("z"));
        assertEquals(3.0, json.getDouble("n"), 0);
        assertEquals("v", json.getJSONObject("m").getString("k"));
        JSONArray a = json.getJSONArray("a");
        assertEquals(5, a.length());
        assertTrue(a.isNull(2));
        assertFalse(a.getJSONObject(3).getBoolean("q"));
        assertEquals(2, a.getJSONArray(4).getInt(0));

        Map<String, Object> back = MapperUtils.toMap(json);
        Object[] arr = (Object[]) back.get("a");
        // The null comes back as JSONObject.NULL, not Java null, because
        // ArrayUtil.toArray(JSONArray) stores elements that are neither objects nor arrays
        // unchanged.
        assertSame(JSONObject.NULL, arr[2]);
        assertEquals(false, ((Map<?, ?>) arr[3]).get("q"));
        assertEquals(2.0, ((Object[]) arr[4])[0]);
        assertEquals("v", ((Map<?, ?>) back.get("m")).get("k"));
    }

    @Test
    public void javaToBridgeRoundTripsSkipsUnknownTypesAndEmptiesTheInput() {
        Map<String, Object> map = MapperUtils.toMap(sample());
        // A Long at the top level and another replacing "x" in the array are types the writers
        // must skip, as the asserts below require.
        map.put("long", 5L);
        ((Object[]) map.get("a"))[1] = 7L;
        ReadableMap m = MapperUtils.toWritableMap(map);
        // The conversion must leave its input map empty, so a map cannot be reused after it is
        // passed in.
        assertTrue(map.isEmpty());
        assertFalse(m.hasKey("long"));
        assertEquals(ReadableType.Null, m.getType("z"));
        assertEquals(3, m.getInt("n"));
        assertTrue(m.getBoolean("b"));
        assertEquals("v", m.getMap("m").getString("k"));
        ReadableArray a = m.getArray("a");
        // Five elements minus the dropped Long leave four, so everything after index 0 moves down
        // one: null at 1, the map at 2, the nested array at 3.
        assertEquals(4, a.size());
        assertEquals(1.0, a.getDouble(0), 0);
        assertTrue(a.isNull(1));
        assertFalse(a.getMap(2).getBoolean("q"));
        assertEquals(2, a.getArray(3).getInt(0));

        // Map.of is wrapped in a HashMap because toWritableMap empties the map it gets, as
        // asserted above, and an immutable map would refuse that.
        Object[] nested = {new HashMap<>(Map.of("k", "v")), new Object[] {"y"}};
        ReadableArray arr = ArrayUtil.toWritableArray(nested);
        assertEquals(ReadableType.Map, arr.getType(0));
        assertEquals("y", arr.getArray(1).getString(0));
    }
}

/*
 * Recursively converts React Native ReadableMap and ReadableArray values into org.json objects and
 * arrays, so bridge payloads can be serialized as JSON strings. toJsonObject and toJsonArray call
 * each other for nested maps and arrays, and each maps a ReadableType to its JSON counterpart.
 * Null becomes JSONObject.NULL. Numbers arrive as doubles and are narrowed to int when whole and
 * within int range. The class is abstract and holds only static methods, so it is used without an
 * instance.
 */
package es.branobex.lingokids;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReactJsonConverter {


    /**
     * JSONException from any nested level propagates out, so the caller gets no partial object.
     */
    public static JSONObject toJsonObject(ReadableMap map) throws JSONException {
        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = map.getType(key);
            switch (type) {
                case Null:
                    // JSONObject.NULL is stored instead of Java null, because putting null removes
                    // the key and it would vanish from the output.
                    object.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    object.put(key, map.getBoolean(key));
                    break;
                case Number:
                    double val = map.getDouble(key);
                    // Whole numbers in the int range are stored as int, so 3.0 becomes 3 while 2.5
                    // and 1e10 stay doubles (JSON writes 1e10 as 10000000000).
                    if (val == (int) val) {
                        // Example: -0.0 casts to 0 and compares equal, so it is written as 0.
                        object.put(key, (int) val);
                    } else {
                        // NaN casts to 0 but is not equal to it, so it lands here, as does an
                        // infinite value; JSONObject.put rejects both by throwing JSONException,
                        // and that aborts the whole conversion.
                        object.put(key, val);
                    }
                    break;
                case String:
                    object.put(key, map.getString(key));
                    break;
                case Map:
                    // Nested maps recurse, adding one stack frame per level of nesting.
                    object.put(key, toJsonObject(map.getMap(key)));
                    break;
                case Array:
                    object.put(key, toJsonArray(map.getArray(key)));
                    break;
            }
        }
        return object;
    }


    public static JSONArray toJsonArray(ReadableArray array) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        // An empty array yields an empty JSONArray.
        for (int i = 0; i < array.size(); i++) {
            ReadableType type = array.getType(i);
            switch (type) {
                case Null:
                    // Null elements keep their slot as JSONObject.NULL, so the indexes of the
                    // remaining elements stay aligned with the source array.
                    jsonArray.put(JSONObject.NULL);
                    break;
                case Boolean:
                    jsonArray.put(array.getBoolean(i));
                    break;
                case Number:
                    // As in toJsonObject, whole numbers in the int range are stored as int.
                    double item = array.getDouble(i);
                    // For example, 7.0 becomes 7, while 0.5 and 3e9 stay doubles because they fail
                    // the round-trip check.
                    if (item == (int) item) {
                        jsonArray.put((int) item);
                    } else {
                        // As with objects, NaN or an infinite value makes JSONArray.put throw
                        // JSONException.
                        jsonArray.put(item);
                    }
                    break;
                case String:
                    jsonArray.put(array.getString(i));
                    break;
                case Map:
                    jsonArray.put(toJsonObject(array.getMap(i)));
                    break;
                case Array:
                    // Nested arrays recurse in the same way as nested maps.
                    jsonArray.put(toJsonArray(array.getArray(i)));
                    break;
            }
        }
        return jsonArray;
    }

}

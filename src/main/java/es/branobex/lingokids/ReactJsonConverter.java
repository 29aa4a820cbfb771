package es.branobex.lingokids;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and is abstract so it is never instantiated.
 */
public abstract class ReactJsonConverter {


    public static JSONObject toJsonObject(ReadableMap map) throws JSONException {
        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = map.getType(key);
            // All six ReadableType values are handled. Nested maps and arrays recurse to the same
            // depth as the payload.
            switch (type) {
                case Null:
                    object.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    object.put(key, map.getBoolean(key));
                    break;
                case Number:
                    double val = map.getDouble(key);
                    // Whole numbers are stored as int, so 3.0 becomes 3 while 2.5 stays 2.5. The
                    // cast clamps out-of-range values, so 1e10 becomes 2147483647.
                    if (val == Math.rint(val)) {
                        object.put(key, (int) val);
                    } else {
                        object.put(key, val);
                    }
                    break;
                case String:
                    object.put(key, map.getString(key));
                    break;
                case Map:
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

        for (int i = 0; i < array.size(); i++) {
            ReadableType type = array.getType(i);
            switch (type) {
                case Null:
                    jsonArray.put(JSONObject.NULL);
                    break;
                case Boolean:
                    jsonArray.put(array.getBoolean(i));
                    break;
                case Number:
                    // Unlike toJsonObject, this checks for no whole value. It uses getInt and
                    // falls back to getDouble only if getInt throws.
                    try {
                        jsonArray.put(array.getInt(i));
                    } catch (Exception ex) {
                        jsonArray.put(array.getDouble(i));
                    }
                    break;
                case String:
                    jsonArray.put(array.getString(i));
                    break;
                case Map:
                    jsonArray.put(toJsonObject(array.getMap(i)));
                    break;
                case Array:
                    jsonArray.put(toJsonArray(array.getArray(i)));
                    break;
            }
        }
        return jsonArray;
    }

}

/*
 * Sends the current activity's launch intent extras to JavaScript as a map, which is empty when
 * there is no activity or no extras. Each value is matched by type: numbers become ints or
 * doubles, nested bundles turn into nested maps, arrays and ArrayLists become arrays, and anything
 * else is sent as its string.
 */
package es.branobex.lingokids

import android.content.Intent
import android.os.Bundle

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

import java.util.ArrayList

class NativeIntentExtrasModule(reactContext: ReactApplicationContext) : NativeIntentExtrasSpec(reactContext) {

    override fun getName() = NAME

    companion object {
        const val NAME = "NativeIntentExtras"
    }

    override fun getExtras() =
        reactApplicationContext.currentActivity?.let { convertIntentExtrasToWritableMap(it.intent) } ?: Arguments.createMap()

    private fun convertIntentExtrasToWritableMap(intent: Intent): WritableMap {
        val map = Arguments.createMap()
        intent.extras?.let { bundle ->
            for (key in bundle.keySet()) {
                mapValue(map, key, bundle.get(key))
            }
        }
        return map
    }

    private fun mapValue(map: WritableMap, key: String, value: Any?) {
        when (value) {
            null -> map.putNull(key)
            is String -> map.putString(key, value)
            is Int -> map.putInt(key, value)
            is Long -> map.putDouble(key, value.toDouble())
            is Float -> map.putDouble(key, value.toDouble())
            is Double -> map.putDouble(key, value)
            is Boolean -> map.putBoolean(key, value)
            is Bundle -> map.putMap(
                key,
                convertIntentExtrasToWritableMap(Intent().putExtras(value))
            )
            is Array<*> -> map.putArray(key, arrayToWritable(value))
            is IntArray -> map.putArray(key, buildArray { value.forEach { pushInt(it) } })
            is FloatArray -> map.putArray(key, buildArray { value.forEach { pushDouble(it.toDouble()) } })
            is DoubleArray -> map.putArray(key, buildArray { value.forEach { pushDouble(it) } })
            is BooleanArray -> map.putArray(key, buildArray { value.forEach { pushBoolean(it) } })
            is ArrayList<*> -> map.putArray(key, buildArray { value.forEach { pushItem(it) } })
            else -> map.putString(key, value.toString())
        }
    }

    private fun arrayToWritable(array: Array<*>): WritableArray =
        buildArray { array.forEach { pushItem(it) } }

    private fun buildArray(block: WritableArray.() -> Unit): WritableArray {
        val array = Arguments.createArray()
        array.block()
        return array
    }

    /**
     * Elements get the same scalar mapping as map values, but any other element, including a
     * nested bundle or array, is sent as its toString() text.
     */
    private fun WritableArray.pushItem(item: Any?) {
        when (item) {
            null -> pushNull()
            is String -> pushString(item)
            is Int -> pushInt(item)
            is Long -> pushDouble(item.toDouble())
            is Float -> pushDouble(item.toDouble())
            is Double -> pushDouble(item)
            is Boolean -> pushBoolean(item)
            else -> pushString(item.toString())
        }
    }
}

/*
 * Parses a string into a java.net.URL, taking it from a plain value cast to String or from a
 * Dynamic's string.
 */
package app.converters

import com.facebook.react.bridge.Dynamic
import d9.d_2
import expo.modules.kotlin.jni.ExpectedType
import java.net.URL
import n9.a_2
import y9.x_2

class UrlConverter : x_2() {
    override fun c(): ExpectedType = ExpectedType(a_2.STRING)

    override fun b(): Boolean = false

    override fun e(
        value: Any,
        type: d_2?,
        isOptional: Boolean,
    ): URL {
        val urlString = value as String
        // The URL constructor throws MalformedURLException when the text lacks a known protocol.
        return URL(urlString)
    }

    override fun f(
        value: Dynamic,
        type: d_2?,
        isOptional: Boolean,
    ): URL {
        val urlString = value.asString()
        return URL(urlString)
    }
}

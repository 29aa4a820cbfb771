/*
 * Parses a string into a java.net.URI, taking it from a plain value cast to String in e or from a
 * Dynamic's string in f; URI.create throws IllegalArgumentException on malformed syntax.
 */
package app.converters

import com.facebook.react.bridge.Dynamic
import d9.d_2
import expo.modules.kotlin.jni.ExpectedType
import java.net.URI
import n9.a_2
import y9.x_2

class UriConverter : x_2() {
    override fun c(): ExpectedType = ExpectedType(a_2.STRING)

    override fun b(): Boolean = false

    override fun e(
        value: Any,
        type: d_2?,
        isOptional: Boolean,
    ): URI = URI.create(value as String)

    override fun f(
        value: Dynamic,
        type: d_2?,
        isOptional: Boolean,
    ): URI = URI.create(value.asString())
}

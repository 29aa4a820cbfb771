/*
 * Parses a string into an android.net.Uri, taken either from a plain value cast to String or from
 * a React Native Dynamic; c declares ExpectedType(a_2.STRING) and b returns false.
 */
package app.converters

import android.net.Uri
import com.facebook.react.bridge.Dynamic
import d9.d_2
import expo.modules.kotlin.exception.DynamicCastException
import expo.modules.kotlin.jni.ExpectedType
import n9.a_2
import y9.x_2

class AndroidUriConverter : x_2() {
    override fun c(): ExpectedType = ExpectedType(a_2.STRING)

    override fun b(): Boolean = false

    override fun e(
        value: Any,
        type: d_2?,
        isOptional: Boolean,
    ): Uri = Uri.parse(value as String)

    /**
     * A Dynamic with no string value throws DynamicCastException for Uri.
     */
    override fun f(
        value: Dynamic,
        type: d_2?,
        isOptional: Boolean,
    ): Uri = value.asString()?.let { Uri.parse(it) } ?: throw DynamicCastException(Uri::class)
}

/*
 * Lets both value types back a `by` property, with each read calling invoke().
 */
package app.flow

import kotlin.reflect.KProperty

operator fun <T> LazyValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T = invoke()

operator fun <T> NullableLazyValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T? = invoke()

package com.callalin.core_ktx.core.extensions

import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Return an Observable property delegate.
 * The change is always performed.
 *
 * @param initialValue Property's initial value.
 * @param willSet Callback to invoke before any changes.
 * @param didSet Callback to invoke after any changes.
 */
public fun <T> Delegates.observable(
    initialValue: T,
    willSet: (newValue: T) -> Unit = {},
    didSet: (lastValue: T) -> Unit = {}
): ObservableProperty<T> {
    return object : ObservableProperty<T>(initialValue) {
        override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
            // willSet only sees the new value. Returning true means no change is ever vetoed.
            willSet(newValue)
            return true
        }

        /**
         * didSet gets the previous value, not the new one, and runs after the property already
         * holds newValue.
         */
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) =
            didSet(oldValue)
    }
}

/*
 * Installs an NUIClickListener on a view, so the callback ignores clicks within 300 ms of the
 * previous click.
 */
@file:JvmName("NUIClickListenerKt")

package com.callalin.platform.ui.base

import android.view.View

fun View.setOnSwallowClickListener(callback: (View) -> Unit) {
    setOnClickListener(object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            callback.invoke(view)
        }
    })
}

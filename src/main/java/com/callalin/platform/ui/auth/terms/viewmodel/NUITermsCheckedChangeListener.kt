/*
 * Callback for a terms list item whose checked state changes, with a two-level priority enum.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

interface NUITermsCheckedChangeListener {

    enum class Priority {
        HIGH,
        LOW
    }

    fun onCheckedChanged(item: NUITermsRecyclerItem, isChecked: Boolean)
}

/*
 * Holds an observable login type and an observable boolean flag that data-bound views can read and
 * update.
 */
package com.callalin.platform.ui.auth.accountmenu.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

class NUIAccountMenuGamaniaViewModel() {
    var loginType: ObservableInt = ObservableInt()
    val isBindBeanfunAccount = ObservableBoolean()
}

/*
 * Opens the console web login selector and reports the login outcome through one callback,
 * whichever of its two paths finishes.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.auth.selector.web.NUIConsoleWebLoginSelector

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

@ExcludeFromDocs
class NPConsoleWebLoginSelector {

    fun show(activity: Activity, loginListener: (ToyLoginResult) -> Unit) {
        val delegate = NXPLoginViewDelegateImpl()
        NUIConsoleWebLoginSelector().show(activity, delegate, {
            // This path opens the default login selector and forwards what it returns; the cast
            // throws if that result is not a ToyLoginResult.
            NXToyAuthManager.getInstance().showDefaultLoginSelector (activity) {
                loginListener(it as ToyLoginResult)
            }
        }, {
            loginListener(it)
        })
    }
}

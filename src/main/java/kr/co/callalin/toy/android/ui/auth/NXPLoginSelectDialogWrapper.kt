/*
 * Shows the login select dialog and adapts its NUILegacyListener callback to the NPListener set
 * through setResultListener. As in the account menu wrapper, each call reads the CI option again
 * and builds a new delegate, but no log entry is written when the result arrives.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.settings.NXPOptionManager
import com.callalin.platform.ui.auth.selector.login.NUILoginSelectDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.toy.listener.NPListener

internal class NXPLoginSelectDialogWrapper {

    private var resultListener: NPListener? = null

    fun setResultListener(resultListener: NPListener?) {
        this.resultListener = resultListener
    }

    fun showLoginSelectDialog(
        activity: Activity,
        useMembershipList: MutableList<Int>,
        formerLoginType: Int
    ) {
        val useCI = NXPOptionManager.getInstance().options.useNexonCI()
        val delegate = NXPLoginViewDelegateImpl()
        NUILoginSelectDialog.newInstance(
            activity = activity,
            useMembershipList = useMembershipList,
            formerLoginType = formerLoginType,
            useNexonCI = useCI,
            loginViewDelegate = delegate,
            resultListener = object : NUILegacyListener {
                override fun onResult(result: NXToyResult) {
                    // resultListener here resolves to the wrapper's property, read only when the
                    // result arrives; if it is null, the result is dropped.
                    resultListener?.onResult(result)
                }
            },
        ).showDialog(activity, "NUILoginSelectDialog")
    }
}

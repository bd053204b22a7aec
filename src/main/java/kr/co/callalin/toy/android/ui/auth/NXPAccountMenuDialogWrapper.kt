/*
 * Shows the account menu dialog and forwards its result to a listener set through
 * setResultListener. Each call reads the CI option and creates a new login view delegate, so an
 * option changed between calls applies to the next dialog.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.settings.NXPOptionManager
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.toy.listener.NPListener

internal class NXPAccountMenuDialogWrapper {

    /**
     * Read when the result arrives, not when the dialog opens, so a listener set after
     * showAccountMenuDialog still receives that result; while null, the result is dropped.
     */
    private var resultListener: NPListener? = null

    fun setResultListener(resultListener: NPListener?) {
        this.resultListener = resultListener
    }

    fun showAccountMenuDialog(
        activity: Activity,
        useMembershipList: MutableList<Int>,
        formerLoginType: Int,
    ) {
        val useCI = NXPOptionManager.getInstance().options.useNexonCI()
        val delegate = NXPLoginViewDelegateImpl()
        NUIAccountMenuDialog.newInstance(activity, useMembershipList, formerLoginType, useCI, delegate) { result ->
            ToyLog.it(Authentication.SHOW_ACCOUNT_MENU, NXPIntegrationTestCode.ChangeAccount, "changeAccount completed")
            resultListener?.onResult(result)
        }.showDialog(activity, "NUIAccountMenuDialog")
    }
}

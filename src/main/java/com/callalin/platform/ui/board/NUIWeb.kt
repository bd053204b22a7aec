/*
 * Opens and controls web dialogs from an Activity, with a fixed fragment tag for each kind.
 * showWeb and showShopWeb build a dialog, attach the optional close callback and show it under
 * WEB_TAG or SHOP_WEB_TAG. closeWeb and evaluateJavascript later find the dialog by tag through
 * the activity's fragment manager, and do nothing when the lookup returns nothing or a fragment
 * that is not a NUIWebDialogHandle.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.dialog.NUIShopWebDialog
import com.callalin.platform.ui.web.interfaces.NUIWebDialogHandle

object NUIWeb {
    const val WEB_TAG = "NUIWebDialog"
    const val SHOP_WEB_TAG = "NUIShopWebDialog"

    @JvmStatic
    @JvmOverloads
    fun showWeb(
        activity: Activity,
        webInfo: NUIWebInfo,
        isLegacyUI: Boolean = false,
        closeCallback: ((Any?, Any?) -> Unit)? = null
    ): NUIWebDialog {

        ToyLog.i(Web.WEB_VIEW, "showWeb: " + webInfo.url)

        // The close callback is attached before showDialog, so it is already in place when the
        // dialog appears.
        val dialog = NUIWebDialog.newInstance(activity, webInfo, isLegacyUI).apply {
            closeListener = closeCallback
        }
        dialog.showDialog(activity, WEB_TAG)
        return dialog
    }

    @JvmStatic
    fun showShopWeb(activity: Activity, url: String, closeCallback: ((Any?, Any?) -> Unit)? = null): NUIShopWebDialog {
        // The shop dialog always uses a title bar and has no legacy-UI option.
        val dialog = NUIShopWebDialog.newInstance(
            activity,
            NUIWebInfo(url, useTitleBar = true)
        ).apply {
            closeListener = closeCallback
        }
        dialog.showDialog(activity, SHOP_WEB_TAG)
        return dialog
    }

    @JvmStatic
    @JvmOverloads
    fun closeWeb(activity: Activity, tag: String = WEB_TAG) {
        ToyLog.d(Web.WEB_VIEW, "closeWeb, tag: $tag")
        // Exceptions from the lookup or from dismissal are caught and dropped, so failures never
        // reach the caller.
        runCatching {
            val dialog = activity.fragmentManager.findFragmentByTag(tag)
            (dialog as? NUIWebDialogHandle)?.dismiss()
        }
    }

    @JvmStatic
    fun evaluateJavascript(activity: Activity, script: String) {
        ToyLog.d(Web.WEB_VIEW, "evaluateJavascript")
        runCatching {
            // Only the dialog under WEB_TAG is targeted, so a shop dialog shown under SHOP_WEB_TAG
            // never receives the script.
            val dialog = activity.fragmentManager.findFragmentByTag(WEB_TAG)
            (dialog as? NUIWebDialogHandle)?.evaluateJavascript(script)
        }
    }
}

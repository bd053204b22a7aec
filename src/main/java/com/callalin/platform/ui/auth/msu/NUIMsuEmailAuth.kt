/*
 * Opens an email-verification web page in a dialog and reports its outcome through one-shot
 * callbacks. showWebDialog first clears all WebView cookies. Then, on the UI thread, it sets up a
 * localized context and builds a page URL that carries the token and a redirect scheme. When the
 * page navigates to that scheme, its query data decides between success and one of two failures,
 * and closing the dialog counts as a cancel. Each outcome calls its listener, clears both
 * listeners and dismisses the dialog; the handlers read localizedContext, which only showWebDialog
 * sets.
 */
package com.callalin.platform.ui.auth.msu

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

class NUIMsuEmailAuth(
    successListener: ((String) -> Unit)?,
    failureListener: ((Int, String) -> Unit)?
) {
    companion object {
        /**
         * Sent to the page as redirectUrl and also registered as the dialog's scheme action, so
         * the page's return navigation is caught here instead of being loaded.
         */
        private const val RESPONSE_SCHEME = "gamescale://msu/email-verification"
    }

    /**
     * Assigned only in showWebDialog before show runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var localizedContext: Context
    private var successListener: ((String) -> Unit)? = null
    private var failureListener: ((Int, String) -> Unit)? = null
    private var dialog: NUIWebDialog? = null

    init {
        this.successListener = successListener
        this.failureListener = failureListener
    }

    private fun buildURI(walletDomain: String, nxpToken: String): Uri =
        Uri.parse(walletDomain).buildUpon()
            .appendPath("email-verification") // path
            .appendQueryParameter("webToken", nxpToken) // query param
            .appendQueryParameter("redirectUrl", RESPONSE_SCHEME) // query param
            .build()

    /**
     * The listener fires before both are cleared, so any later dispatch, such as a close after a
     * scheme result, calls nobody.
     */
    private fun dispatchFailure(errorCode: Int, errorMessage: String) {
        failureListener?.invoke(errorCode, errorMessage)
        removeListener()
        dialog?.dismiss()
    }

    private fun dispatchSuccess(userId: String) {
        successListener?.invoke(userId)
        removeListener()
        dialog?.dismiss()
    }

    private fun removeListener() {
        successListener = null
        failureListener = null
    }

    private fun show(
        activity: Activity,
        uri: Uri
    ) {
        NUIWebDialog.run {
            newInstance(
                activity,
                NUIWebInfo(uri.toString()).apply {
                    addSchemeAction(
                        RESPONSE_SCHEME,
                        object : NUIWebSchemeActionListener {
                            override fun actionPerformed(
                                scheme: String,
                                schemeData: String
                            ) {
                                ToyLog.dd("MsuEmailAuth Page scheme: $scheme, data: $schemeData")
                                // Missing keys simply give null here; a missing errorCode becomes
                                // "" and so falls into the generic failure branch.
                                val authResultData = NXPStringUtil.parseQueryString(schemeData)
                                val errorCode = authResultData["errorCode"] ?: ""
                                val userId = authResultData["userId"]

                                // A non-blank userId wins even if an errorCode is also present.
                                if (userId.isNullOrBlank().not()) {
                                    dispatchSuccess(userId!!)
                                } else if (errorCode == "core-aut-0007") {
                                    dispatchFailure(
                                        AuthErrorCode.UserCancel.value,
                                        localizedContext.getString(R.string.npres_logincancel)
                                    )
                                } else {
                                    dispatchFailure(
                                        AuthErrorCode.MSUAuthenticationFailedByEmailVerificationPage.value,
                                        localizedContext.getString(R.string.npres_loginfailed)
                                    )
                                }
                            }
                        }
                    )
                    hasTitleBar = false
                },
                true
            ).apply {
                // Closing the dialog counts as a cancel, but once a result has been dispatched the
                // listeners are null, so no second report is made.
                closeListener = { _, _ ->
                    dispatchFailure(
                        AuthErrorCode.UserCancel.value,
                        localizedContext.getString(R.string.npres_logincancel)
                    )
                }
                // Kept so that dispatchSuccess and dispatchFailure can dismiss it.
                this@NUIMsuEmailAuth.dialog = this
                showDialog(activity, "NUIMsuEmailAuth")
            }
        }
    }

    fun showWebDialog(activity: Activity, walletDomain: String, nxpToken: String) {
        CookieManager.getInstance().removeAllCookies { isSuccess ->
            ToyLog.dd("Cookie remove result: $isSuccess")
            // Posting to the UI thread keeps dialog creation there whatever thread runs the cookie
            // callback.
            activity.runOnUiThread {
                localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
                show(activity, buildURI(walletDomain, nxpToken))
            }
        }
    }
}

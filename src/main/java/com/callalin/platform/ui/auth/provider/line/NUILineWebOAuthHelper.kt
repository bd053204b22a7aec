/*
 * Runs a LINE login through either an in-app web dialog or a custom tab activity and suspends
 * until one outcome arrives. It returns a pair of status code and Bundle, where the code is
 * SUCCESS, FAIL or CANCEL. The web path uses NUILineWebOAuthDataHandler to build the login URI and
 * to parse the data that comes back through custom scheme URLs. The custom tab path registers a
 * result callback under providerCode and then starts NUILineWebOAuthCustomTabActivity with that
 * same request code. doLineLogin picks the path from NUIWebOAuthViewTypeFinder.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.provider.NUIWebOAuthViewTypeFinder
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import com.callalin.core_ktx.core.log.model.Authentication
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

/**
 * providerCode is both the startActivityForResult request code and the key for the result
 * callback, so each must use the same value.
 */
class NUILineWebOAuthHelper(private val providerCode: Int) {

    companion object {
        const val SUCCESS = 200
        const val FAIL = 400
        /**
         * CANCEL equals Activity.RESULT_CANCELED, so activity result codes can be matched against
         * it directly.
         */
        const val CANCEL = Activity.RESULT_CANCELED
    }

    private val viewTypeFinder = NUIWebOAuthViewTypeFinder()

    private suspend fun doCustomTabLogin(activity: Activity, chromePackageName: String): Pair<Int, Bundle> =
        suspendCancellableCoroutine { cont ->
            val callback = NPActivityResultManager.ActivityResultCallback { requestCode, resultCode, data ->
                ToyLog.dd("line login request code: $requestCode, result code: $resultCode")
                // A result for a different request code ends this login as FAIL with an empty
                // bundle.
                if (requestCode != providerCode) {
                    cont.safeResume(FAIL to bundleOf())
                    return@ActivityResultCallback
                }
                when(resultCode) {
                    SUCCESS -> {
                        // On success the activity's "bundle" extra is passed through unchanged as
                        // the result data.
                        data?.getBundleExtra("bundle")?.let { bundle ->
                            cont.safeResume(resultCode to bundle)
                        }
                    }
                    CANCEL, FAIL -> cont.safeResume(resultCode to bundleOf())
                }
            }
            // The callback is registered before the activity starts, so it is in place when the
            // result comes back.
            NPActivityResultManager.getInstance()
                .registerActivityResultCallback(providerCode, callback)

            val intent = Intent(activity, NUILineWebOAuthCustomTabActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            // Tells the custom tab activity which browser package to launch.
            intent.putExtra(
                "keyBrowserPackageName",
                chromePackageName
            )
            activity.startActivityForResult(intent, providerCode)
        }

    private suspend fun doWebViewLogin(activity: Activity): Pair<Int, Bundle> =
        suspendCancellableCoroutine { cont ->
            val lineHandler = NUILineWebOAuthDataHandler(activity)
            val loginUri = lineHandler.createLoginUri().toString()
            // Null at first; the scheme listeners capture this var, so they can dismiss the dialog
            // that is created further down.
            var webDialog: NUIWebDialog? = null
            val webInfo = NUIWebInfo(loginUri)
            // Login ends when the page navigates to one of these package-specific scheme URLs.
            val completeAction = "nexonlineauth://${activity.packageName}/complete"
            val failAction = "nexonlineauth://${activity.packageName}/fail"

            webInfo.hasTitleBar = false

            webInfo.addSchemeAction(completeAction, object : NUIWebSchemeActionListener {
                override fun actionPerformed(scheme: String, schemeData: String) {
                    ToyLog.dd("line login success result: $scheme")
                    webDialog?.dismiss()
                    // Resumes with SUCCESS even if the parsed bundle carries error=true, so
                    // callers must also check the bundle's "error" flag.
                    val result = lineHandler.createLoginResult(schemeData)
                    cont.safeResume(SUCCESS to result)
                }
            })

            webInfo.addSchemeAction(failAction, object : NUIWebSchemeActionListener {
                override fun actionPerformed(scheme: String, schemeData: String) {
                    ToyLog.e(Authentication.AUTHENTICATION, "line login fail result: $schemeData")
                    webDialog?.dismiss()
                    cont.safeResume(FAIL to bundleOf())
                }
            })

            val dialogBase: NUIWebDialogBase = NUIWebDialog.newInstance(activity, webInfo, false)
            webDialog = dialogBase as NUIWebDialog
            // Closing the dialog resumes with CANCEL and an empty bundle.
            dialogBase.closeListener = { _, _ ->
                cont.safeResume(CANCEL to bundleOf())
            }

            webDialog.showDialog(activity, "LineLogin")
        }

    suspend fun doLineLogin(activity: Activity): Pair<Int, Bundle> {
        // The returned package name is only used on the custom tab path.
        val (viewType, chromePackageName) = viewTypeFinder.getLaunchingViewTypeAndPackage(activity)
        return when(viewType) {
            NUIWebOAuthViewTypeFinder.ViewType.WEB -> {
                doWebViewLogin(activity)
            }
            NUIWebOAuthViewTypeFinder.ViewType.CUSTOM_TAB -> {
                doCustomTabLogin(activity, chromePackageName)
            }
        }
    }

}

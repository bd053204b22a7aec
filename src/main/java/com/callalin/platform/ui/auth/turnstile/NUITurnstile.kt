/*
 * Runs one Turnstile security check at a time. It builds the check page address from app config
 * and shows the page in a web dialog after clearing session cookies. It then turns the page's
 * scheme replies into either a single success token or a single failure code for the caller. The
 * two callback fields double as the running flag, and each dispatch clears both before calling
 * out, so only the first result of a run is delivered. A 15-second main-thread timeout fails the
 * run unless the page reports initialization first.
 */
package com.callalin.platform.ui.auth.turnstile

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import java.util.LinkedList
import java.util.Queue

class NUITurnstile {

    /**
     * Both callbacks are declared as fun interfaces so Kotlin callers can pass lambdas.
     */
    fun interface FailureCallback {
        fun onFailure(errorCode: Int, errorMessage: String)
    }

    fun interface SuccessCallback {
        fun onSuccess(cfToken: String)
    }

    /**
     * Holds the current run's timeout cancel task, added by showTurnstileDialog. Page
     * initialization polls it out, so the delayed poll finds nothing to run.
     */
    private val taskQueue: Queue<() -> Unit> = LinkedList<() -> Unit>()

    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Runs the queued task if one remains; polling removes it, so each queued task can fire at
     * most once.
     */
    private val timeoutRunnable = Runnable { taskQueue.poll()?.invoke() }

    private var dialog: NUITurnstileDialog? = null
    private var successCallback: SuccessCallback? = null
    private var failureCallback: FailureCallback? = null
    /**
     * Set by showTurnstileDialog before the page is shown; the timeout and the scheme handler read
     * it for localized messages, so they depend on that order.
     */
    private lateinit var localizedContext: Context

    /**
     * Reached only through the timeout runnable, when the page has not reported initialization
     * within the delay.
     */
    private fun cancelTurnstile() {
        ToyLog.dd(
            "Turnstile canceled by timeout."
        )
        dispatchFailureResult(
            AuthErrorCode.TurnstilePageTimeout.value,
            localizedContext.getString(R.string.npres_request_failed)
        )
    }

    /**
     * Appends security-check/turnstile to the InSign server URL and adds the service ID, a fixed
     * type, the stored country, the device locale and use_loading=false as query parameters.
     */
    private fun createTurnstileURL(): Uri {
        val appConfig = NXPApplicationConfigManager.getInstance()
        val appID = appConfig.getServiceId()
        val country = NXToyCommonPreferenceController.getInstance().getCountry()
        val locale = NXPDevice.getLocale().getLocaleCode()
        val insignURL = appConfig.getServerURL(NXPApplicationConfigInterface.ServerType.InSign)

        return Uri
            .parse(insignURL)
            .buildUpon()
            .appendPath("security-check")
            .appendPath("turnstile")
            .appendQueryParameter("gid", appID)
            .appendQueryParameter("type", "ingame-mobile")
            .appendQueryParameter("country", country)
            .appendQueryParameter("locale", locale)
            .appendQueryParameter("use_loading", "false")
            .build()
    }

    /**
     * Dismisses the dialog even when no callback remains, then clears both callbacks before
     * invoking the failure one, so a callback that starts a new check is not blocked by
     * isTurnstileRunning.
     */
    private fun dispatchFailureResult(errorCode: Int, errorMessage: String) {
        dialog?.dismiss()
        failureCallback?.let {
            successCallback = null
            failureCallback = null
            it.onFailure(errorCode, errorMessage)
        }
    }

    /**
     * Mirrors dispatchFailureResult on the token path; whichever dispatch runs first in a run
     * wins, and later ones only dismiss the dialog.
     */
    private fun dispatchSuccessResult(cfToken: String) {
        dialog?.dismiss()
        successCallback?.let {
            successCallback = null
            failureCallback = null
            it.onSuccess(cfToken)
        }
    }

    /**
     * Both callbacks are set together and cleared together, so either one being non-null means the
     * run has not yet reported a result.
     */
    private fun isTurnstileRunning() = (successCallback != null || failureCallback != null)

    private fun showPage(activity: Activity, turnstileUri: Uri) {
        val webInfo = NUIWebInfo(turnstileUri.toString())
        webInfo.addSchemeAction(RESPONSE_SCHEME, object : NUIWebSchemeActionListener {
            // scheme 받았을 때 발생
            // example : insign://security-check/turnstile?success=true&error_code=&turnstile_error_code=&error_name=&turnstile_token=
            override fun actionPerformed(scheme: String, schemeData: String) {
                ToyLog.dd(
                    "Turnstile Page scheme: $scheme, data: $schemeData"
                )

                // A missing or non-true success value takes the failure branch below; toBoolean
                // accepts only "true", ignoring case.
                val queryParams = NXPStringUtil.parseQueryString(schemeData)

                // 사용자가 turnstile 인증 취소한 경우
                if (queryParams["success"]?.toBoolean() != true) {
                    val errorCode = queryParams["error_code"]?.toIntOrNull()
                    val errorMessage = queryParams["error_name"]
                    val turnstileErrorCode = queryParams["turnstile_error_code"]
                    ToyLog.dd(
                        "Turnstile canceled. errorCode: $errorCode, errorMessage: $errorMessage"
                    )

                    // Only the page's user-cancel code maps to the generic UserCancel; every other
                    // code, including a missing or non-numeric one that toIntOrNull turns into
                    // null, becomes a verification failure.
                    val (errorCodeValue, errorMessageId) = when (errorCode) {
                        AuthErrorCode.InsignTurnstileUserCancel.value -> {
                            AuthErrorCode.UserCancel.value to R.string.npres_logincancel
                        }
                        else -> {
                            ToyLog.e(
                                Authentication.AUTHENTICATION,
                                "Turnstile Verification Fail. " +
                                        "errorCode: $errorCode, errorMessage: $errorMessage, " +
                                        "turnstileErrorCode: $turnstileErrorCode"
                            )
                            AuthErrorCode.InsignTurnstileVerificationFail.value to R.string.npres_turnstile_verification_fail
                        }
                    }

                    dispatchFailureResult(errorCodeValue, localizedContext.getString(errorMessageId))
                }

                // Turnstile page가 성공적으로 initialize됐을 경우
                if (queryParams["initialized"]?.toBoolean() == true) {
                    ToyLog.dd(
                        "Turnstile initialized."
                    )
                    taskQueue.poll()
                    // Returning here keeps an initialization message from being read as a token
                    // result.
                    return
                }

                val cfToken = queryParams["turnstile_token"]
                // A reply that gets past the checks above but has a missing or empty token is
                // reported as an unknown error, not a success.
                if (cfToken.isNullOrEmpty()) {
                    ToyLog.e(
                        Authentication.AUTHENTICATION,
                        "Failed to get cfToken"
                    )
                    dispatchFailureResult(
                        AuthErrorCode.Unknown.value,
                        "Failed to get cfToken"
                    )
                    return
                }
                dispatchSuccessResult(cfToken)
            }
        })

        // The scheme actions travel on webInfo into the dialog, whose web view client carries
        // them.
        dialog = NUITurnstileDialog.newInstance(activity, webInfo)

        // Closing the dialog reports a user cancel; once a result has already been dispatched,
        // this adds nothing, because the callbacks are already cleared.
        dialog?.closeListener = {
            _ , _ ->
            dispatchFailureResult(
                AuthErrorCode.UserCancel.value,
                localizedContext.getString(R.string.npres_logincancel)
            )
        }

        // The dialog is shown only in the completion callback, after session cookies are removed,
        // so the page loads without cookies from an earlier session.
        CookieManager.getInstance().removeSessionCookies {
            dialog?.showDialog(activity, NUITurnstileDialog.TAG)
        }
    }

    fun showTurnstileDialog(
        activity: Activity,
        successCallback: SuccessCallback,
        failureCallback: FailureCallback
    ) {
        // 다른 turnstile 요청이 진행중이면 무시
        if (isTurnstileRunning()) {
            return
        }

        localizedContext =
            NUILocaleManager.localizedContext(activity.applicationContext)
        this.successCallback = successCallback
        this.failureCallback = failureCallback
        showPage(activity, createTurnstileURL())
        // Cancels any earlier timeout and clears leftover tasks before queuing this run's cancel
        // task, so a stale timer cannot fail the new run.
        timeoutHandler.removeCallbacks(timeoutRunnable)
        taskQueue.clear()
        taskQueue.add { cancelTurnstile() }
        // With a delay of 15 * 1000 ms, the run fails with TurnstilePageTimeout 15 seconds after
        // start unless the initialized reply arrives first. For example, initialization at 3 s
        // empties the queue, so the tick at 15 s finds nothing to run.
        timeoutHandler.postDelayed(timeoutRunnable, 15 * 1000)
    }

    companion object {
        /**
         * The response listener is registered under this scheme; the example in the handler shows
         * it followed by the result query.
         */
        private const val RESPONSE_SCHEME = "insign://security-check/turnstile"
    }
}

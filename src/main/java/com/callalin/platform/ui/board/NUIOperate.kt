/*
 * Bridges UI code to the user-consent and batch-notice services through companion functions that
 * need no instance. The consent getter and setter read the service id and the user id of the
 * current valid session, then delegate to NXPUserConsent. showUserConsentPopup fetches popup info
 * on the main dispatcher. It either reports an answer that already exists or opens
 * NUIUserConsentDialog, and routes failures through getUserConsentStateErrorResult. The
 * batch-notice helpers fetch notices, build the notice page URI from the configured server URL,
 * service id and locale, and show NUIBatchNoticeDialog under a fixed tag.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.operate.batchnotice.NXPBatchNotice
import com.callalin.core_ktx.operate.userconsent.NXPUserConsent
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIOperate {
    companion object {
        /**
         * Fragment tag passed to showDialog in showBatchNotice.
         */
        const val BATCH_NOTICE_TAG = "NUIBatchNoticeDialog"

        const val BATCH_NOTICE_SCREEN_NAME = "batch_notice"

        /**
         * PATH_BATCH_NOTICE_VIEW is always the first segment that getBatchNoticeUri appends after
         * the configured server URL's own path.
         */
        const val PATH_BATCH_NOTICE_VIEW = "batch-notice"
        const val PATH_BATCH_NOTICE_LIST = "list"

        /**
         * Returns whatever NXPUserConsent.getUserConsent returns. With no valid session, the
         * request still goes out with an empty user id, unlike showUserConsentPopup, which fails
         * early.
         */
        suspend fun getUserConsentState(placementCode: String) = run {
            val sessionManager = NXToySessionManager.getInstance()
            val session = sessionManager.getValidSession()
            val gameCode = NXPApplicationConfigManager.getInstance().getServiceId()
            val userId = session?.getUserId() ?: ""

            NXPUserConsent.getUserConsent(
                gameCode,
                userId,
                placementCode
            )
        }

        /**
         * Same lookup as getUserConsentState, but it sends the consent answer through
         * sendUserConsent, again with an empty user id when there is no valid session.
         */
        suspend fun setUserConsentState(placementCode: String, isConsent: Boolean) = run {
            val sessionManager = NXToySessionManager.getInstance()
            val session = sessionManager.getValidSession()
            val gameCode = NXPApplicationConfigManager.getInstance().getServiceId()
            val userId = session?.getUserId() ?: ""

            NXPUserConsent.sendUserConsent(
                gameCode,
                userId,
                placementCode,
                isConsent
            )
        }

        /**
         * An error code of 401 becomes the auth-not-valid code with a localized message and an
         * empty detail. Any other error keeps its own code, and a null text or detail becomes an
         * empty string.
         */
        fun getUserConsentStateErrorResult(context: Context, error: NXPError) : NUIError {
            val nuiError: NUIError = if(error.errorCode == 401) {
                NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail), "")
            } else {
                NUIError(error.errorCode, error.errorText.orEmpty(), error.errorDetail.orEmpty())
            }

            return nuiError
        }

        fun fetchBatchNotice(
            communityId: Long,
            callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>
        ) {
            NXPBatchNotice.fetchBatchNotice(communityId, callback = callback)
        }

        /**
         * Example: a server URL with path /base, urlPath "list" and communityId "12" give
         * /base/batch-notice/list?gid=<service id>&locale=<locale code>&commId=12. With both
         * arguments null, the result is /base/batch-notice?gid=…&locale=….
         */
        fun getBatchNoticeUri(urlPath: String? = null, communityId: String? = null): Uri {
            val url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice)
            val gameCode = NXPApplicationConfigManager.getInstance().getServiceId()
            val localeCode = NXPDevice.getLocale().getLocaleCode()

            val builder = Uri.parse(url).buildUpon().apply {
                appendPath(PATH_BATCH_NOTICE_VIEW)

                // A null or empty urlPath or communityId is skipped entirely, so no empty segment
                // or empty parameter is added.
                if (!urlPath.isNullOrEmpty()) {
                    appendPath(urlPath)
                }

                appendQueryParameter("gid", gameCode)
                appendQueryParameter("locale", localeCode)

                if(!communityId.isNullOrEmpty()) {
                    appendQueryParameter("commId", communityId)
                }
            }

            return builder.build()
        }

        fun showUserConsentPopup(activity: Activity, placementCode: String, userConsentStateCallback: (Int, String) -> Unit, failedCallback: (NUIError) -> Unit) {
            val sessionManager = NXToySessionManager.getInstance()
            val session = sessionManager.getValidSession()

            // The session is checked once here. The coroutine below reuses this captured non-null
            // session, so getUserId is called without a null fallback.
            if(session == null) {
                val error = NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_get_userinfo_fail), "")
                failedCallback(error)
                return
            }

            // The new scope runs on the main dispatcher, so the callbacks and the dialog display
            // that follow the suspend call happen on the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                val gameCode = NXPApplicationConfigManager.getInstance().getServiceId()
                val userId = session.getUserId()
                val nexonCountryCode = NXPDevice.getCountry().getCountryCode()
                val locale = NXPDevice.getLocale().getLocaleCode()

                val result = NXPUserConsent.getConsentPopupInfo(
                    gameCode,
                    placementCode,
                    userId,
                    nexonCountryCode,
                    locale
                )

                result.onSuccess {
                    // Already answered: report the stored state instead of showing the popup.
                    if(it.result.agreementStatus.value > NXPUserConsentAgreementStatus.None.value) {
                        // A null agreedAt is reported as an empty string.
                        userConsentStateCallback(
                            it.result.agreementStatus.value,
                            it.result.agreedAt.orEmpty()
                        )
                        return@launch
                    }

                    // The popup info is passed to the dialog as JSON, and "{}" is used if
                    // serialization returns null. Both callbacks are assigned before showDialog so
                    // the dialog can report its outcome.
                    val dialog = NUIUserConsentDialog.newInstance(activity, NXPJsonUtil.toJsonString(it.result) ?: "{}")
                    dialog.userConsentStateCallback = userConsentStateCallback
                    dialog.failedCallback = failedCallback

                    dialog.showDialog(activity, "NUIUserConsentDialog")
                }

                result.onFailure {
                    // The failure is converted with the same mapping as the consent getters, so an
                    // error code of 401 becomes the auth-not-valid error.
                    failedCallback(getUserConsentStateErrorResult(activity.applicationContext, it as NXPError))
                }
            }
        }

        fun showBatchNotice(
            activity: Activity,
            closeCallback: (Int, String) -> Unit
        ) {
            val dialog = NUIBatchNoticeDialog.newInstance()
            // The dialog reports (screenName, requestTag). This lambda swaps the order, so
            // closeCallback receives the tag first and the screen name second.
            dialog.closeListener = { screenName, requestTag -> closeCallback(requestTag, screenName) }
            dialog.showDialog(activity, BATCH_NOTICE_TAG)
        }

        fun showUserConsentList(activity: Activity, title: String, meta: String) {
            val sessionManager = NXToySessionManager.getInstance()
            val session = sessionManager.getValidSession()
            // Without a valid session the method returns silently: no dialog is shown and no
            // callback or error is reported.
            if(session == null) {
                return
            }

            val dialog = NUIUserConsentListDialog.newInstance(activity, title, meta)
            dialog.showDialog(activity, "NUIUserConsentListDialog")
        }

    }


}

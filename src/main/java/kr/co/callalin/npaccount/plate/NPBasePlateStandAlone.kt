/*
 * Opens the stand-alone base plate screens: game info, the signed-in user's account and the terms
 * list. Game info and terms each fetch data asynchronously and show their dialog on success. On
 * failure they log the error and, on the UI thread, show an alert with the error text and a
 * localized confirm button. The account screen needs no fetch and reads the current valid session
 * directly.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import com.google.gson.Gson
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.terms.NXPTerms
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.log.model.Service
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.plate.view.NPUserInfoDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog

fun showGameInfo(activity: Activity) {
    NXToyRequestPostman.getInstance().postRequest(NXToyGetGameInfoRequest()) { result ->
        if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
            val gson = Gson()
            // On success the result is read as NXToyGameInfoResult, and its payload is passed to
            // the dialog as a JSON string.
            val title = (result as NXToyGameInfoResult).result
            val dialog = NPGameInfoDialog.newInstance(activity, gson.toJson(title))
            dialog.showDialog(activity, "NPGameInfoDialog")
        } else {
            // UI 실패 메시지
            ToyLog.e(Service.GAME_INFO, "failed GetGameInfo. result:$result")
            // The alert is built inside runOnUiThread because the request callback may arrive off
            // the main thread.
            activity.runOnUiThread {
                val alert = NUIAlertDialog(activity)
                alert.setMessage(result.errorText)
                alert.setPositiveButton(
                    NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm),
                    null
                )
                alert.show()
            }
        }
    }
}

fun showMyAccount(activity: Activity, title: String) {
    // If there is no valid session, nothing is shown and no error is reported.
    NXToySessionManager.getInstance().validSession?.let { session ->
        NPUserInfoDialog.newInstance(activity, title, session.type, session.displayName, session.npaCode).showDialog(activity, "NPUserInfoDialog")
    }
}

fun showTermsList(activity: Activity, title: String) {
    NXPTerms.fetchTermsList { termList, error ->
        if (error == null) {
            var existsGDPR = false
            // A null list is treated as empty, so a successful fetch with no terms still opens an
            // empty list dialog.
            val terms = termList ?: emptyList()
            for (term in terms) {
                if (term.getExposureType() == NXToyTerm.ExposureType.GDPR) {
                    existsGDPR = true
                    break
                }
            }

            // GDPR 약관이 포함되어 있으면 약관 목록을 표시하지 않음
            if (existsGDPR) {
                // This returns only from the fetch callback, leaving showTermsList with no dialog
                // and no alert.
                return@fetchTermsList
            }
            
            val dialog = NPTermsListDialog.newInstance(activity, title)
            dialog.setTermsList(termList ?: emptyList())
            dialog.showDialog(activity, "NPTermsListDialog")
        } else {
            ToyLog.e(Policy.TERMS, "failed GetTermsList. error:$error")
            activity.runOnUiThread {
                val alert = NUIAlertDialog(activity)
                alert.setMessage(error.errorText)
                alert.setPositiveButton(
                    NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm),
                    null
                )
                alert.show()
            }
        }
    }
}

package com.callalin.platform.ui.promotion

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object NUIPromotion {

    /**
     * Displays a QR code dialog based on the provided QR information.
     * @param activity The Activity that will host the dialog. It must be valid (not finishing or destroyed).
     * @param qrInfo The QR code information required to generate and display the code.
     * @param callback Optional callback with a result code and message. It is invoked with 0 and an empty
     * message when the dialog is closed.
     */
    fun showQRCode(activity: Activity, qrInfo: NUIQRCodeInfo, callback: ((code: Int, message: String) -> Unit)? = null) {
        // An unusable activity is only logged; the callback is not invoked in this case.
        if (activity.isFinishing || activity.isDestroyed) {
            ToyLog.e(
                Promotion.QR_CODE,
                "Activity is not valid for showing NUIQRCodeDialog"
            )
            return
        }

        // Without a valid session, an auth error goes to the callback and no dialog is shown.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            callback?.invoke(
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                NUILocaleManager.localizedContext(activity).getString(R.string.npres_get_userinfo_fail)
            )
            return
        }

        // A URLWithNPACode QR needs a non-blank link URL before an image is created.
        if (qrInfo.qrCodeType is NUIQRCodeType.URLWithNPACode &&
            (qrInfo.linkUrl.isNullOrBlank())
        ) {
            callback?.invoke(
                NXToyErrorCode.SHOW_QR_CODE_LINK_DATA_REQUIRED.code,
                NUILocaleManager.localizedContext(activity).getString(R.string.npres_qr_code_invalid_url)
            )
            return
        }

        // QR creation runs in this coroutine, so the activity is checked again below because it
        // may have finished meanwhile.
        MainScope().launch {
            val qrCreator = NUIQRCreator()
            val qrImage = qrCreator.createQR(qrInfo)

            if (activity.isFinishing || activity.isDestroyed) {
                ToyLog.e(
                    Promotion.QR_CODE,
                    "Activity is not valid for showing NUIQRCodeDialog"
                )
                return@launch
            }

            if (qrImage == null) {
                callback?.invoke(
                    NXToyErrorCode.SHOW_QR_CODE_CREATE_FAILED.code,
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_qr_code_create_failed)
                )
                return@launch
            }

            NUIQRCodeDialog.newInstance(
                qrInfo,
                qrImage
            ).apply {
                setCloseListener {
                    // Success is reported only on close, with code 0 and an empty message.
                    callback?.invoke(0, "")
                }
            }.showDialog(activity, "")
        }
    }
}

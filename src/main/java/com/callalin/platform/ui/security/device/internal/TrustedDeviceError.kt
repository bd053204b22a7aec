/*
 * Lists trusted-device error codes, each with either a string resource for a localized message or
 * a fixed literal message.
 */
package com.callalin.platform.ui.security.device.internal

import android.content.Context
import androidx.annotation.StringRes
import com.callalin.platform.ui.R

internal enum class TrustedDeviceError(
    val code: Int,
    @StringRes private val messageResourceId: Int = -1,
    private val message: String = ""
) {
    NEED_TO_LOGIN(5001, R.string.npres_common_need_to_login),
    CAN_NOT_REGISTER_ANYMORE(9301, R.string.npres_trusted_device_can_not_register_anymore),
    GUEST_UNSUPPORTED(9302, R.string.npres_trusted_device_does_not_support_guest_account),
    URL_ENCODING_FAILED(9303, message = "Failed to URL encoding"),
    INTERNAL_ERROR(9304, message = "Internal Error");

    /**
     * Returns only the literal, so resource-backed entries such as NEED_TO_LOGIN yield the default
     * empty message here.
     */
    fun getMessage(): String {
        return message
    }

    fun getMessage(localizedContext: Context): String {
        if (messageResourceId != -1) {
            return localizedContext.getString(messageResourceId)
        }
        return message
    }
}

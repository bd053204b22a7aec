/*
 * Describes a serializable QR promotion entry, and builds the text to encode for URL-based entries
 * by adding the current session's npaCode to the entry's link.
 */
package com.callalin.platform.ui.promotion

import android.net.Uri
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import java.io.Serializable

interface NUIQRCodeInfo : Serializable {
    val qrCodeType: NUIQRCodeType
    val linkUrl: String?
    val title: String?
    val iconUrl: String?
}

fun NUIQRCodeInfo.getLinkUrlWithNPACode(): String {
    val npaCode = NXToySessionManager.getInstance().getValidSession()?.npaCode.orEmpty()
    // With no valid session or no code, the link is returned unchanged, or an empty string when it
    // is null.
    if (npaCode.isEmpty()) {
        return linkUrl.orEmpty()
    }

    // A blank link leaves the code itself as the whole text to encode.
    if (linkUrl.isNullOrBlank()) {
        return npaCode
    }

    return try {
        linkUrl
            ?.let { Uri.parse(it) }
            ?.buildUpon()
            ?.appendQueryParameter("npacode", npaCode)
            ?.build()
            .toString()
    } catch (e: Exception) {
        // Parse failures are logged and fall back to the raw link, without the code.
        ToyLog.e(Promotion.QR_CODE, "Failed to append npacode to linkUrl: ${e.message}, linkUrl: $linkUrl")
        linkUrl.orEmpty()
    }
}

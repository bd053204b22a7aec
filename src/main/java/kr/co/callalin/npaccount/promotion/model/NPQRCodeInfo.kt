/*
 * Describes a QR code with link, title and icon, typed by a marker interface.
 */
package kr.co.callalin.npaccount.promotion.model

import com.callalin.platform.ui.promotion.NUIQRCodeInfo
import com.callalin.platform.ui.promotion.NUIQRCodeType

data class NPQRCodeInfo(
    override val qrCodeType: NPQRCodeType,
    override val linkUrl: String?,
    override val title: String?,
    override val iconUrl: String?,
) : NUIQRCodeInfo {

    /**
     * Each of the two objects also implements the matching platform type, so it serves as either
     * type.
     */
    interface NPQRCodeType : NUIQRCodeType {
        object URLWithNPACode : NPQRCodeType, NUIQRCodeType.URLWithNPACode

        object NPACode : NPQRCodeType, NUIQRCodeType.NPACode
    }
}

/*
 * Renders a QR bitmap for a NUIQRCodeInfo on the IO dispatcher. createQR picks the encoded text
 * from the entry's type and encodes it as a 157 dp square with high error correction and no
 * margin. When an icon URL is present, it downloads the icon at a quarter of the code's width and
 * draws it centered through addOverlayToQRCode. Any exception is logged and yields null, but a
 * failed icon download still returns the plain code.
 */
package com.callalin.platform.ui.promotion

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NUIQRCreator {
    companion object {
        /**
         * QR 코드의 크기 (dp)
         */
        private const val QR_SIZE_DP = 157f
    }

    /**
     * QR 코드 이미지를 생성합니다.
     * 1. 기본 QR 이미지를 생성합니다.
     * 2. 웹 아이콘 이미지를 다운로드 합니다.
     * 3. 웹 아이콘 이미지를 QR 중앙에 추가합니다.
     *
     * @param qrCodeInfo QR 코드 정보
     * @return 생성된 QR 코드 이미지
     */
    suspend fun createQR(qrCodeInfo: NUIQRCodeInfo): Bitmap? = withContext(Dispatchers.IO) {
        // runCatching turns encoding, download or drawing exceptions into null after the log
        // below, while the early return@withContext for an unknown type skips that log.
        runCatching {
            // QR 코드 문자열 생성
            val qrString = when (qrCodeInfo.qrCodeType) {
                is NUIQRCodeType.URLWithNPACode -> {
                    qrCodeInfo.getLinkUrlWithNPACode()
                }

                is NUIQRCodeType.NPACode -> {
                    // An empty code is not checked here and goes straight to the encoder.
                    val npaCode = NXToySessionManager.getInstance().getValidSession()?.npaCode.orEmpty()
                    npaCode
                }

                else -> {
                    ToyLog.e(Promotion.QR_CODE, "Unknown NUIQRCodeType: ${qrCodeInfo.qrCodeType}")
                    return@withContext null
                }
            }

            // QR 코드 생성
            val qrSize = QR_SIZE_DP.dpToPx().toInt()
            // Level H recovers up to about 30% of codewords, which is more than the centered icon
            // covers at a quarter of each side, or 1/16 of the area.
            val hints = mapOf(
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.MARGIN to 0,
                EncodeHintType.CHARACTER_SET to "UTF-8",
            )
            val bitMatrix = MultiFormatWriter().encode(
                qrString,
                BarcodeFormat.QR_CODE,
                qrSize,
                qrSize,
                hints
            )
            var qrBitmap = BarcodeEncoder().createBitmap(bitMatrix)

            // URL이 있는 경우 아이콘 추가
            val urlIconUrl = qrCodeInfo.iconUrl.orEmpty()
            if (urlIconUrl.isNotEmpty()) {
                // This uses integer division, so for a 471 px code (157 dp at 3x density) the icon
                // is 117 px.
                val iconSize = qrBitmap.width / 4

                val iconBitmap = NXPNetworkManager.downloadBitmap(
                    urlIconUrl,
                    iconSize,
                    iconSize
                ).getOrNull()
                if (iconBitmap == null) {
                    ToyLog.e(Promotion.QR_CODE, "Web Icon download failed: URL=${qrCodeInfo.iconUrl}")
                    // This returns the plain code from runCatching, so the result stays non-null
                    // even though the icon is missing.
                    return@runCatching qrBitmap
                }

                // The icon is scaled again so the overlay is exactly iconSize square, whatever
                // size the download returns.
                val scaledIconBitmap = Bitmap.createScaledBitmap(iconBitmap, iconSize, iconSize, true)
                qrBitmap = addOverlayToQRCode(qrBitmap, scaledIconBitmap)
            }

            qrBitmap
        }.onFailure { e ->
            ToyLog.e(Promotion.QR_CODE, "QR create failed: ${e.message}")
        }.getOrNull()
    }

    /**
     * QR 코드 이미지에 다른 이미지를 중앙에 추가합니다.
     * @param qrBitmap QR 코드 이미지
     * @param overlayBitmap 추가할 이미지
     * @return 합성된 이미지
     */
    private fun addOverlayToQRCode(qrBitmap: Bitmap, overlayBitmap: Bitmap): Bitmap {
        // The result is composed into a new bitmap of the same size, which leaves qrBitmap
        // untouched.
        val result = Bitmap.createBitmap(qrBitmap.width, qrBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        canvas.drawBitmap(qrBitmap, 0f, 0f, null)

        // These offsets center the overlay, so a 471 px code with a 117 px icon gives (471 - 117)
        // / 2 = 177 px on each axis.
        val centerX = (qrBitmap.width - overlayBitmap.width) / 2f
        val centerY = (qrBitmap.height - overlayBitmap.height) / 2f

        // Filtering and anti-aliasing smooth the icon's edges, and odd size differences give
        // half-pixel offsets.
        val paint = Paint().apply {
            isFilterBitmap = true
            isAntiAlias = true
        }
        canvas.drawBitmap(overlayBitmap, centerX, centerY, paint)

        return result
    }
}

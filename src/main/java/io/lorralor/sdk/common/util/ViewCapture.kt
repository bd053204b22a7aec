/*
 * Captures a View as JPEG bytes and schedules callbacks on the main looper. Ordinary views are
 * drawn into an ARGB_8888 bitmap on the caller's thread, and the result is handed over
 * synchronously. A SurfaceView is read through PixelCopy on a fresh background HandlerThread, and
 * onSuccess then runs on that thread.
 */
package io.lorralor.sdk.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import java.io.ByteArrayOutputStream

object ViewCapture {
    @JvmStatic
    fun runDelayed(delaySeconds: Long, code: () -> Unit) {
        // Seconds become milliseconds here, so 3 becomes a 3000 ms delay.
        Handler(Looper.getMainLooper()).postDelayed(
            { invokeCallback(code) },
            delaySeconds * 1_000, // Convert seconds to milliseconds
        )
    }

    fun runOnMainThread(callback: (Any?) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            // The callback receives Unit as its argument.
            invokeUnitCallback(callback)
        }
    }

    fun captureView (view: View, onSuccess: (Any?) -> Unit) {
        if (view is SurfaceView) {
            captureSurfaceView(view, onSuccess)
        } else {
            val jpegData = captureViewAsJpeg(view)
            // For an ordinary view, a zero-size capture calls no callback at all, while the
            // SurfaceView path reports null.
            if (jpegData != null)
                onSuccess(jpegData)
        }
    }

    fun captureViewAsJpeg(view: View): ByteArray? = captureBitmap(view)?.let { encodeJpeg(it) }

    fun captureBitmap(view: View): Bitmap? {
        if (view.width == 0 || view.height == 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun captureSurfaceView(view: SurfaceView, onSuccess: (Any?) -> Unit) {
        if (view.width == 0 || view.height == 0) {
            onSuccess(null)
            return
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // A new thread is started for each request. It is quit after the copy listener runs, or at
        // once if request throws IllegalArgumentException.
        val handlerThread = HandlerThread("PixelCopier")
        handlerThread.start()
        val handler = Handler(handlerThread.looper)
        try {
            PixelCopy.request(view, bitmap, { result: Int ->
                onPixelCopyFinished(bitmap, onSuccess, handlerThread, result)
            }, handler)
        } catch (e: IllegalArgumentException) {
            onSuccess(null)
            handlerThread.quitSafely()
        }
    }

    private fun encodeJpeg(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // Quality 20 out of 100 favours small output over detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
        return stream.toByteArray()
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        // densityDpi divided by 160 gives the scale factor. At 480 dpi it is 3, so 16 dp becomes
        // 48 px.
        val density = context.resources.displayMetrics.densityDpi.toFloat() / 160F
        return dp * density
    }

    private fun invokeCallback(onTimeout: () -> Unit) {
        onTimeout()
    }

    private fun invokeUnitCallback(onSuccess: (Any?) -> Unit) {
        onSuccess(Unit)
    }

    private fun onPixelCopyFinished(
        bitmap: Bitmap,
        onSuccess: (Any?) -> Unit,
        handlerThread: HandlerThread,
        result: Int,
    ) {
        if (result == PixelCopy.SUCCESS) {
            onSuccess(encodeJpeg(bitmap))
        } else {
            onSuccess(null)
        }
        handlerThread.quitSafely()
    }
}

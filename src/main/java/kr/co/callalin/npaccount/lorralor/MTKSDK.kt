/*
 * Single entry point that wires the ScreenCaptureManager library into the app. initialize first
 * loads and configures that library; only if that works does it register the activity tracker and
 * add a session manager and a livestream handler as session observers. The session manager's
 * isReady flag gates every later entry point, so debug messages, logs, activity results and
 * permission results are dropped until a session login has succeeded.
 */
package kr.co.callalin.npaccount.lorralor

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.web.NUIWebInfo

import app.capture.ScreenCaptureManager

internal object MTKSDK {
    private var sessionManager: MTKToySessionManager? = null
    /**
     * Starts as a no-op callback so handleDebugMessage can run before setLogger has been called.
     */
    private var loggerCallback: NXPMTKStringCallback = NXPMTKStringCallback {}
    private val activityTracker = MTKActivityTracker()
    internal fun handleDebugMessage(result: String) {
        if (!isLoggedIn()) {
            return
        }

        loggerCallback.op(result)
    }

    private fun isLoggedIn(): Boolean {
        return sessionManager?.isReady ?: false
    }

    private fun loadMTKClasses(context: Context): Boolean {
        // Catching Throwable also covers linkage errors, which are not Exceptions, raised when the
        // capture library classes are absent; false makes initialize stop early.
        return try {
            // Touch an SDK class before using it
            ScreenCaptureManager
            ScreenCaptureManager.init(context) { url ->
                val ctx = activityTracker.activity ?: return@init
                val webInfo = NUIWebInfo(
                    url
                )
                NUIWeb.showWeb(ctx, webInfo, true) { _, _ ->
                    ScreenCaptureManager.resetSurveyShown()
                }
            }
            // Capture is enabled only when NXPEngine.isEngine is true.
            ScreenCaptureManager.setCaptureEnabled(NXPEngine.isEngine)
            ScreenCaptureManager.setLogCallback(::handleDebugMessage)
            true
        } catch (e: Throwable) {
            ToyLog.d("Lorralor sdk not found :$e")
            false
        }
    }

    internal fun handleNXLog(nxLogString: String?) {
        if (!isLoggedIn() || nxLogString.isNullOrEmpty()) return
        ScreenCaptureManager.sendLog(nxLogString)
    }

    fun initialize(context: Context) {
        // If loading fails, sessionManager stays null, isLoggedIn is false for good, and every
        // other entry point returns early.
        if (!loadMTKClasses(context)) return

        activityTracker.register(context)
        sessionManager = MTKToySessionManager()
        // The session manager is added before the livestream handler, so for one session event its
        // login runs before the handler subscribes.
        NXToySessionManager.getInstance().addToySessionObserver(sessionManager!!)
        NXToySessionManager.getInstance().addToySessionObserver(MTKLivestreamHandler { handleNXLog(it) })
    }

    fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (!isLoggedIn() || activity == null) {
            return
        }
        ScreenCaptureManager.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        // Null grantResults stops the call, while null permissions are replaced with an empty
        // array.
        if (!isLoggedIn() || activity == null || grantResults == null) {
            return
        }
        ScreenCaptureManager.onRequestPermissionsResult(
            activity,
            requestCode,
            permissions ?: emptyArray(),
            grantResults
        )
    }

    fun setLogger(cb: NXPMTKStringCallback) {
        this.loggerCallback = cb
    }
}

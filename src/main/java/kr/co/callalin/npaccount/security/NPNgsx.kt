/*
 * Adapts the NGS-X native library to the security contract. It forwards lifecycle, initialization,
 * run and detection calls to the instance from NgsX.getInst() and turns its result objects into
 * listener callbacks. Construction throws ClassNotFoundException when the library is absent, so
 * creation fails before any call reaches it.
 */
package kr.co.callalin.npaccount.security

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Security
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.ngsx.NgsX
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager


import kr.co.callalin.npaccount.listener.NPNgsListener
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener
import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo
import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult

@ExcludeFromDocs
internal class NPNgsx : NPNexonGameSecurity{
    init {
        // Loads the class without initializing it, so that a missing library throws here rather
        // than on a later call.
        Class.forName("com.callalin.ngsx.NgsX", false, NPNgsx::class.java.classLoader)
    }

    /**
     * Token retrieval is not offered here: the listener at once gets NGSM_FEATURE_NOT_SUPPORTED
     * with a message localized through the given context.
     */
    override fun getNgsToken(applicationContext: Context, listener: NXPGetNgsmTokenListener) {
        listener.onResult(
            NXPGetNgsmTokenResult().apply {
                errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.code
                errorDetail = NUILocaleManager.localizedContext(applicationContext).getString(R.string.ngsm_feature_not_supported)
            }
        )
    }

    override fun initialize(activity: Activity, serviceId: Int, listener: (Boolean, Int, String) -> Unit) {
        ToyLog.it(Security.NGSX, NXPIntegrationTestCode.UseNGSX, "initialize ngs-x. native version: ${NgsX.getInst().GetVersion()}")
        // A null result is dropped, so the listener is never called for it; otherwise the listener
        // receives IsOK, Code and Message in that order.
        NgsX.getInst().Init(activity, serviceId) { result ->
            if (result == null) {
                return@Init
            }
            ToyLog.d(Security.NGSX, "NGS-X Init completed. response:${result.Code()}, message:${result.Message()}")
            listener.invoke(result.IsOK(), result.Code(), result.Message())
        }
    }

    override fun onPause() {
        NgsX.getInst().Pause()
    }

    override fun onResume() {
        NgsX.getInst().Resume()
    }

    override fun run(npaCode: String, guid: String, listener: (Boolean, Int, String) -> Unit) {
        // Passes guid before npaCode, the reverse of this method's parameter order; null results
        // are skipped, as in initialize.
        NgsX.getInst().Run(guid, npaCode) { result ->
            if (result == null) {
                return@Run
            }
            ToyLog.d(Security.NGSX, "NGS-X Run completed. response:${result.Code()}, message:${result.Message()}")
            listener.invoke(result.IsOK(), result.Code(), result.Message())
        }
    }

    override fun setNgsDetect(listener: NPNgsListener) {
        // Each detection is wrapped in a new NPNgsResult, with its status, code and message stored
        // in result.ngsInfo.
        NgsX.getInst().RegisterDetectListener { result ->
            listener.onResult(
                NPNgsResult().apply {
                    this.result.ngsInfo = NPNgsInfo(
                        isOK = result.IsOK(),
                        code = result.Code(),
                        message = result.Message()
                    )
                }
            )
        }
    }
}

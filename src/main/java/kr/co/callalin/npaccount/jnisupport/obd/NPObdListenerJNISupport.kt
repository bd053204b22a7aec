/*
 * Forwards OBD check, download and validation callbacks to native code: each result or progress
 * object is turned into a JSON string and handed, together with nativePtr, to an external JNI
 * function. Every result overload funnels into processResult, which checks the pointer, picks a
 * serializer, logs the JSON and calls OnResult with the resultType fixed at construction. Progress
 * and downloaded events skip processResult and go straight to their own external function, so they
 * carry no resultType. Serialization mixes NXPJsonUtil and the shared Gson instance from
 * NXPToyResultListenerJNISupport, depending on the payload type.
 */
package kr.co.callalin.npaccount.jnisupport.obd

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import kr.co.callalin.npaccount.jnisupport.NXPToyResultListenerJNISupport
import kr.co.callalin.npaccount.obd.listener.NPObdCheckBuildVersionResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceProgressListener
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceVersionResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceDownloadedListener
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceProgressListener
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdGetExecutionInfoResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdValidateResourceProgressListener
import kr.co.callalin.npaccount.obd.result.NPObdCheckBuildVersionResult
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceResult
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceVersionResult
import kr.co.callalin.npaccount.obd.result.NPObdDownloadResourceResult
import kr.co.callalin.npaccount.obd.result.NPObdGetExecutionInfoResult
import kr.co.callalin.npaccount.obd.result.model.NPObdCheckResourceProgress
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceDownloaded
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceProgress
import kr.co.callalin.npaccount.obd.result.model.NPObdValidateResourceProgress
import kr.co.callalin.toy.listener.NPListener

class NPObdListenerJNISupport @JvmOverloads constructor(val nativePtr : Long, val resultType : Int = 0):
    NPListener, NPObdCheckBuildVersionResultListener,
    NPObdCheckResourceProgressListener, NPObdCheckResourceResultListener,
    NPObdCheckResourceVersionResultListener, NPObdDownloadResourceDownloadedListener,
    NPObdDownloadResourceProgressListener, NPObdDownloadResourceResultListener,
    NPObdValidateResourceProgressListener, NPObdGetExecutionInfoResultListener {
    /**
     * These are implemented in the native library loaded elsewhere; only OnResult takes the
     * resultType, so the native side tells result kinds apart by that number plus the JSON.
     */
    private external fun OnResult(nativePtr: Long, resultType : Int,jsonResult : String)
    private external fun OnCheckResourceProgress(nativePtr: Long,jsonResult : String)
    private external fun OnDownloadResourceDownloaded(nativePtr: Long,jsonResult : String)
    private external fun OnDownloadResourceProgress(nativePtr: Long,jsonResult : String)
    private external fun OnValidateResourceProgress(nativePtr: Long,jsonResult : String)
    override fun onResult(result: NXToyResult) {
        processResult(result)
    }

    override fun onProgress(progress: NPObdCheckResourceProgress) {
        // Whatever toJsonString returns goes through orEmptyJsonString before it reaches native
        // code.
        OnCheckResourceProgress(nativePtr,NXPJsonUtil.toJsonString(progress).orEmptyJsonString())
    }

    override fun onDownloaded(downloaded: NPObdDownloadResourceDownloaded) {
        OnDownloadResourceDownloaded(nativePtr,NXPJsonUtil.toJsonString(downloaded).orEmptyJsonString())
    }

    override fun onProgress(progress: NPObdDownloadResourceProgress) {
        // Download progress is serialized with the shared Gson directly rather than NXPJsonUtil.
        OnDownloadResourceProgress(nativePtr,NXPToyResultListenerJNISupport.sharedDefaultGson().toJson(progress))
    }

    override fun onProgress(progress: NPObdValidateResourceProgress) {
        OnValidateResourceProgress(nativePtr,NXPJsonUtil.toJsonString(progress).orEmptyJsonString())
    }
    fun processResult(result: NXToyResult) {
        // A zero pointer means there is no native receiver, so the result is neither serialized,
        // logged nor sent.
        if (nativePtr == 0L) return
        try {
            // Only NPObdCheckResourceResult uses the shared Gson; every other result type,
            // including the generic NXToyResult, uses NXPJsonUtil.
            val resultJson = if(result is NPObdCheckResourceResult){
                NXPToyResultListenerJNISupport.sharedDefaultGson().toJson(result)
            }else{
                NXPJsonUtil.toJsonString(result).orEmptyJsonString()
            }
            ToyLog.dd("$resultJson")
            OnResult(nativePtr, resultType, resultJson)
        } catch (e: Exception) {
            ToyLog.dd("Failed to convert result to json string : $result")
            e.printStackTrace()
        }
    }

    /**
     * Each typed overload delegates to processResult, so all result kinds reach OnResult with the
     * same resultType given to the constructor.
     */
    override fun onResult(result: NPObdCheckBuildVersionResult) {
        processResult(result)
    }

    override fun onResult(result: NPObdCheckResourceResult) {
        processResult(result)
    }

    override fun onResult(result: NPObdCheckResourceVersionResult) {
        processResult(result)
    }

    override fun onResult(result: NPObdDownloadResourceResult) {
        processResult(result)
    }

    override fun onResult(result: NPObdGetExecutionInfoResult) {
        processResult(result)
    }
}

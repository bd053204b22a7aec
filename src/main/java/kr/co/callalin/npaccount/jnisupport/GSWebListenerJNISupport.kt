/*
 * Forwards web results to a native object identified by nativePtr, serialising each
 * NXPToyWebResult to JSON before calling OnResult. A zero pointer marks the listener as released.
 * close finalises a non-zero pointer and then clears it, and onResult does nothing once the
 * pointer is zero.
 */
package kr.co.callalin.npaccount.jnisupport

import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil

import kr.co.callalin.npaccount.web.listener.GSWebListener
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

class GSWebListenerJNISupport(
    private var nativePtr: Long,
) : GSWebListener, AutoCloseable {
    /**
     * Starts false, so results keep reaching native code until setIsNeedFree(true) is called.
     */
    private var isNeedFree: Boolean = false

    private external fun Finalize(nativePtr: Long)

    private external fun OnResult(
        nativePtr: Long,
        jsonResult: String,
    )

    override fun close() {
        // Clearing the pointer after Finalize makes a second close a no-op instead of finalising
        // twice.
        if (nativePtr != 0L) {
            Finalize(nativePtr)
            nativePtr = 0L
        }
    }

    override fun onResult(result: NXPToyWebResult?) {
        if (result == null || nativePtr == 0L) return
        // A serialisation failure still calls OnResult, with "{}" as the payload.
        val jsonStringResult =
            try {
                NXJsonUtil.toJsonString(result)
            } catch (e: Exception) {
                ToyLog.d("Failed to convert result to json string : $result")
                e.printStackTrace()
                "{}"
            }
        OnResult(nativePtr, jsonStringResult)
        // A single-use native listener is not called again after its first result.
        if (isNeedFree) nativePtr = 0L
    }

    /**
     * Takes effect only for results delivered after it is set. A pointer cleared this way is not
     * passed to Finalize by a later close.
     */
    fun setIsNeedFree(isNeedFree: Boolean) {
        this.isNeedFree = isNeedFree
    }
}

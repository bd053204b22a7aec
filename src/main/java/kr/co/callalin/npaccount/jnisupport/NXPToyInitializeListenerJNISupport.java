/*
 * Bridges the initialize listener's result to native code: onResult serializes the result to JSON
 * and passes it, with the long handle given at construction, to the native OnResult. Null results
 * and a zero handle are dropped. With setIsNeedFree(true) the handle is zeroed after one delivery.
 * Otherwise finalize passes a still-nonzero handle to the native Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;

public class NXPToyInitializeListenerJNISupport implements NXPToyInitializeListener {
    private long nativePtr;
    private boolean isNeedFree = false;

    public NXPToyInitializeListenerJNISupport (long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (this.nativePtr != 0) {
                NXPToyInitializeListenerJNISupport.Finalize(this.nativePtr);
            }
        } finally {
            super.finalize();
        }
    }

    public static native void Finalize(long nativePtr);

    public static native void OnResult(long nativePtr, String json);

    @Override
    public void onResult(NXPToyInitialInfoResult result) {
        if (result == null || nativePtr == 0) {
            return;
        }
        // This default is sent when serialization throws, so native always gets a JSON object.
        String json = "{}";
        try {
            json = NXJsonUtil.toJsonString(result);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + result);
            e.printStackTrace();
        }

        OnResult(nativePtr, json);

        if (this.isNeedFree) {
            nativePtr = 0;
        }
    }

    public void setIsNeedFree(boolean isNeedFree) {
        this.isNeedFree = isNeedFree;
    }
}

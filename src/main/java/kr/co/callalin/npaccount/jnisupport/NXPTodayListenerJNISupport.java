/*
 * Bridges today-listener callbacks to native code through a long handle received at construction:
 * a click forwards its string as is, and a close result is converted to JSON first. Each callback
 * hands the handle to a static native method, and setIsNeedFree(true) makes the bridge one-shot by
 * zeroing the handle after the first delivered callback. A handle still nonzero at garbage
 * collection is passed to the native Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPTodayListener;

public class NXPTodayListenerJNISupport implements NPTodayListener {
    /**
     * Zero means detached: both callbacks skip the native call, and finalize does not call
     * Finalize.
     */
    private long nativePtr;
    private boolean isNeedFree = false;

    public NXPTodayListenerJNISupport (long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (this.nativePtr != 0) {
                NXPTodayListenerJNISupport.Finalize(this.nativePtr);
            }
        } finally {
            super.finalize();
        }
    }

    public static native void OnClick(long nativePtr, String data);

    @Override
    public void onClick(String data) {
        if (nativePtr != 0) {
            OnClick(nativePtr, data);

            if (this.isNeedFree) {
                this.nativePtr = 0;
            }
        }
    }

    public static native void Finalize(long nativePtr);

    public static native void OnClose(long nativePtr, String json);

    @Override
    public void onClose(NXToyCloseResult result) {
        if (result == null || nativePtr == 0) {
            return;
        }

        // If serialization throws, native still receives the empty object {} rather than no
        // callback.
        String json = "{}";
        try {
            json = NXJsonUtil.toJsonString(result);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + result);
            e.printStackTrace();
        }

        OnClose(nativePtr, json);

        if (this.isNeedFree) {
            nativePtr = 0;
        }
    }

    public void setIsNeedFree(boolean isNeedFree) {
        this.isNeedFree = isNeedFree;
    }
}

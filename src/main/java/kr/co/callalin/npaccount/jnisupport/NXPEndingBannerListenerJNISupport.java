/*
 * Bridges the ending banner listener to native code through four static native callbacks that
 * share one long pointer to the native receiver: click, dismiss, exit and failure. Click forwards
 * only the link URL, exit and dismiss carry no data, and failure results are turned into JSON.
 * With isNeedFree set, the first callback that reaches native code clears the pointer. For
 * example, an onDismissBanner after onBannerClick is then dropped, and finalize skips Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.listener.NPEndingBannerListener;

public class NXPEndingBannerListenerJNISupport implements NPEndingBannerListener
{
    private long nativePtr;
    private boolean isNeedFree = false;


    public static native void OnBannerClick(long nativePtr, String result);
    public static native void OnDismissBanner(long nativePtr);
    public static native void OnExit(long nativePtr);
    public static native void OnFailed(long nativePtr, String result);

    public static native void Finalize(long nativePtr);


    @Override
    public void onBannerClick(Activity activity, String linkUrl) {
        if(nativePtr == 0)
            return;
        OnBannerClick(nativePtr, linkUrl);

        if (isNeedFree == true) {
            nativePtr = 0;
        }
    }

    @Override
    public void onDismissBanner() {
        if(nativePtr == 0)
            return;

        OnDismissBanner(nativePtr);

        if (isNeedFree == true) {
            nativePtr = 0;
        }

    }

    @Override
    public void onExit(Activity activity) {
        if(nativePtr == 0)
            return;

        // The activity is not passed to native code; only the event itself is signalled.
        OnExit(nativePtr);

        if (isNeedFree == true) {
            nativePtr = 0;
        }
    }

    @Override
    public void onFailed(NXToyResult resultData) {
        if(resultData == null)
            return;

        if(nativePtr == 0)
            return;

        String jsonString = null;
        try {
            jsonString = NXJsonUtil.toJsonString(resultData);
        } catch(Exception e) {
            // A serialization failure still reports the failure, with an empty JSON object in
            // place of the result.
            jsonString = "{}";

            ToyLog.d("Failed to convert result to json string : " + resultData);
            e.printStackTrace();
        }

        OnFailed(nativePtr, jsonString);

        if (isNeedFree == true) {
            nativePtr = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        try {
            // A pointer cleared by a one-shot callback is not finalized here.
            if (nativePtr != 0) {
                Finalize(nativePtr);
            }
        } finally {
            super.finalize();
        }
    }

    public NXPEndingBannerListenerJNISupport(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public void setIsNeedFree(boolean value)
    {
        isNeedFree = value;
    }
}

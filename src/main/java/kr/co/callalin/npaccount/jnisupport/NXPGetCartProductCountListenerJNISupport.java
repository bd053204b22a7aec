/*
 * Converts a cart product count result to JSON and hands it to native code through OnResult, using
 * a long pointer supplied at construction to identify the receiver. A null result or a zero
 * pointer ends the call before any conversion. When the object is collected, finalize passes a
 * nonzero pointer to Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult;
import kr.co.callalin.npaccount.listener.NXPGetCartProductCountListener;

public class NXPGetCartProductCountListenerJNISupport implements NXPGetCartProductCountListener
{

    private long nativePtr;
    private boolean isNeedFree = false;

    public static native void OnResult(long nativePtr, String result);

    public static native void Finalize(long nativePtr);

    public void onResult(NPGetCartProductCountResult resultData)
    {
        if (resultData == null) {
            return;
        }
        if (nativePtr == 0) {
            return;
        }
        String jsonString = null;
        try
        {
            jsonString = NXJsonUtil.toJsonString(resultData);
        }
        catch (Exception e)
        {
            jsonString = "{}";

            ToyLog.d("Failed to convert result to json string : " + resultData);
            e.printStackTrace();
        }
        OnResult(nativePtr, jsonString);
        // In one-shot mode the first delivered result clears the pointer, which also removes it
        // from finalize's Finalize call.
        if (isNeedFree == true) {
            nativePtr = 0;
        }
    }

    protected void finalize()
            throws Throwable
    {
        try
        {
            if (nativePtr != 0) {
                Finalize(nativePtr);
            }
        }
        finally
        {
            super.finalize();
        }
    }

    public NXPGetCartProductCountListenerJNISupport(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }

    public void setIsNeedFree(boolean bool)
    {
        isNeedFree = bool;
    }
}

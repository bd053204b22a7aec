/*
 * Carries a runtime permission result across to native code. The result is serialized to JSON,
 * with an empty object on failure, and sent through OnResult together with the long pointer that
 * names the native receiver. Null results and a zero pointer end the call early. When isNeedFree
 * is set, the pointer is zeroed after delivery, and finalize calls Finalize only while it is
 * nonzero.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;

public class NXPRuntimePermissionListenerJNISupport
        implements NPRuntimePermissionListenerJNISupport
{
    private long nativePtr;
    private boolean isNeedFree = false;

    public static native void OnResult(long nativePtr, String result);

    public static native void Finalize(long nativePtr);

    @Override
    public void onResult(NXToyRuntimePermissionResultExt resultData)
    {
        if(resultData == null)
            return;

        if(nativePtr == 0)
            return;

        String jsonString = null;

        try
        {
            jsonString = NXJsonUtil.toJsonString(resultData);
        }
        catch(Exception e)
        {
            // The exception is logged with the result's string form before the fallback is sent.
            jsonString = "{}";

            ToyLog.d("Failed to convert result to json string : " + resultData);
            e.printStackTrace();
        }

        NXPRuntimePermissionListenerJNISupport.OnResult(nativePtr, jsonString);

        if (isNeedFree == true)
        {
            nativePtr = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            if (nativePtr != 0)
            {
                NXPRuntimePermissionListenerJNISupport.Finalize(nativePtr);
            }

        }
        finally
        {
            super.finalize();
        }
    }

    public NXPRuntimePermissionListenerJNISupport(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }

    public void setIsNeedFree(boolean value)
    {
        isNeedFree = value;
    }
    
}

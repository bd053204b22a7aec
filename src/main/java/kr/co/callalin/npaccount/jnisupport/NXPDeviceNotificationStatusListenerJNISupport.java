/*
 * Forwards an integer device notification status to a native object held by a long pointer,
 * through the engine-facing listener interface. onResult calls OnResult and, if
 * setIsNeedFree(true) was called beforehand, clears the pointer so further results are dropped.
 * finalize calls Finalize only for a pointer that is still nonzero.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.jnisupport.listener.NXPDeviceNotificationStatusListenerForEngine;

public class NXPDeviceNotificationStatusListenerJNISupport implements NXPDeviceNotificationStatusListenerForEngine {

    private long nativePtr;
    private boolean isNeedFree = false;

    public static native void Finalize(long nativePtr);
    public static native void OnResult(long nativePtr, int result);


    public NXPDeviceNotificationStatusListenerJNISupport(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            if (nativePtr != 0)
            {
                NXPDeviceNotificationStatusListenerJNISupport.Finalize(nativePtr);
            }

        }
        finally
        {
            super.finalize();
        }
    }

    public void onResult(int value)
    {
        if(nativePtr == 0) {
            return;
        }

        OnResult(nativePtr, value);

        if (isNeedFree == true) {
            nativePtr = 0;
        }
    }


    public void setIsNeedFree(boolean value)
    {
        isNeedFree = value;
    }
}

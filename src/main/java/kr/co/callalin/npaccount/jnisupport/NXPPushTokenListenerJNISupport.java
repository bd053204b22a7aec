/*
 * Passes a push token string to a native object identified by a long pointer. When the object is
 * garbage collected, finalize calls Finalize on that pointer if it is still nonzero.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.listener.NXPPushTokenListener;

public class NXPPushTokenListenerJNISupport implements NXPPushTokenListener
{
    private long nativePtr;
    private boolean isNeedFree = false;

    public NXPPushTokenListenerJNISupport(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }

    public void setIsNeedFree(boolean isNeedFree)
    {
        this.isNeedFree = isNeedFree;
    }

    public static native void Finalize(long nativePtr);

    protected void finalize()
            throws Throwable
    {
        try
        {
            if (nativePtr != 0L)
            {
                Finalize(nativePtr);
            }
        }
        finally
        {
            super.finalize();
        }
    }

    public static native void OnResult(long nativePtr, String token);

    public void onResult(String token)
    {
        if (nativePtr == 0L)
        {
            return;
        }
        // The token is passed on as received, including null; with isNeedFree set, the pointer is
        // then cleared so later tokens are dropped.
        OnResult(nativePtr, token);
        if (isNeedFree)
        {
            nativePtr = 0L;
        }
    }
}

/*
 * Passes an integer result from the Java GCM listener to a native object held by a long pointer.
 * When the object is garbage collected, finalize calls Finalize on that pointer unless it has been
 * cleared.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.listener.NPGCMListener;

public class NPGCMListenerJNISupport implements NPGCMListener
{
    private long nativePtr;
    private boolean isNeedFree = false;

    public NPGCMListenerJNISupport(long nativePtr)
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

    public static native void OnResult(long nativePtr, int result);

    public void onResult(int result)
    {
        if (nativePtr == 0L)
        {
            return;
        }
        OnResult(nativePtr, result);
        // With isNeedFree set, zeroing the pointer makes this a single-use callback and keeps
        // finalize from calling Finalize.
        if (isNeedFree)
        {
            nativePtr = 0L;
        }
    }
}

/*
 * Relays banner click keys from the Java banner listener to a native object referenced by a long
 * pointer. During garbage collection, finalize releases that native object through Finalize if the
 * pointer is still set. Each click is sent with OnClickBanner, and isNeedFree then decides whether
 * the pointer is cleared.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.listener.NPBannerClickListener;

public class NXPBannerClickListenerJNISupport implements NPBannerClickListener
{
    private long nativePtr;
    private boolean isNeedFree = false;

    public static native void OnClickBanner(long nativePtr, String result);

    public static native void Finalize(long nativePtr);

    public void onClickBanner(String adKey)
    {
        // A cleared or never-set pointer means the click is ignored.
        if (nativePtr == 0)
        {
            return;
        }

        // A key that NXStringUtil.isNull reports is sent as an empty string. This path applies
        // the isNeedFree check as well before it returns.
        if (NXStringUtil.isNull(adKey))
        {
            OnClickBanner(nativePtr, "");
            if (isNeedFree == true)
            {
                nativePtr = 0;
            }
            return;
        }

        OnClickBanner(nativePtr, adKey);

        // Clearing here also stops finalize from passing the pointer to Finalize.
        if (isNeedFree == true)
        {
            nativePtr = 0;
        }

    }

    protected void finalize() throws Throwable
    {
        try
        {
            if (nativePtr != 0)
            {
                Finalize(nativePtr);
            }
        }
        finally
        {
            super.finalize();
        }
    }

    public NXPBannerClickListenerJNISupport(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }

    public void setIsNeedFree(boolean bool)
    {
        isNeedFree = bool;
    }
}

/*
 * Notifies a native object, identified by a long pointer, each time out-of-app purchases are
 * updated, and releases it through Finalize on garbage collection. There is no isNeedFree flag, so
 * the pointer is never cleared and every update reaches OnPurchasesUpdated.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;

class NXPBillingOutOfAppPurchasesObserverJNISupport implements NXPBillingOutOfAppPurchasesObserver
{
    private long nativePtr;

    public NXPBillingOutOfAppPurchasesObserverJNISupport(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }

    public static native void OnPurchasesUpdated(long nativePtr);
    public static native void Finalize(long nativePtr);

    @Override
    public void onPurchasesUpdated()
    {
        if (nativePtr == 0) {
            return;
        }
        OnPurchasesUpdated(nativePtr);
    }

    @Override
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
}

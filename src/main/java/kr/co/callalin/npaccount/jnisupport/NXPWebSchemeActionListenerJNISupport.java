/*
 * Forwards web scheme actions to native code: actionPerformed passes the scheme and params, with
 * the handle given at construction, to the native ActionPerformed. finalize passes a nonzero
 * handle to the native Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;

public class NXPWebSchemeActionListenerJNISupport implements NXPWebSchemeActionListener {
    private long nativePtr;
    private boolean isNeedFree = false;

    public NXPWebSchemeActionListenerJNISupport(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (this.nativePtr != 0) {
                NXPWebSchemeActionListenerJNISupport.Finalize(this.nativePtr);
            }
        } finally {
            super.finalize();
        }
    }

    public static native void Finalize(long nativePtr);

    public static native void ActionPerformed(long nativePtr, String scheme, String params);

    @Override
    public void actionPerformed(String scheme, String params) {
        // There is no zero-handle check here, and nothing clears the handle, so every action
        // reaches native with the stored value.
        ActionPerformed(nativePtr, scheme, params);
    }

}

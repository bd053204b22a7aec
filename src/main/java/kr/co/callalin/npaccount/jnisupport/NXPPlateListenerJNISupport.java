/*
 * Reports plate action results to native code. Each result is serialized to JSON and sent through
 * OnActionPerformed, with the result type given at construction and a long pointer to the native
 * receiver. A null result or a zero pointer skips the call, and isNeedFree clears the pointer
 * after one delivery. finalize calls Finalize for a pointer that is still set when the object is
 * collected.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.listener.NPPlateListener;

public class NXPPlateListenerJNISupport implements NPPlateListener {

    private long nativePtr;
    /**
     * Fixed per instance and sent unchanged with every action result.
     */
    private int resultType;
    private boolean isNeedFree = false;


    public static native void OnActionPerformed(long nativePtr, int resultType, String result);
    public static native void Finalize(long nativePtr);


    @Override
    public void onActionPerformedResult(NXToyResult resultData) {
        if(resultData == null)
            return;

        if(nativePtr == 0)
            return;

        String jsonString = null;
        try {
            jsonString = NXJsonUtil.toJsonString(resultData);
        } catch(Exception e) {
            jsonString = "{}";

            ToyLog.d("Failed to convert result to json string : " + resultData);
            e.printStackTrace();
        }

        OnActionPerformed(nativePtr, resultType, jsonString);

        if (isNeedFree == true) {
            nativePtr = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (nativePtr != 0) {
                Finalize(nativePtr);
            }

        } finally {
            super.finalize();
        }
    }

    public NXPPlateListenerJNISupport(long nativePtr, int resultType) {
        this.nativePtr = nativePtr;
        this.resultType = resultType;

    }

    public void setIsNeedFree(boolean value) {
        isNeedFree = value;
    }
}

/*
 * Forwards a close result from the Java listener interface to a native object identified by a long
 * pointer, serialized as JSON. The constructor stores the pointer, onClose converts the result and
 * passes it to the native OnClose, and finalize hands a nonzero pointer to Finalize when the
 * object is collected. A zero pointer means there is no native target.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;

public class NPCloseListenerJNISupport
    implements NPCloseListener
{
    
    private long nativePtr;
    /**
     * When true, the pointer is zeroed after the first delivered result, so later results are
     * dropped and finalize does not call Finalize.
     */
    private boolean isNeedFree = false;
    
    public static native void OnClose(long nativePtr, String result);

    public static native void Finalize(long nativePtr);

    @Override
    public void onClose(NXToyCloseResult resultData)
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
            // On a conversion failure the native side still receives a valid, empty JSON object.
            jsonString = "{}";
            
            ToyLog.d("Failed to convert result to json string : " + resultData);
            e.printStackTrace();
        }
        
        NPCloseListenerJNISupport.OnClose(nativePtr, jsonString);
        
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
                NPCloseListenerJNISupport.Finalize(nativePtr);
            }
            
        }
        finally
        {
            super.finalize();
        }
    }

    public NPCloseListenerJNISupport(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }
    
    public void setIsNeedFree(boolean value)
    {
        isNeedFree = value;
    }
    
}

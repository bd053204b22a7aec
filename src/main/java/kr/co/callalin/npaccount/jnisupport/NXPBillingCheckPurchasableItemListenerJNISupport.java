/*
 * Delivers a purchasable-item check result to native code as a JSON string, addressed by a long
 * pointer captured at construction. The class is package-private, so only code in this package can
 * create it. finalize hands the pointer to Finalize if it is still nonzero when the object is
 * collected.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;

class NXPBillingCheckPurchasableItemListenerJNISupport implements NXPBillingCheckPurchasableItemListener
{
    
    private long nativePtr;
    private boolean isNeedFree = false;
    
    public static native void OnResult(long nativePtr, String result);

    public static native void Finalize(long nativePtr);

    @Override
    public void onResult(NXToyBillingCheckPurchasableItemResult resultData)
    {
        // Null results are ignored without touching the pointer, so a one-shot listener stays
        // armed for a later non-null result.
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
            // Conversion errors are logged and replaced by an empty JSON object, so OnResult is
            // still called.
            jsonString = "{}";
            
            ToyLog.d("Failed to convert result to json string : " + resultData);
            e.printStackTrace();
        }
        
        NXPBillingCheckPurchasableItemListenerJNISupport.OnResult(nativePtr, jsonString);
        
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
                NXPBillingCheckPurchasableItemListenerJNISupport.Finalize(nativePtr);
            }
            
        }
        finally
        {
            super.finalize();
        }
    }

    public NXPBillingCheckPurchasableItemListenerJNISupport(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }
    
    public void setIsNeedFree(boolean value)
    {
        isNeedFree = value;
    }
    
}

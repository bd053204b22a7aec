/*
 * Forwards generic results to native code as JSON, together with a result type fixed at
 * construction. For some result classes, onResult rewrites selected numeric fields as JSON strings
 * through replaceNumberToString before calling OnResult; friends results are instead reserialized
 * with a shared Gson. A zero pointer drops callbacks, isNeedFree clears the pointer after one
 * delivery, and finalize calls Finalize while the pointer is nonzero.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPListenerJNISupport implements NPListener {

    private long nativePtr;
    /**
     * Passed unchanged to OnResult with every result.
     */
    private int resultType;
    private boolean isNeedFree = false;


    public static native void OnResult(long nativePtr, int resultType, String result);
    public static native void Finalize(long nativePtr);


    @Override
    public void onResult(NXToyResult resultData) {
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

        // Only the first matching branch runs, so a result is checked against these classes in
        // this order.
        if(resultData instanceof ToyLoginResult){
            jsonString = replaceNumberToString(jsonString, "\"npSN\":");
        }else if(resultData instanceof NXToyUserInfoResult){
            jsonString = replaceNumberToString(jsonString, "\"npsn\":");
            jsonString = replaceNumberToString(jsonString, "\"NexonSN\":");
        }else if(resultData instanceof NXToyLeaderboardScoreResult){
            jsonString = replaceNumberToString(jsonString, "\"rank\":");
            jsonString = replaceNumberToString(jsonString, "\"rawScore\":");
            jsonString = replaceNumberToString(jsonString, "\"timestampMillis\":");
        }else if(resultData instanceof NXToyNexonSNResult) {
            jsonString = replaceNumberToString(jsonString, "\"nexonSN\":");
        }else if(resultData instanceof NXToyFriendsResult){
            // This replaces the NXJsonUtil output entirely with the shared Gson's serialization.
            jsonString = NXPToyResultListenerJNISupport.sharedDefaultGson().toJson(resultData);
        }

        OnResult(nativePtr, resultType, jsonString);

        if (isNeedFree == true) {
            nativePtr = 0;
        }
    }

    /**
     * Finds the first occurrence of key, reads the number right after it, and wraps that number in
     * quotes wherever the same key and number appear. For {"npSN":12345,"a":1} and key "npSN": the
     * value starts at index 8, endIndex stops at 13, change is 12345, and the result is
     * {"npSN":"12345","a":1}. A leading minus is kept, and a value that already starts with a
     * quote is returned unchanged.
     */
    public String replaceNumberToString(String jsonString, String key) {
        //숫자 값만 서치.
        int keyIndex = jsonString.indexOf(key);
        if (keyIndex < 0)
            return jsonString;
        int startIndex = keyIndex+key.length();
        char value = jsonString.charAt(startIndex);

        if (value == '"')
            return jsonString;

        if(value == '-' || Character.isDigit(value)){
            int endIndex = ++startIndex;

            while (Character.isDigit(jsonString.charAt(endIndex))){
                endIndex++;
            }

            String change = jsonString.substring(startIndex-1,endIndex);
            // The negative lookahead keeps a match from cutting into a longer number, so key plus
            // 12 is not rewritten inside key plus 123.
            jsonString = jsonString.replaceAll(key+change+"(?![0-9])", key+"\""+change+"\"");
        }
        return jsonString;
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

    public NXPListenerJNISupport(long nativePtr, int resultType) {
        this.nativePtr = nativePtr;
        this.resultType = resultType;

    }

    public void setIsNeedFree(boolean value) {
        isNeedFree = value;
    }
}

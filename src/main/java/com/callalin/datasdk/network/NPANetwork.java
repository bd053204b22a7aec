/*
 * A single shared instance runs HTTP requests on a two-thread pool and blocks the caller until
 * each one finishes. The getLogInfo overloads all lead to the five-argument form, which puts an
 * optional header pair into a map, builds a GET request, submits it and waits for the result; on
 * any exception it logs, reports to the exception manager and returns null. postNxLog builds and
 * waits on a POST the same way and reduces the response to a boolean. initialize must run before
 * either request method, because that is where the executor is created.
 */
package com.callalin.datasdk.network;

import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.network.request.NPARequestGet;
import com.callalin.datasdk.network.request.NPARequestPost;
import com.callalin.datasdk.util.NXDEmptyUtil;
import com.callalin.datasdk.util.NXDLogger;
import com.callalin.datasdk.util.NXDStringUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public enum NPANetwork {
    INSTANCE;
    
    /**
     * Set once the pool exists, so repeated initialize calls reuse the same executor.
     */
    private boolean        initFlag;
    private ExecutorService executorService;
    /**
     * In milliseconds: 30 * 1000 = 30000 ms, or 30 seconds; the request builder uses it as its
     * default read and connect timeout.
     */
    public static final int TIME_OUT = 30 * 1000;
    
    /**
     * Platform API Call (GET)
     *
     * @param getUrl End Point for API
     */
    public NPAResponse getLogInfo(String getUrl) {
        return getLogInfo(getUrl, null, null);
    }
    
    /**
     * Platform API Call (GET)
     *
     * @param getUrl   End Point for API
     * @param keyValue Header key
     * @param valueKey Header Value
     */
    public NPAResponse getLogInfo(String getUrl, String keyValue, String valueKey) {
        return getLogInfo(getUrl, keyValue, valueKey, null, null);
    }
    
    /**
     * Platform API Call (GET) with an extra header
     *
     * @param getUrl   End Point for API
     * @param keyValue Header key
     * @param valueKey Header Value
     * @param eKey     Extra header key
     * @param eValue   Extra header value
     */
    public NPAResponse getLogInfo(String getUrl, String keyValue, String valueKey, String eKey, String eValue) {
        Future<NPAResponse> future = null;
        HashMap<String, String> apiKey = null;
        
        try {
            // A header map is built only when a key is given; otherwise the map stays null.
            if (keyValue != null) {
                // Double-brace initialization creates an anonymous HashMap subclass that holds the
                // single header pair.
                apiKey = new HashMap<String, String>() {{
                    put(keyValue, valueKey);
                }};
            }
            
            NPARequest request = new NPARequestGet(getUrl, apiKey, eKey, eValue).builder();
            
            future = executorService.submit(request);
            
            // Blocks this thread until the request completes; get wraps anything the task throws
            // in an ExecutionException, which the catch below handles.
            return future.get();
        }
        catch (Exception e) {
            String msg = NXDStringUtil.formatWithUSLocale("GetLogInfo(), URL:%s, Failure! %s, timeOut : ", getUrl, e.getMessage(), TIME_OUT);
            NXDLogger.e(msg);
        
            NXDExceptionManager.INSTANCE.tryWriteRequestFailErrorException(
                    NXDStringUtil.formatWithUSLocale("getLogInfo() failure. URL:%s, %s", getUrl, e.getMessage()));
        }
        finally {
            // Cancelling a finished future has no effect, but if the wait ended early,
            // cancel(true) interrupts the request that is still running.
            if (future != null) future.cancel(true);
        }
    
        return null;
    }
    
    public static NPANetwork getInstance() {
        return INSTANCE;
    }
    
    /**
     * Synchronized so that two first callers cannot both see the flag unset and create two pools.
     */
    synchronized public void initialize() {
        if (initFlag) return;
        
        executorService = Executors.newFixedThreadPool(2);
        initFlag = true;
    }
    
    public boolean postNxLog(String data, String requestUrl) {
        Future<NPAResponse> future = null;
        
        // Null or empty data or URL is rejected before any request is built or logged.
        if (NXDEmptyUtil.isNullOrEmpty(data) || NXDEmptyUtil.isNullOrEmpty(requestUrl))
            return false;
        
        NXDLogger.i("postNxLog(), Domain : " + requestUrl + " Log Send Data : " + data);
        
        try {
            NPARequest request = new NPARequestPost(requestUrl, data).builder();
            future = executorService.submit(request);
            NPAResponse response = future.get();
            
            if (response == null) {
                NXDLogger.e("postNxLog(), Response value null!");
                return false;
            }
            else if (response.getStatusCode() != 200) {
                int statusCode = response.getStatusCode();
                NXDLogger.d("Failed to send Log, StatusCode : " + statusCode + ", Error : " + response.getBody());
                NXDExceptionManager.INSTANCE.createErrorMessage("The log transmission failed due to a specific network error", response);
                return false;
            }
            else {
                NXDLogger.d("NxLog was sent Successfully!");
                return true;
            }
        }
        catch (NullPointerException ne) {
            NXDLogger.e("postNxLog(), NullPointException : " + ne.getMessage());
            
            NXDExceptionManager.INSTANCE.tryWriteRequestFailErrorException("postNxLog() NullPointerException: " + ne.getMessage());
            
        }
        catch (Exception e) {
            NXDLogger.e("postNxLog(), Exception : " + e.getMessage());
            
            NXDExceptionManager.INSTANCE.tryWriteRequestFailErrorException("postNxLog() failure: " + e.getMessage());
        }
        finally {
            if (future != null) future.cancel(true);
        }
        
        return false;
    }
}

/*
 * Adds an opt-in, in-memory response cache in front of any postman implementing
 * NXPRequestPostmanInterface. Only requests that also implement NXPCachePolicyInterface take part,
 * and the request itself decides which results are kept and for how many seconds. postRequest
 * checks a static map keyed by service id, URL and optional suffix, and answers a live hit
 * directly. Otherwise it forwards to the given postman and stores the result when the policy
 * accepts it. This map is a separate field from the one in the Bolt singleton cache, so the two
 * never share entries.
 */
package com.callalin.core.requestpostman.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.cache.interfaces.NXPRequestPostmanInterface;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NXPRequestPostmanCache {
    private static final String REQUEST_POSTMAN_CACHE_RESULT_KEY = "RequestPostmanCacheResultKey";
    private static final String REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY = "RequestPostmanCacheExpiryDateKey";

    /**
     * Shared by every caller in the process and created lazily on first save; expired bundles stay
     * in the map until they are overwritten for the same key.
     */
    private static HashMap<String, HashMap<String, Object>> cachedInfoMap = null;

    public static void postRequest(NXToyRequest toyRequest,
                                   @NonNull NXPRequestPostmanInterface requestPostman,
                                   @NonNull NXToyRequestListener listener) {
        NXPRequestPostmanCache.postRequest(toyRequest, "", requestPostman, listener);
    }

    public static void postRequest(NXToyRequest request, @NonNull String cacheSuffix,
                                   @NonNull NXPRequestPostmanInterface requestPostman,
                                   @NonNull NXToyRequestListener listener) {
        // Requests without a cache policy skip both lookup and storing and go straight to the
        // postman with the caller's listener.
        if (!(request instanceof NXPCachePolicyInterface)) {
            requestPostman.postRequest(request, listener);
            return;
        }
        NXToyResult cachedNXToyResult = NXPRequestPostmanCache.getCachedResult(request, cacheSuffix);

        // A hit completes the listener synchronously, with no network call.
        if (cachedNXToyResult != null) {
            listener.onComplete(cachedNXToyResult);
            return;
        }

        // The result is stored before the listener sees it, so an immediate repost of the same
        // request can hit the cache.
        requestPostman.postRequest(request, result -> {
            if (((NXPCachePolicyInterface) request).shouldSaveCache(result)) {
                NXPRequestPostmanCache.setResultForCache(request, result, cacheSuffix);
            }
            listener.onComplete(result);
        });
    }

    @Nullable
    private static NXToyResult getCachedResult(NXToyRequest request, String cacheSuffix) {
        if (cachedInfoMap == null || cachedInfoMap.isEmpty()) {
            return null;
        }

        final String key = makeCacheKey(request, cacheSuffix);

        Object cachedInfo = cachedInfoMap.get(key);
        if (cachedInfo == null) {
            return null;
        }

        HashMap<String, Object> cachedInfoHashMap = (HashMap<String, Object>) cachedInfo;
        DateFormat datetimeFormatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
        long expiryDateMilliSeconds;
        Object expiryDate = cachedInfoHashMap.get(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY);
        if (expiryDate instanceof Long) {
            expiryDateMilliSeconds = (long) expiryDate;
        } else {
            return null;
        }

        Date expiryDateInstance = new Date(expiryDateMilliSeconds);
        // An expiry equal to the current millisecond still counts as live; only strictly earlier
        // values are rejected.
        if (expiryDateMilliSeconds < System.currentTimeMillis()) {
            return null;
        }

        // Every hit is logged with its expiry time and the stored country, unlike the Bolt cache,
        // which logs only maintenance keys.
        ToyLog.it(NXToyIntegrationTestCode.CachedResult, "Response cache expiryDate " + datetimeFormatter.format(expiryDateInstance) + ", country " + NXToyCommonPreferenceController.getInstance().getCountry());

        Object cachedResult = cachedInfoHashMap.get(REQUEST_POSTMAN_CACHE_RESULT_KEY);
        if (cachedResult instanceof NXToyResult) {
            return (NXToyResult) cachedResult;
        }

        return null;
    }

    private static String makeCacheKey(@NonNull NXToyRequest request, @Nullable String cacheSuffix) {
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String httpURL = request.getHttpURL();

        if (NXStringUtil.isNullOrEmpty(cacheSuffix)) {
            return serviceId + "_" + httpURL;
        }
        return serviceId + "_" + httpURL + "_" + cacheSuffix;
    }

    private static void setResultForCache(@NonNull NXToyRequest request, @NonNull NXToyResult result, @Nullable String cacheSuffix) {
        // Repeats the policy check, so the cast on the expiry line cannot fail if this method is
        // reached by another path.
        if (!(request instanceof NXPCachePolicyInterface)) {
            return;
        }
        if (cachedInfoMap == null) {
            cachedInfoMap = new HashMap<>();
        }
        String cacheKey = NXPRequestPostmanCache.makeCacheKey(request, cacheSuffix);
        HashMap<String, Object> cachedBundle = new HashMap<>();
        cachedBundle.put(REQUEST_POSTMAN_CACHE_RESULT_KEY, result);

        // The policy's getCacheExpiryDate is read as a number of seconds; for 300 the entry lives
        // until now plus 300,000 ms.
        long expiryDateMilliSeconds = System.currentTimeMillis() + ((NXPCachePolicyInterface)request).getCacheExpiryDate() * 1000L;
        cachedBundle.put(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY, expiryDateMilliSeconds);

        // Overwrites any earlier bundle for the key, which refreshes its expiry.
        cachedInfoMap.put(cacheKey, cachedBundle);
    }
}

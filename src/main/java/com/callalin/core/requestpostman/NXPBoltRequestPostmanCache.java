/*
 * Wraps the Bolt request postman as a process-wide singleton that short-circuits repeated requests
 * while the server reports it is too busy or under maintenance. postRequest first looks up an
 * in-memory map keyed by service id, request URL and an optional suffix, and a live entry is
 * handed straight to the listener without any network call. On a miss the request goes to the
 * parent postman. Only results with error code -30 or -9 are stored, each with an expiry 60
 * seconds ahead, so successful and other results are sent to the network every time.
 */
package com.callalin.core.requestpostman;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NXPBoltRequestPostmanCache extends NXToyRequestPostman {
    /**
     * Holder-class idiom: the instance is created the first time getInstance touches Singleton,
     * and class initialization makes that creation happen once.
     */
    private static class Singleton {
        public static NXPBoltRequestPostmanCache instance = new NXPBoltRequestPostmanCache();
    }

    public static NXPBoltRequestPostmanCache getInstance() {
        return Singleton.instance;
    }

    /**
     * Only results carrying one of these two error codes are cached; see shouldSaveCache.
     */
    private static final int AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE = -30;
    private static final int AUTH_RESULT_CACHE_MAINTENANCE_CODE = -9;
    private static final String AUTH_RESULT_CACHE_RESULT_KEY = "NXPAuthResultCacheResultKey";
    private static final String AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY = "NXPAuthResultCacheRequestExpiryDateKey";
    /**
     * Lifetime of a cached entry in seconds, turned into an absolute millisecond deadline when
     * stored.
     */
    private static final int AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT = 60;

    /**
     * Created lazily on first save. Each value is a bundle holding the result and its expiry time
     * under the two keys above. Expired bundles are not removed here; they are only skipped on
     * lookup and overwritten by the next save for the same key.
     */
    private static HashMap<String, HashMap<String, Object>> cachedInfoMap = null;

    /**
     * Passes an empty suffix, so the cache key is just the service id and URL.
     */
    public void postRequest(NXToyBoltRequest toyRequest, NXToyRequestListener listener) {
        this.postRequest(toyRequest, "", listener);
    }

    public void postRequest(NXToyBoltRequest request, String cacheSuffix, NXToyRequestListener listener) {
        // On a hit the listener runs synchronously inside this call and no request is sent; with a
        // null listener the cached result is simply dropped.
        NXToyResult cachedNXToyResult = this.getCachedResult(request, cacheSuffix);
        if (cachedNXToyResult != null) {
            if (listener != null) {
                listener.onComplete(cachedNXToyResult);
            }
            return;
        }

        // The save happens before the listener is notified, so a listener that immediately reposts
        // the same request already finds the cached entry.
        super.postRequest(request, result -> {
            if (this.shouldSaveCache(result)) {
                this.setResultForCache(request, result, cacheSuffix, AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT);
            }
            if (listener != null) {
                listener.onComplete(result);

            }
        });
    }

    @Nullable
    private NXToyResult getCachedResult(NXToyBoltRequest request, String cacheSuffix) {
        // A null or empty map means nothing has been saved yet, so the key is not even built.
        if (cachedInfoMap == null || cachedInfoMap.isEmpty()) {
            return null;
        }

        final String key = makeCacheKey(request, cacheSuffix);

        Object cachedInfo = cachedInfoMap.get(key);
        if (cachedInfo == null) {
            return null;
        }

        HashMap<String, Object> cachedInfoHashMap = (HashMap<String, Object>)cachedInfo;
        // The formatter and the Date below serve only the maintenance log line.
        DateFormat datetimeFormatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
        long expiryDateMilliSeconds;
        Object expiryDate = cachedInfoHashMap.get(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY);
        // An entry whose expiry is missing or not a Long counts as a miss.
        if (expiryDate instanceof Long) {
            expiryDateMilliSeconds = (long)expiryDate;
        } else {
            return null;
        }

        Date expiryDateInstance = new Date(expiryDateMilliSeconds);
        // Only an expiry strictly earlier than now is rejected, so an expiry equal to the current
        // millisecond still hits. Example: saved at 1,000,000 ms with expiry 1,060,000, a lookup
        // at 1,060,001 returns null and the request goes out again.
        if (expiryDateMilliSeconds < System.currentTimeMillis()) {
            return null;
        }

        // Only keys whose URL or suffix contains one of these substrings emit the maintenance
        // integration-test log.
        if (key.contains("entertoy.nx") || key.contains("checkMaintenance")) {
            ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Response cache expiryDate " + datetimeFormatter.format(expiryDateInstance) + ", country " + NXToyCommonPreferenceController.getInstance().getCountry());
        }

        Object cachedResult = cachedInfoHashMap.get(AUTH_RESULT_CACHE_RESULT_KEY);
        if (cachedResult instanceof NXToyResult) {
            return (NXToyResult)cachedResult;
        }

        return null;
    }

    private String makeCacheKey(@NonNull NXToyBoltRequest request, @Nullable String cacheSuffix) {
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String httpURL = request.getHttpURL();

        if (NXStringUtil.isNullOrEmpty(cacheSuffix)) {
            return serviceId + "_" + httpURL;
        }
        return serviceId + "_" + httpURL + "_" + cacheSuffix;
    }

    private void setResultForCache(@NonNull NXToyBoltRequest request, @NonNull NXToyResult result, @Nullable String cacheSuffix, int expiresAfterSeconds) {
        if (cachedInfoMap == null) {
            cachedInfoMap = new HashMap<>();
        }
        String cacheKey = this.makeCacheKey(request, cacheSuffix);
        HashMap<String, Object> cachedBundle = new HashMap<>();
        cachedBundle.put(AUTH_RESULT_CACHE_RESULT_KEY, result);

        // The seconds are cast to long before multiplying, so the product is computed in long
        // arithmetic; 60 s gives now plus 60,000 ms.
        long expiryDateMilliSeconds = System.currentTimeMillis() + ((long)expiresAfterSeconds * 1000L);
        cachedBundle.put(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY, expiryDateMilliSeconds);

        // Replaces any earlier bundle for the same key, which also pushes its expiry forward.
        cachedInfoMap.put(cacheKey, cachedBundle);
    }

    /**
     * Success and every other error code return false, so those results are never cached.
     */
    private boolean shouldSaveCache(NXToyResult result) {
        if (result.errorCode == AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE
            || result.errorCode == AUTH_RESULT_CACHE_MAINTENANCE_CODE) {
            return true;
        }
        return false;
    }
}

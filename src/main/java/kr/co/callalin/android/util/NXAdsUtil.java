package kr.co.callalin.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id, read once from Play services and kept for the process. While the
 * user limits ad tracking the id is kept empty.
 */
public class NXAdsUtil {

    @Nullable
    private static volatile String cachedAdvertisingId;
    @Nullable
    private static volatile Boolean limitAdTrackingEnabled;

    private NXAdsUtil() {
    }

    @Nullable
    public static String getCachedAdvertisingId() {
        return cachedAdvertisingId;
    }

    /**
     * Reads the id off the main thread (the lookup blocks), keeps it, and answers the listener on
     * the main thread with an NXToyAdvertisingIdResult.
     */
    public static void getAdvertisingIdAfterCaching(@NonNull Context context, @Nullable NXToyRequestListener listener) {
        Context applicationContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            NXToyAdvertisingIdResult result;
            try {
                loadAdvertisingId(applicationContext);
                result = new NXToyAdvertisingIdResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                result.result.advertisingId = NXStringUtil.getOrEmpty(cachedAdvertisingId);
            } catch (Exception e) {
                ToyLog.e("Failed to read the advertising id. message is " + e.getMessage());
                result = new NXToyAdvertisingIdResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), NXStringUtil.getOrEmpty(e.getMessage()), e.toString());
            }
            if (listener != null) {
                NXToyAdvertisingIdResult answer = result;
                mainHandler.post(() -> listener.onComplete(answer));
            }
        }, "NXAdsUtil ADID Thread").start();
    }

    /**
     * Blocks on the first call while the id is read; call it off the main thread.
     */
    public static boolean isLimitAdTrackingEnabled(@NonNull Context context) {
        if (limitAdTrackingEnabled == null) {
            try {
                loadAdvertisingId(context.getApplicationContext());
            } catch (Exception e) {
                ToyLog.e("Failed to read the advertising id. message is " + e.getMessage());
                return false;
            }
        }
        return limitAdTrackingEnabled;
    }

    private static void loadAdvertisingId(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        limitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
        cachedAdvertisingId = info.isLimitAdTrackingEnabled() ? "" : NXStringUtil.getOrEmpty(info.getId());
    }

    public static class NXToyAdvertisingIdResult extends NXToyResult {
        public ResultSet result = new ResultSet();

        public NXToyAdvertisingIdResult(int errorCode, String errorText, String errorDetail) {
            super(errorCode, errorText, errorDetail);
        }

        public static class ResultSet extends NXClassInfo {
            public String advertisingId = "";
        }
    }
}

/*
 * Reads configuration from the app's manifest meta-data: string and boolean flags, integer counts
 * and resource ids, and IDs carried in a dot-separated service key. Every getter fetches
 * ApplicationInfo with GET_META_DATA anew through the private helper, which turns any lookup
 * failure into an IllegalArgumentException. Service, client and game IDs come from service key
 * segments 0, 1 and 2 through getValueOfServiceKeyAtIndex, which throws on a short key or a blank
 * segment; the analytics ID may come from segment 3. Most string getters return "" when a key is
 * absent, and most boolean getters default to false.
 */
package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;

public class NXToyApplicationInfoUtil {

    /**
     * Meta-data key whose value is split on '.' into the segments indexed below; "1.ab.c.42" gives
     * service ID "1", client ID "ab", game ID "c" and analytics ID "42".
     */
    private static final String TOY_SERVICE_KEY = "com.callalin.platform.ServiceKey";

    public static final int INDEX_OF_SERVICE_ID = 0;
    public static final int INDEX_OF_CLIENT_ID = 1;
    public static final int INDEX_OF_GAME_ID = 2;

    /**
     * Private because only getAnalyticsServiceID reads it, after checking that the key has at
     * least four segments.
     */
    private static final int INDEX_OF_ANALYTICS_SERVICE_ID = 3;

    /////////////////////////////////////////////////////////////
    // get Application Info
    /////////////////////////////////////////////////////////////
    private static ApplicationInfo getApplicationInfo(Context context) {
        // GET_META_DATA is what fills the metaData bundle; any exception, including
        // NameNotFoundException, becomes an unchecked IllegalArgumentException, so callers need no
        // catch.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            throw new IllegalArgumentException("Package not found. exception : " + e.toString());
        }

        return applicationInfo;
    }

    public static String getAnalyticsRegionHost(Context context) {
        String regionHost = getApplicationInfo(context).metaData.getString("com.callalin.platform.AnalyticsRegionHost");

        // Whitespace-only values count as missing and become "".
        if (NXStringUtil.isNull(regionHost)) {
            regionHost = "";
            ToyLog.d("Analytics region host not included");
        }
        return regionHost;
    }

    public static String getAnalyticsCustomConfig(Context context) {
        String customConfig = getApplicationInfo(context).metaData.getString("com.callalin.platform.AnalyticsCustomConfig");
        // Same rule as the region host: a blank value becomes "" and is logged.
        if (NXStringUtil.isNull(customConfig)) {
            customConfig = "";
            ToyLog.d("Analytics custom config info not included");
        }
        return customConfig;
    }

    /**
     * Toy Analytics ServiceID 값을 반환한다.
     *
     * AndroidManifest.xml의 com.callalin.platform.AnalyticsServiceID값이 비어 있는 경우 ServiceKey에 포함된 값을 추출하여 반환한다.
     */
    public static String getAnalyticsServiceID(Context context) {
        // get() with String.valueOf also turns a value the manifest stored as a number into text;
        // an absent key yields the text "null", which returns "" at once, so the service key
        // fallback below runs only when the entry exists but is blank, such as an empty value.
        String analyticsServiceID = String.valueOf(getApplicationInfo(context).metaData.get("com.callalin.platform.AnalyticsServiceID"));
        if ("null".equals(analyticsServiceID)) {
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is not included in AndroidManifest.xml");
            return "";
        }

        if (NXStringUtil.isNull(analyticsServiceID)) {
            String serviceKey = getServiceKey(context);
            if (NXStringUtil.isNull(serviceKey)) {
                ToyLog.d("ServiceKey not included");
                return "";
            }

            // "1.ab.c.42" splits into four segments and yields "42", while "1.ab.c" has three and
            // returns "".
            String[] arrayOfServiceKey = serviceKey.split("\\.");

            if (arrayOfServiceKey.length < 4) {
                ToyLog.d("AnalyticsID not included in ServiceKey.");
                return "";
            }

            analyticsServiceID = arrayOfServiceKey[INDEX_OF_ANALYTICS_SERVICE_ID];

            if (NXStringUtil.isNull(analyticsServiceID)) {
                ToyLog.d("AnalyticsID not included in ServiceKey.");
                return "";
            }

            // Only all-digit segments pass, so "4a" returns "".
            if (!NXStringUtil.isDecimal(analyticsServiceID)) {
                ToyLog.d("AnalyticsID is not numeric");
                return "";
            }
        }

        if (NXStringUtil.isNull(analyticsServiceID)) {
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is empty.");
            return "";
        }

        return analyticsServiceID;
    }

    @NonNull
    public static String getBeanfunClientId(@NonNull Context context) {
        // getString with a default returns "" when the key is missing, holds null, or holds
        // another type, since Bundle catches the ClassCastException and falls back to the default.
        return getApplicationInfo(context)
                .metaData
                .getString("BeanfunClientId", "");
    }

    @NonNull
    public static String getBeanfunGameName(@NonNull Context context) {
        return getApplicationInfo(context)
                .metaData
                .getString("BeanfunGameName", "");
    }

    public static String getClientID(Context context) {
        // A blank key returns "", but a non-blank key with fewer than three segments or a blank
        // segment 1 throws IllegalArgumentException.
        String serviceKey = getServiceKey(context);
        if (NXStringUtil.isNull(serviceKey)) {
            ToyLog.d("ClientID of ServiceKey not included");
            return "";
        }

        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_CLIENT_ID);
    }

    public static boolean getDeleteUserOnInitialize(Context context) {
        // False when the key is absent.
        return getApplicationInfo(context).metaData.getBoolean("DeleteUserOnInitialize", false);
    }
    public static String getGameID(Context context) {
        // Same path as getClientID, reading segment 2.
        String serviceKey = getServiceKey(context);
        if (NXStringUtil.isNull(serviceKey)) {
            ToyLog.d("GameID of ServiceKey not included");
            return "";
        }

        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_GAME_ID);
    }

    public static String getGoogleClientId(Context context) {
        // This and the next three getters return "" when the key is absent.
        return getApplicationInfo(context).metaData.getString("GOOGLE_OAUTH_CLIENT_ID", "");
    }

    public static String getGoogleGameAppId(Context context) {
        return getApplicationInfo(context).metaData.getString("com.google.android.gms.games.APP_ID", "");
    }

    public static String getGoogleRedirectUrl(Context context) {
        return getApplicationInfo(context).metaData.getString("GOOGLE_OAUTH_REDIRECT_URL", "");
    }

    public static String getGoogleWebClientId(Context context) {
        return getApplicationInfo(context).metaData.getString("com.google.oauth.server_web_client_id", "");
    }

    public static boolean getGuestLoginAlertEnabled(Context context) {
        // This and the neighbouring flag getters give false when the key is absent or holds a
        // non-boolean value.
        return getApplicationInfo(context).metaData.getBoolean("NPAccountGuestLoginAlert", false);
    }

    public static boolean getInAppLoginAutoCacheEnabled(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("EnableInAppLoginAutoCache", false);
    }

    public static boolean getLoginHistoryButtonRightAlignEnabled(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("DisplayLoginHistoryButtonOnRight", false);
    }
    public static String getLoginSelectorType(Context context) {
        // getString without a default gives null when absent, turned into ""; a whitespace-only
        // value is returned as it is, since only emptiness is tested.
        String selectorType = getApplicationInfo(context).metaData.getString("com.callalin.platform.login.selector.type");
        return NXStringUtil.isNullOrEmpty(selectorType) ? "" : selectorType;
    }

    @NonNull
    public static String getLineLoginChannelId(Context context) {
        return getApplicationInfo(context).metaData.getString("LINE_LOGIN_CHANNEL_ID", "");
    }

    public static String getNaverOAuthClientId(Context context) {
        // This and the next two getters return "" when the key is absent.
        return getApplicationInfo(context).metaData.getString("NAVER_OAUTH_CLIENT_ID", "");
    }

    public static String getNaverOAuthClientName(Context context) {
        return getApplicationInfo(context).metaData.getString("NAVER_OAUTH_CLIENT_NAME", "");
    }

    public static String getNaverOAuthClientSecret(Context context) {
        return getApplicationInfo(context).metaData.getString("NAVER_OAUTH_CLIENT_SECRET", "");
    }

    /**
     * Whether to use in-app logout popup.
     *
     * @param context
     * @return
     */
    public static boolean getLogoutPopupEnabled(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("EnableLogoutPopup", false);
    }

    public static boolean isChangeUserDataAlertSkip(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("changeUserDataAlertSkip", false);
    }

    public static boolean getNexonAccountWithdrawalEnabled(Context context) {
        // Unlike the other flags here, this defaults to true, so it is on unless the manifest sets
        // it to false.
        return getApplicationInfo(context).metaData.getBoolean("DeleteNexonAccountEnabled", true);
    }

    /**
     * Whether to log event keys.
     *
     * @param context
     * @return
     */
    public static boolean getNexonEventKeysDebugMode(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("NexonEventKeysDebugMode", false);
    }

    /**
     * Whether a guest may connect an SNS account (meta-data SnsConnectWithGuest, false when absent).
     */
    public static boolean canSnsConnectWithGuest(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("SnsConnectWithGuest", false);
    }

    public static boolean getNexonSessionConnect(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("NexonSessionConnect", false);
    }

    public static int getNotificationColor(Context context) {
        // getInt gives 0 when absent, and 0 is never a valid resource id or a set color, so
        // callers can test for it.
        return getApplicationInfo(context).metaData.getInt("com.callalin.nxgcmnoti.color", 0);
    }

    public static String getNotificationGroupSummary(Context context) {
        return getApplicationInfo(context).metaData.getString("com.callalin.nxgcmnoti.summary", "");
    }

    public static int getNotificationIconResource(Context context) {
        return getApplicationInfo(context).metaData.getInt("com.callalin.nxgcmnoti.icon", 0);
    }

    public static int getInAppChangeAccountCount(Context context) {
        // 최대 30개보다 크지 않도록 제한한다.
        int count = getApplicationInfo(context).metaData.getInt("NPInAppChangeAccountCount", 30);
        // An absent key gives 30 and 50 becomes 30, while 0 or negative values pass through
        // unchanged.
        if (count > 30) {
            count = 30;
        }
        return count;
    }

    /**
     * Meta-data keys, each holding a comma-separated list of field names.
     */
    private static final String NXLOG_FILTER_TYPE_EXCLUDE = "NxLogFieldFilterTypeExclude";
    private static final String NXLOG_FILTER_TYPE_HASHING = "NxLogFieldFilterTypeHashing";
    private static final String NXLOG_FILTER_TYPE_MASKING = "NxLogFieldFilterTypeMasking";

    public static String[] getNxLogFieldFilterTypeExclude(Context context) {
        return getNxLogFieldFilterType(context, NXLOG_FILTER_TYPE_EXCLUDE);
    }

    public static String[] getNxLogFieldFilterTypeHashing(Context context) {
        return getNxLogFieldFilterType(context, NXLOG_FILTER_TYPE_HASHING);
    }

    public static String[] getNxLogFieldFilterTypeMasking(Context context) {
        return getNxLogFieldFilterType(context, NXLOG_FILTER_TYPE_MASKING);
    }

    private static String[] getNxLogFieldFilterType(Context context, String filterType) {
        String value = getApplicationInfo(context).metaData.getString(filterType);

        // A blank value returns null rather than an empty array, so callers have to handle null.
        if (NXStringUtil.isNull(value)) {
            return null;
        }

        // After trimming the ends, splitting on commas with any surrounding whitespace gives " a ,
        // b,c " as {"a","b","c"}; "a,,b" keeps an empty middle item, and trailing empty items are
        // dropped.
        return value.trim().split("\\s*,\\s*");
    }

    /**
     * OBD에서 사용하는 고유 빌드 번호
     *
     * @param context
     * @return
     */
    @NonNull
    public static String getObdBuildUid(@NonNull Context context) {
        // Unlike the other getters, this handles a manifest with no meta-data, where the bundle is
        // null and "" is returned.
        final BaseBundle metaData = getApplicationInfo(context).metaData;

        if (metaData == null) {
            return "";
        }

        return metaData.getString(OBD_BUILD_UID, "");
    }

    private static final String OBD_BUILD_UID = "NEXON_OBD_BUILD_UID";

    public static String[] getPaymentSchemePackages(Context context) {
        try {
            // The value is a string-array resource id, as set by an android:resource reference;
            // getInt gives 0 when absent, which maps to an empty array.
            int id = getApplicationInfo(context).metaData.getInt("com.callalin.platform.payment_scheme_packages");
            if (id == 0) {
                return new String[0];
            } else {
                return context.getResources().getStringArray(id);
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource or no meta-data bundle, is logged and gives
            // an empty array.
            ToyLog.e("Failed to read com.callalin.platform.payment_scheme_packages meta-data. exception: " + e);
            return new String[0];
        }
    }

    public static String getServiceID(Context context) {
        String serviceKey = getServiceKey(context);
        String npaServiceID = getApplicationInfo(context).metaData.getString("NPAServiceID");

        // Throws only when both sources are blank.
        if (NXStringUtil.isNull(serviceKey) && NXStringUtil.isNull(npaServiceID)) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' or 'NPAServiceID' meta-data in AndroidManifest.xml." +
                    " com.callalin.platform.ServiceKey format ex) 2003.NDg1MaY5dDUz.toy" +
                    " , NPAServiceID format ex) NPA_1003");
        }

        // The service key wins when both exist; the fallback strips "NPA_", so "NPA_1003" gives
        // "1003", and replace removes every occurrence, not just a leading one.
        if (NXStringUtil.isNull(serviceKey)) {
            return npaServiceID.replace("NPA_", "");
        }

        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_SERVICE_ID);
    }

    public static String getServiceKey(Context context) {
        // Gives "" when absent, which callers test with isNull.
        String serviceKey = getApplicationInfo(context).metaData.getString(TOY_SERVICE_KEY, "");

        return serviceKey;
    }

    @NonNull
    public static String getStoreType(Context context) {
        return getApplicationInfo(context).metaData.getString("com.callalin.platform.store.type", "");
    }

    public static String getValueOfServiceKeyAtIndex(String serviceKey, int index) {
        // split drops trailing empty segments, so "1.ab." has two segments and fails the check
        // below.
        String[] arrayOfServiceKey = serviceKey.split("\\.");
        if (arrayOfServiceKey.length < 3) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml." +
                    " format ex) 2003.NDg1MaY5dDUz.toy");
        }

        // index must be less than the segment count; a blank segment, such as the middle of
        // "1..c", throws.
        if (NXStringUtil.isNull(arrayOfServiceKey[index])) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml." +
                    " format ex) 2003.NDg1MaY5dDUz.toy");
        }

        return arrayOfServiceKey[index];
    }

    public static boolean getWebViewTimerEnabled(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("WebViewTimerEnabled", false);
    }

    /**
     * Check whether to run Firebase.
     *
     * @param context
     * @return
     */
    public static boolean isFirebaseEnabled(Context context) {
        // False when the key is absent.
        return getApplicationInfo(context).metaData.getBoolean("enableFirebase", false);
    }

    /**
     * Whether to run Firebase CrashLytics.
     *
     * @param context
     * @return
     */
    @Deprecated
    public static boolean isCrashlyticsEnabled(Context context) {
        boolean crashlyticsEnabled = getApplicationInfo(context).metaData.getBoolean("enableFirebaseCrashlytics", false);
        // Logs only when enabled and returns the flag either way.
        if (crashlyticsEnabled) {
            ToyLog.i("enableFirebaseCrashlytics : true");
        }
        return crashlyticsEnabled;
    }
}

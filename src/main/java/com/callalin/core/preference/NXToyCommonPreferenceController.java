package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

/**
 * The SDK's common settings, kept in one private SharedPreferences file: device and app values
 * (locale, country, uuid, ...), what enterToy hands over (service options), UI state and small
 * response caches. initialize() must run first; until then getters return their defaults and
 * setters do nothing.
 */
public class NXToyCommonPreferenceController {
    private static final String PREF_NAME = "nxp_toy_common_pref";

    // Raw keys also read directly from getPreference() (NXPLogBaseData).
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_UUID2 = "uuid2";
    private static final String KEY_USER_AGENT = "userAgent";

    private static final String KEY_COUNTRY = "country";
    private static final String KEY_INITIAL_COUNTRY = "initialCountry";
    private static final String KEY_INIT_COUNTRY_FLAG = "initCountryFlag";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_ADVERTISING_ID = "advertisingId";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_MNC = "mnc";
    private static final String KEY_TERMS_API_VER = "termsApiVer";
    private static final String KEY_POLICY_API_VER = "policyApiVer";
    private static final String KEY_SERVICE_CLIENT_ID = "serviceClientId";
    private static final String KEY_SERVICE_TITLE = "serviceTitle";
    private static final String KEY_KEY_STORE_EXCEPTION = "occurredKeyStoreException";
    private static final String KEY_CACHED_RESPONSE_PREFIX = "cachedResponse_";
    private static final String KEY_CACHE_ENTER_TOY_RESULT = "cacheEnterToyResult";
    private static final String KEY_PHONE_NUMBER_FLAGS = "phoneNumberFlags";
    private static final String KEY_IS_INITIALIZED_PHONE_NUMBER_FLAG = "isInitializedHasPhoneNumberFlag";
    private static final String KEY_USE_MEMBERSHIPS = "useMemberships";
    private static final String KEY_LAST_LOGIN_TYPE = "lastLoginType";
    private static final String KEY_LOGIN_UI_TYPE = "loginUIType";
    private static final String KEY_USER_ARENA_REGION = "userArenaRegion";
    private static final String KEY_USE_ARENA_CS_BY_REGION = "useArenaCSByRegion";
    private static final String KEY_USE_BAN_DIALOG = "useBanDialog";
    private static final String KEY_USE_GB_KRPC = "useGbKrpc";
    private static final String KEY_USE_GB_ARENA = "useGbArena";
    private static final String KEY_USE_GB_JPPC = "useGbJppc";
    private static final String KEY_USE_GB_NPSN = "useGbNpsn";
    private static final String KEY_USE_GAMANIA = "useGamania";
    private static final String KEY_USE_MINTROCKET = "useMintrocket";
    private static final String KEY_USE_TPA = "useTPA";
    private static final String KEY_USE_PLAY_NOW = "usePlayNow";
    private static final String KEY_USE_NEXON_CI = "useNexonCI";
    private static final String KEY_USE_NGSM = "useNgsm";
    private static final String KEY_USE_NGSX = "useNgsx";
    private static final String KEY_OPTION_USE_MEMBERSHIPS = "optionUseMemberships";
    private static final String KEY_GOOGLE_SIGN_IN_INSTEAD_OF_GCID_LOGIN = "googleSignInInsteadOfGcidLogin";
    private static final String KEY_NK_MEMBER_ACCESS_CODE = "nkMemberAccessCode";
    private static final String KEY_NXK_ATL = "nxkATL";
    private static final String KEY_KAKAO_OPTIONS = "kakaoOptions";
    private static final String KEY_ENDING_BANNER = "endingBanner";
    private static final String KEY_NOT_SHOW_DATE_FOR_BANNER_PREFIX = "notShowDateForBanner_";
    private static final String KEY_NOT_SHOW_EXPIRE_TIME_FOR_BANNER_PREFIX = "notShowExpireTimeForBanner_";
    private static final String KEY_NOT_SHOW_DATE_FOR_SHOW_TODAY_PREFIX = "notShowDateForShowToday_";
    private static final String KEY_EVENT_BUILDER_DO_NOT_SHOW_TODAY = "eventBuilderDoNotShowToday";
    private static final String KEY_COMMUNITY_LAST_ADMIN_THREAD_START_DATE = "communityLastAdminThreadStartDate";
    private static final String KEY_USER_INTERFACE_STYLE = "userInterfaceStyle";
    private static final String KEY_USER_INTERFACE_STYLE_CHANGED_BY_API = "userInterfaceStyleChangedByAPI";
    private static final String KEY_EXACT_ALARM_CHECKED = "exactAlarmChecked";
    private static final String KEY_PURCHASE_HISTORIES_PREFIX = "purchaseHistories_";
    private static final String KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES = "pushRegistrationConditionalValues";
    private static final String KEY_REQUESTED_PERMISSIONS = "requestedPermissions";

    private static final String OS_TYPE = "A";

    @Nullable
    private SharedPreferences preference;

    private String oe = "";
    private int appVersionCode;
    private String carrierName = "";

    private NXToyCommonPreferenceController() {
    }

    private static class Singleton {
        private static final NXToyCommonPreferenceController instance = new NXToyCommonPreferenceController();
    }

    public static NXToyCommonPreferenceController getInstance() {
        return Singleton.instance;
    }

    /**
     * Opens the file and fills what the device gives: the uuids (made once and kept), the app id
     * and version, the OS environment and the carrier name.
     */
    public synchronized void initialize(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        preference = applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preference.edit();
        if (NXStringUtil.isNullOrEmpty(preference.getString(KEY_UUID, ""))) {
            editor.putString(KEY_UUID, UUID.randomUUID().toString());
        }
        if (NXStringUtil.isNullOrEmpty(preference.getString(KEY_UUID2, ""))) {
            editor.putString(KEY_UUID2, UUID.randomUUID().toString());
        }
        if (NXStringUtil.isNullOrEmpty(preference.getString(KEY_APP_ID, ""))) {
            editor.putString(KEY_APP_ID, applicationContext.getPackageName());
        }
        editor.apply();

        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            appVersionCode = (int) packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.e("Failed to read the app version. message is " + e.getMessage());
        }
        oe = NXPDevice.INSTANCE.getOE(applicationContext);
        TelephonyManager telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            carrierName = NXStringUtil.getOrEmpty(telephonyManager.getNetworkOperatorName());
        }
        loadAdvertisingId(applicationContext);
    }

    /**
     * Reads the advertising id off the calling thread, since the lookup blocks; it is kept empty
     * while the user limits ad tracking.
     */
    private void loadAdvertisingId(Context context) {
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                putString(KEY_ADVERTISING_ID, info.isLimitAdTrackingEnabled() ? "" : NXStringUtil.getOrEmpty(info.getId()));
            } catch (Exception e) {
                ToyLog.e("Failed to read the advertising id. message is " + e.getMessage());
            }
        }, "NXToy ADID Thread").start();
    }

    @Nullable
    public SharedPreferences getPreference() {
        return preference;
    }

    // region helpers
    private String getString(String key, String defaultValue) {
        return preference == null ? defaultValue : preference.getString(key, defaultValue);
    }

    private void putString(String key, @Nullable String value) {
        if (preference != null) preference.edit().putString(key, value).apply();
    }

    private int getInt(String key, int defaultValue) {
        return preference == null ? defaultValue : preference.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        if (preference != null) preference.edit().putInt(key, value).apply();
    }

    private long getLong(String key, long defaultValue) {
        return preference == null ? defaultValue : preference.getLong(key, defaultValue);
    }

    private void putLong(String key, long value) {
        if (preference != null) preference.edit().putLong(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return preference == null ? defaultValue : preference.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        if (preference != null) preference.edit().putBoolean(key, value).apply();
    }

    private void remove(String key) {
        if (preference != null) preference.edit().remove(key).apply();
    }

    @NonNull
    private <T> T fromJson(String key, Type type, @NonNull T defaultValue) {
        String json = getString(key, "");
        if (NXStringUtil.isNullOrEmpty(json)) {
            return defaultValue;
        }
        try {
            T value = NXJsonUtil.fromObject(json, type);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            ToyLog.e("Failed to parse " + key + ". message is " + e.getMessage());
            return defaultValue;
        }
    }
    // endregion

    // region device / app
    public String getLocale() { return getString(KEY_LOCALE, ""); }
    public void setLocale(String locale) { putString(KEY_LOCALE, locale); }

    public String getCountry() { return getString(KEY_COUNTRY, ""); }
    public void setCountry(String country) { putString(KEY_COUNTRY, country); }

    public String getInitialCountry() { return getString(KEY_INITIAL_COUNTRY, ""); }
    public void setInitialCountry(String country) { putString(KEY_INITIAL_COUNTRY, country); }

    public String getInitCountryFlag() { return getString(KEY_INIT_COUNTRY_FLAG, ""); }
    public void setInitCountryFlag(String country) { putString(KEY_INIT_COUNTRY_FLAG, country); }

    public String getUUID() { return getString(KEY_UUID, ""); }
    public String getUUID2() { return getString(KEY_UUID2, ""); }

    /**
     * getUUID2 under the name Kotlin callers read as {@code uuid2}.
     */
    public String getUuid2() { return getUUID2(); }

    public String getOs() { return OS_TYPE; }
    public String getOe() { return oe; }

    public String getUserAgent() { return getString(KEY_USER_AGENT, ""); }
    public void setUserAgent(String userAgent) { putString(KEY_USER_AGENT, userAgent); }

    public String getAppId() { return getString(KEY_APP_ID, ""); }
    public void setAppId(String appId) { putString(KEY_APP_ID, appId); }

    public int getAppVersionCode() { return appVersionCode; }

    public String getAdvertisingId() { return getString(KEY_ADVERTISING_ID, ""); }

    public String getMCC() { return getString(KEY_MCC, ""); }
    public void setMCC(String mcc) { putString(KEY_MCC, mcc); }

    public String getMNC() { return getString(KEY_MNC, ""); }
    public void setMNC(String mnc) { putString(KEY_MNC, mnc); }

    public String getCarrierName() { return carrierName; }

    public String getDeviceModel() { return Build.MODEL; }

    public int getInstalledSdkApiVersion() { return Build.VERSION.SDK_INT; }

    public int getTermsApiVer() { return getInt(KEY_TERMS_API_VER, 0); }
    public void setTermsApiVer(int termsApiVer) { putInt(KEY_TERMS_API_VER, termsApiVer); }

    public int getPolicyApiVer() { return getInt(KEY_POLICY_API_VER, 0); }
    public void setPolicyApiVer(int policyApiVer) { putInt(KEY_POLICY_API_VER, policyApiVer); }

    public String getServiceClientId() { return getString(KEY_SERVICE_CLIENT_ID, ""); }
    public void setServiceClientId(String clientId) { putString(KEY_SERVICE_CLIENT_ID, clientId); }

    public String getServiceTitle() { return getString(KEY_SERVICE_TITLE, ""); }
    public void setServiceTitle(String title) { putString(KEY_SERVICE_TITLE, title); }
    // endregion

    // region key store
    public boolean didOccurredKeyStoreException() { return getBoolean(KEY_KEY_STORE_EXCEPTION, false); }
    public void setOccurredKeyStoreException(boolean occurred) { putBoolean(KEY_KEY_STORE_EXCEPTION, occurred); }
    // endregion

    // region response caches
    @Nullable
    public String getCachedResponse(String identifier) { return getString(KEY_CACHED_RESPONSE_PREFIX + identifier, null); }
    public void setCachedResponse(String identifier, String response) { putString(KEY_CACHED_RESPONSE_PREFIX + identifier, response); }
    public void removeCacheResponse(String identifier) { remove(KEY_CACHED_RESPONSE_PREFIX + identifier); }

    public String getCacheEnterToyResultJsonString() { return getString(KEY_CACHE_ENTER_TOY_RESULT, ""); }
    public void setCacheEnterToyResultJsonString(String json) { putString(KEY_CACHE_ENTER_TOY_RESULT, json); }
    public void removeCacheEnterToyResultJsonString() { remove(KEY_CACHE_ENTER_TOY_RESULT); }
    // endregion

    // region phone number flag (per guid)
    private Map<String, Boolean> getPhoneNumberFlags() {
        return fromJson(KEY_PHONE_NUMBER_FLAGS, new TypeToken<HashMap<String, Boolean>>() {}.getType(), new HashMap<>());
    }

    public void setPhoneNumberFlag(String guid, boolean flag) {
        Map<String, Boolean> flags = getPhoneNumberFlags();
        flags.put(guid, flag);
        putString(KEY_PHONE_NUMBER_FLAGS, NXJsonUtil.toJsonString(flags));
    }

    public boolean hasPhoneNumberFlag(String guid) {
        return Boolean.TRUE.equals(getPhoneNumberFlags().get(guid));
    }

    public void removePhoneNumberFlag() { remove(KEY_PHONE_NUMBER_FLAGS); }

    public boolean getIsInitializedHasPhoneNumberFlag() { return getBoolean(KEY_IS_INITIALIZED_PHONE_NUMBER_FLAG, false); }
    public void setIsInitializedHasPhoneNumberFlag() { putBoolean(KEY_IS_INITIALIZED_PHONE_NUMBER_FLAG, true); }
    // endregion

    // region login options (from enterToy and setOptions)
    public void setUseMemberships(String useMembershipsJson) { putString(KEY_USE_MEMBERSHIPS, useMembershipsJson); }

    /**
     * The login types the screens offer: the game's own (setOptions' memberships) when it names
     * any, else the ones the service offers (enterToy's useMemberships).
     */
    public List<Integer> getDefaultLoginTypeList() {
        List<Integer> options = fromJson(KEY_OPTION_USE_MEMBERSHIPS, new TypeToken<ArrayList<Integer>>() {}.getType(), new ArrayList<>());
        return options.isEmpty() ? fromJson(KEY_USE_MEMBERSHIPS, new TypeToken<ArrayList<Integer>>() {}.getType(), new ArrayList<>()) : options;
    }

    public int getLastLoginType() { return getInt(KEY_LAST_LOGIN_TYPE, 0); }
    public void setLastLoginType(int loginType) { putInt(KEY_LAST_LOGIN_TYPE, loginType); }

    public int getLoginUIType() { return getInt(KEY_LOGIN_UI_TYPE, 0); }
    public void setLoginUIType(int loginUIType) { putInt(KEY_LOGIN_UI_TYPE, loginUIType); }

    public int getUserArenaRegion() { return getInt(KEY_USER_ARENA_REGION, 0); }
    public void setUserArenaRegion(int userArenaRegion) { putInt(KEY_USER_ARENA_REGION, userArenaRegion); }

    public boolean getUseArenaCSByRegion() { return getBoolean(KEY_USE_ARENA_CS_BY_REGION, false); }
    public void setUseArenaCSByRegion(boolean use) { putBoolean(KEY_USE_ARENA_CS_BY_REGION, use); }

    public boolean useBanDialog() { return getBoolean(KEY_USE_BAN_DIALOG, false); }
    public void setUseBanDialog(boolean use) { putBoolean(KEY_USE_BAN_DIALOG, use); }

    public boolean getUseGbKrpc() { return getBoolean(KEY_USE_GB_KRPC, false); }
    public void setUseGbKrpc(boolean use) { putBoolean(KEY_USE_GB_KRPC, use); }

    public void setUseGbArena(boolean use) { putBoolean(KEY_USE_GB_ARENA, use); }

    /**
     * The service offers the global Arena sign-in (enterToy's useGbArena).
     */
    public boolean isAvailableGbArenaEnvironment() { return getBoolean(KEY_USE_GB_ARENA, false); }

    public void setUseGbJppc(boolean use) { putBoolean(KEY_USE_GB_JPPC, use); }
    public void setUseGbNpsn(boolean use) { putBoolean(KEY_USE_GB_NPSN, use); }
    public void setUseGamania(boolean use) { putBoolean(KEY_USE_GAMANIA, use); }
    public void setUseMintrocket(boolean use) { putBoolean(KEY_USE_MINTROCKET, use); }
    public void setUseTPA(boolean use) { putBoolean(KEY_USE_TPA, use); }
    public void setUsePlayNow(boolean use) { putBoolean(KEY_USE_PLAY_NOW, use); }

    public int getUseNexonCI() { return getInt(KEY_USE_NEXON_CI, 0); }
    public void setUseNexonCI(int value) { putInt(KEY_USE_NEXON_CI, value); }

    public int getUseNgsm() { return getInt(KEY_USE_NGSM, 0); }
    public void setUseNgsm(int value) { putInt(KEY_USE_NGSM, value); }

    public int getUseNgsx() { return getInt(KEY_USE_NGSX, 0); }
    public void setUseNgsx(int value) { putInt(KEY_USE_NGSX, value); }

    public String getOptionUseMemberships() { return getString(KEY_OPTION_USE_MEMBERSHIPS, ""); }
    public void setOptionUseMemberships(String json) { putString(KEY_OPTION_USE_MEMBERSHIPS, json); }

    public int getGoogleSignInInsteadOfGcidLogin() { return getInt(KEY_GOOGLE_SIGN_IN_INSTEAD_OF_GCID_LOGIN, 0); }
    public void setGoogleSignInInsteadOfGcidLogin(int value) { putInt(KEY_GOOGLE_SIGN_IN_INSTEAD_OF_GCID_LOGIN, value); }

    public String getNkMemberAccessCode() { return getString(KEY_NK_MEMBER_ACCESS_CODE, ""); }
    public void setNkMemberAccessCode(String code) { putString(KEY_NK_MEMBER_ACCESS_CODE, code); }

    public String getNxkATL() { return getString(KEY_NXK_ATL, ""); }
    public void setNxkATL(String nxkATL) { putString(KEY_NXK_ATL, nxkATL); }

    public String getKakaoOptions() { return getString(KEY_KAKAO_OPTIONS, ""); }
    public void setKakaoOptions(String optionsJson) { putString(KEY_KAKAO_OPTIONS, optionsJson); }
    // endregion

    // region UI state
    @Nullable
    public NXToyBanner getEndingBanner() {
        String json = getString(KEY_ENDING_BANNER, "");
        if (NXStringUtil.isNullOrEmpty(json)) {
            return null;
        }
        try {
            return NXJsonUtil.fromObject(json, NXToyBanner.class);
        } catch (Exception e) {
            ToyLog.e("Failed to parse the ending banner. message is " + e.getMessage());
            return null;
        }
    }

    public void setEndingBanner(String bannerJson) { putString(KEY_ENDING_BANNER, bannerJson); }

    public String getNotShowDateForBanner(int bannerSn) { return getString(KEY_NOT_SHOW_DATE_FOR_BANNER_PREFIX + bannerSn, ""); }
    public void setNotShowDateForBanner(int bannerSn, String date) { putString(KEY_NOT_SHOW_DATE_FOR_BANNER_PREFIX + bannerSn, date); }

    public long getNotShowExpireTimeForBanner(int bannerSn) { return getLong(KEY_NOT_SHOW_EXPIRE_TIME_FOR_BANNER_PREFIX + bannerSn, 0L); }
    public void setNotShowExpireTimeForBanner(int bannerSn, long expireTime) { putLong(KEY_NOT_SHOW_EXPIRE_TIME_FOR_BANNER_PREFIX + bannerSn, expireTime); }

    public String getNotShowDateForShowToday(int groupCode) { return getString(KEY_NOT_SHOW_DATE_FOR_SHOW_TODAY_PREFIX + groupCode, ""); }
    public void setNotShowDateForShowToday(int groupCode, String date) { putString(KEY_NOT_SHOW_DATE_FOR_SHOW_TODAY_PREFIX + groupCode, date); }

    /**
     * Placement slug to the date "do not show today" was chosen. The caller writes the map back
     * with its toString(), which this reads leniently.
     */
    public Map<String, Object> getEventBuilderDoNotShowToday() {
        return fromJson(KEY_EVENT_BUILDER_DO_NOT_SHOW_TODAY, new TypeToken<HashMap<String, String>>() {}.getType(), new HashMap<>());
    }

    public void setEventBuilderDoNotShowToday(String value) { putString(KEY_EVENT_BUILDER_DO_NOT_SHOW_TODAY, value); }

    public String getCommunityLastAdminThreadStartDate() { return getString(KEY_COMMUNITY_LAST_ADMIN_THREAD_START_DATE, ""); }
    public void setCommunityLastAdminThreadStartDate(String value) { putString(KEY_COMMUNITY_LAST_ADMIN_THREAD_START_DATE, value); }

    public int getUserInterfaceStyle() { return getInt(KEY_USER_INTERFACE_STYLE, 0); }
    public void setUserInterfaceStyle(int style) { putInt(KEY_USER_INTERFACE_STYLE, style); }

    public boolean isUserInterfaceStyleChangedByAPI() { return getBoolean(KEY_USER_INTERFACE_STYLE_CHANGED_BY_API, false); }
    public void setUserInterfaceStyleChangedByAPI(boolean changed) { putBoolean(KEY_USER_INTERFACE_STYLE_CHANGED_BY_API, changed); }

    public boolean getExactAlarmChecked() { return getBoolean(KEY_EXACT_ALARM_CHECKED, false); }
    public void setExactAlarmChecked(boolean checked) { putBoolean(KEY_EXACT_ALARM_CHECKED, checked); }

    public int getPurchaseHistories(String guid) { return getInt(KEY_PURCHASE_HISTORIES_PREFIX + guid, 0); }
    public void setPurchaseHistories(String guid, int count) { putInt(KEY_PURCHASE_HISTORIES_PREFIX + guid, count); }

    public Map<String, String> getPushRegistrationConditionalValues() {
        return fromJson(KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES, new TypeToken<HashMap<String, String>>() {}.getType(), new HashMap<>());
    }

    public void setPushRegistrationConditionalValues(Map<String, String> values) { putString(KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES, NXJsonUtil.toJsonString(values)); }
    public void removePushRegistrationConditionalValues() { remove(KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES); }

    private Set<String> getRequestedPermissions() {
        return preference == null ? new HashSet<>() : new HashSet<>(preference.getStringSet(KEY_REQUESTED_PERMISSIONS, new HashSet<>()));
    }

    public void saveRequestedPermissions(String[] permissions) {
        if (preference == null || permissions == null) return;
        Set<String> requested = getRequestedPermissions();
        requested.addAll(Arrays.asList(permissions));
        preference.edit().putStringSet(KEY_REQUESTED_PERMISSIONS, requested).apply();
    }

    public boolean isFirstTimeAskingPermission(String permission) {
        return !getRequestedPermissions().contains(permission);
    }
    // endregion
}

package com.callalin.datasdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.callalin.datasdk.NXDAnalytics;
import com.callalin.datasdk.NXDGameClientInfo;
import com.callalin.datasdk.NXDUserInfo;
import com.callalin.datasdk.util.NXDLogger;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The values every log header and body carries: device and app, the game client info, extra
 * common fields, the common body info and the sequence numbers.
 */
public class NPALogInfo {
    private static final NPALogInfo INSTANCE = new NPALogInfo();
    static final String PREFERENCE_NAME = "nxlog_preference";
    private static final String PREFERENCE_KEY_SDK_IID = "sdk_iid";

    private final AtomicLong sequenceNo = new AtomicLong();
    private final Map<String, AtomicLong> typeSequenceNo = new ConcurrentHashMap<>();
    private final Map<String, Object> commonBodyInfo = new ConcurrentHashMap<>();
    private final Map<String, Object> gameClientInfo = new ConcurrentHashMap<>();
    private final Map<String, String> extraCommonFieldInfo = new ConcurrentHashMap<>();
    private long currentLogKey;
    private String clientIPAddress;
    private String uuid2;
    private String sdkIid;
    private String adid;
    private String appSetId;
    private String appVersion;
    private long appVersionCode;
    private String appId;
    private String carrierName;
    private long testcaseid;
    private String resourceUserIdentifier;
    private String countryName;
    private int devLogLevel = NXDAnalytics.DevLogLevel.TRACE.getValue();
    private boolean enterGameScreen;

    public static NPALogInfo getInstance() {
        return INSTANCE;
    }

    public static void putGameClientInfo(String key, String value) {
        INSTANCE.gameClientInfo.put(key, value);
    }

    @SuppressLint("HardwareIds")
    public void initialize(Context context, NXDGameClientInfo clientInfo) {
        gameClientInfo.putAll(clientInfo.info());
        countryName = clientInfo.getCountryName();
        appId = context.getPackageName();
        uuid2 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sdkIid = preferences.getString(PREFERENCE_KEY_SDK_IID, null);
        if (sdkIid == null) {
            sdkIid = UUID.randomUUID().toString();
            preferences.edit().putString(PREFERENCE_KEY_SDK_IID, sdkIid).apply();
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appId, 0);
            appVersion = packageInfo.versionName;
            appVersionCode = packageInfo.getLongVersionCode();
        } catch (Exception e) {
            NXDLogger.e("NPALogInfo, package info : " + e.getMessage());
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrierName = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }

    /**
     * "uuid" of the header: a name-based UUID of the device and the current user, or null without a
     * user.
     */
    public void loadResourceUserIdentifier() {
        NXDUserInfo userInfo = NPAUserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            resourceUserIdentifier = null;
            return;
        }
        String user = userInfo.getGuid() != null ? userInfo.getGuid() : String.valueOf(userInfo.getNpsn());
        resourceUserIdentifier = UUID.nameUUIDFromBytes((uuid2 + ":" + user).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public Map<String, Object> getCommonBodyInfo() {
        return commonBodyInfo;
    }

    public long getSequenceNo() {
        return sequenceNo.incrementAndGet();
    }

    public long getTypeSequenceNo(String logType) {
        if (logType == null) {
            return 0;
        }
        AtomicLong counter = typeSequenceNo.get(logType);
        if (counter == null) {
            typeSequenceNo.putIfAbsent(logType, new AtomicLong());
            counter = typeSequenceNo.get(logType);
        }
        return counter.incrementAndGet();
    }

    public long getCurrentLogKey() {
        return currentLogKey;
    }

    public void setCurrentLogKey(long currentLogKey) {
        this.currentLogKey = currentLogKey;
    }

    public String getClientIPAddress() {
        return clientIPAddress;
    }

    public String getUuid2() {
        return uuid2;
    }

    public String getSdkIid() {
        return sdkIid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAppSetId() {
        return appSetId;
    }

    public void setAppSetId(String appSetId) {
        this.appSetId = appSetId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getOsType() {
        return "A";
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getAppId() {
        return appId;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public long getTestcaseid() {
        return testcaseid;
    }

    public String getResourceUserIdentifier() {
        return resourceUserIdentifier;
    }

    public Map<String, Object> getGameClientInfo() {
        return gameClientInfo;
    }

    public Map<String, String> getExtraCommonFieldInfo() {
        return extraCommonFieldInfo;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getDevLogLevel() {
        return devLogLevel;
    }

    public void setDevLogLevel(int devLogLevel) {
        this.devLogLevel = devLogLevel;
    }

    public boolean isEnterGameScreen() {
        return enterGameScreen;
    }

    public void setEnterGameScreen(boolean enterGameScreen) {
        this.enterGameScreen = enterGameScreen;
    }
}

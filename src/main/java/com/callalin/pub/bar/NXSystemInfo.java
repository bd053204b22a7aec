/*
 * Collects device, app and network facts for the patcher and keeps a few persisted values.
 * Manifest meta-data is read once into the shared static bundle and reused by the store,
 * market-URL, pid and capability lookups. setNetCapabilitiesEnabled must run before
 * getNetworkState for a manifest override to count, since the flag starts true. Download-manager
 * ids live as one comma-joined string in a private preference file: putPreferences appends to it,
 * removePreferences prunes it and getDownloadIds parses it. Patch versions are delegated to
 * NXFileManager, and goToMarket resolves a URI from patcher config, meta-data or the detected
 * store before starting a view intent.
 */
package com.callalin.pub.bar;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Set;

class NXSystemInfo {

    /**
     * The preference file name; the download-manager file is this name plus "_dm".
     */
    private static final String NXPreferenceKey = "nxpub";
    private static final String NXPreferenceKeyForDownloadManager = NXPreferenceKey + "_dm";
    /**
     * Key under which the comma-joined download ids are stored.
     */
    private static final String NXDMKey = "download_ids";
    /**
     * Returned unchanged by getSdkVersion.
     */
    private static final String NXBarVersion = "258";
    /**
     * Cached manifest meta-data shared by both getApplicationMetaData overloads. It stays null
     * when the app declares no meta-data, and then every lookup queries PackageManager again.
     */
    static Bundle metaDataBundle;
    /**
     * These prefixes serve two purposes: getMarketUrl builds store URLs from them, and
     * validateMarketUrl uses them to accept URLs taken from meta-data.
     */
    private static final String PlayStoreBaseUrl = "https://play.google.com/store/apps/details?id=";
    private static final String PlayStoreBaseMarketUrl = "market://details?id=";
    private static final String OneStoreBaseUrl = "https://onesto.re/";
    private static final String OneStoreBaseMarketUrl= "onestore://common/product/";
    private static final String GalaxyStoreBaseUrl = "http://apps.samsung.com/appquery/appDetail.as?appId=";
    private static final String GalaxyStoreBaseMarketUrl = "samsungapps://ProductDetail/";
    /**
     * Starts true, so getNetworkState uses the validated-capability check until
     * setNetCapabilitiesEnabled reads the manifest flag.
     */
    private static boolean netCapabilitiesEnabled = true;

    /**
     * The overloads without a groupID use NXFileManager's ungrouped storage; the groupID overloads
     * below keep a separate version per group.
     */
    static int getPatchDownloadingVersion(Context context) {
        return NXFileManager.loadTempPatchVersion(context);
    }

    static int getPatchVersion(Context context) {
        return NXFileManager.loadPatchVersion(context);
    }

    static boolean setPatchDownloadingVersion(Context context, int version) {
        return NXFileManager.saveTempPatchVersion(context, version);
    }

    /**
     * Constant names double as the strings getMarket returns.
     */
    enum Store  {
        playstore,
        onestore,
        galaxystore;
    }

    /**
     * Loads and caches the bundle on first use. The default is returned when the key is absent,
     * when the bundle is null, or when the package lookup throws. For example, a missing key with
     * default "x" is logged and "x" is returned.
     */
    private static String getApplicationMetaData(Context context, String key, String defaultValue) {
        String value = null;

        try {
            if (metaDataBundle == null) {
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                metaDataBundle = applicationInfo.metaData;
            }

            if (metaDataBundle != null) {
                value = metaDataBundle.getString(key);
                if (value == null) {
                    NXLog.i("Could not find value of " + key + ". instead return default. (" + defaultValue + ")");
                    value = defaultValue;
                }
            } else {
                value = defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();

            value = defaultValue;
        }

        return value;
    }

    static int getPatchDownloadingVersion(Context context, String groupID) {
        return NXFileManager.loadTempPatchVersion(context, groupID);
    }

    /**
     * Defaults to null so callers can detect an absent key.
     */
    private static String getApplicationMetaData(Context context, String key) {
        return getApplicationMetaData(context, key, null);
    }

    static int getPatchVersion(Context context, String groupID) {
        return NXFileManager.loadPatchVersion(context, groupID);
    }

    static boolean setPatchDownloadingVersion(Context context, int version, String groupID) {
        return NXFileManager.saveTempPatchVersion(context, version, groupID);
    }

    /**
     * Shares the same cache as the string form. Bundle.getBoolean returns defaultValue for a
     * missing key or a non-boolean value, and any exception also leaves defaultValue.
     */
    private static boolean getApplicationMetaData(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;

        try {
            if (metaDataBundle == null) {
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                metaDataBundle = applicationInfo.metaData;
            }

            if (metaDataBundle != null) {
                value = metaDataBundle.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Clears only the download-manager preference file, dropping every stored download id. apply()
     * writes asynchronously.
     */
    static void clearPreferences(Context context) {
        SharedPreferences.Editor editor = getPreferences(context, NXPreferenceKeyForDownloadManager).edit();
        editor.clear();
        editor.apply();
    }

    static String getAppId(Context context) {
        return context.getPackageName();
    }

    static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Returns level divided by scale, so level 45 with scale 100 gives 0.45. A missing level with
     * scale defaulting to 1 gives -1.0, and a null intent also gives -1.0.
     */
    static float getBatteryLevel(Intent batteryStatus) {
        if (batteryStatus != null) {
            return (float) batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / (float) batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
        } else {
            return -1.0f;
        }
    }

    /**
     * Maps BatteryManager status to codes 1 to 4. An unknown or missing status gives 0, and a null
     * intent gives -1.
     */
    static int getBatteryState(Intent batteryStatus) {
        if (batteryStatus != null) {
            switch (batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0)) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                default:
                    return 0;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    return 1;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    return 2;
                case BatteryManager.BATTERY_STATUS_FULL:
                    return 3;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    return 4;
            }
        } else {
            return -1;
        }
    }

    /**
     * With a null receiver, registerReceiver registers nothing and just returns the current sticky
     * battery intent, so nothing needs unregistering. The result may be null.
     */
    static Intent getBatteryStatus(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        return context.registerReceiver(null, intentFilter);
    }

    /**
     * Uses the package's versionCode, or -1 when getPackageInfo returned null.
     */
    static int getBuildNumber(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return -1;
        }
    }

    static String getBuildVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo != null) {
            return packageInfo.versionName;
        } else {
            return null;
        }
    }

    /**
     * getSimOperator gives the SIM's MCC+MNC digits and may be empty when no SIM is ready.
     */
    static String getCarrierCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperator();
    }

    static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    /**
     * Codes returned by getNetworkState. Mobile and wifi match the ConnectivityManager values,
     * every other connected type becomes 2, and -1 means no usable connection.
     */
    private static final int TYPE_DISCONNECT = -1;
    private static final int TYPE_MOBILE = 0;        // ConnectivityManager.TYPE_MOBILE
    private static final int TYPE_WIFI = 1;          // ConnectivityManager.TYPE_WIFI
    private static final int TYPE_OTHER = 2;         // Other network type

    /**
     * Returns the raw NetworkInfo type of the active network, not the TYPE_* mapping, so any
     * ConnectivityManager type can appear. It returns -1 when no network is active.
     */
    static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null) {
            return networkInfo.getType();
        } else {
            return -1;
        }
    }

    static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Splits the stored list on commas and parses each part, so "12,34" gives [12, 34]. It returns
     * null, not an empty array, when nothing is stored.
     */
    static Long[] getDownloadIds(Context context) {
        String ids = getPreferences(context, NXPreferenceKeyForDownloadManager).getString(NXDMKey, "");

        if (ids.equals("")) {
            return null;
        } else {
            String[] strings = getStringDownloadIds(ids);
            Long[] longs = new Long[strings.length];

            for (int i = 0; i < strings.length; i++) {
                longs[i] = Long.parseLong(strings[i]);
            }

            return longs;
        }
    }

    /**
     * Reports ActivityManager's available system memory in bytes.
     */
    static long getFreeMemory(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

        am.getMemoryInfo(memInfo);

        return memInfo.availMem;
    }

    interface ResultHandler {
        void onResult(String result);
    }

    /**
     * Runs the blocking advertising-id lookup on a new thread. The handler is called on that
     * worker thread, not the caller's, and receives null when the id could not be read.
     */
    static void getGAID(final Context context, final ResultHandler handler) {
        Thread thread = new Thread(() -> {
            String adID = getGAIDSync(context);
            if (handler != null) {
                handler.onResult(adID);
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Each failure is logged and falls through to null. NoClassDefFoundError covers the ads
     * library being absent at runtime.
     */
    static String getGAIDSync(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                return adInfo.getId();
            }
        } catch (NoClassDefFoundError e) {
            NXLog.w("Can not find Google Play ads library");
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play is not installed on this device
            NXLog.i("Google Play is not installed on this device");
        } catch (GooglePlayServicesRepairableException e) {
            // there was a recoverable error connecting to Google Play Services
            NXLog.i("there was a recoverable error connecting to Google Play Services");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Only Chinese is refined. zh with CN gives "zh_cn"; zh with TW, HK, MO or SG gives "zh_tw";
     * zh with any other country gives "en". Every other language passes through, for example "ko".
     */
    static String getLanguageCode() {
        String language =  getLanguage();

        if (language.equals("zh")) {
            String country = Locale.getDefault().getCountry();
            if (country.equalsIgnoreCase("CN")) {
                language = "zh_cn";
            } else if (country.equalsIgnoreCase("TW") ||
                    country.equalsIgnoreCase("HK") ||
                    country.equalsIgnoreCase("MO") ||
                    country.equalsIgnoreCase("SG")) {
                language = "zh_tw";
            } else {
                language = "en";
            }
        }

        return language;
    }

    /**
     * Returns the class name of the launcher activity, or null when the package has no launch
     * intent or component.
     */
    static String getMainActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        ComponentName componentName = intent.getComponent();

        return componentName.getClassName();
    }

    static String getMarket(Context context) {
        return getMarketEnum(context).toString();
    }

    /**
     * Reads the store key, then falls back to a second meta-data key. Matching ignores case, so
     * "Samsung" gives galaxystore. A null or unrecognised value gives playstore.
     */
    private static Store getMarketEnum(Context context) {
        Store storeEnum;

        String storeString = getApplicationMetaData(context, "com.callalin.pub.store");
        if (storeString == null) {
            storeString = getApplicationMetaData(context, "com.tapjoy.appstore");
            if (storeString != null) {
                NXLog.i("Could not find store key. instead use other sdk's store key.");
            }
        }

        if (storeString == null ||
                storeString.equalsIgnoreCase("playstore") ||
                storeString.equalsIgnoreCase("google") ||
                storeString.equalsIgnoreCase("googleplaystore")) {
            storeEnum = Store.playstore;
        } else if (storeString.equalsIgnoreCase("onestore") ||
                storeString.equalsIgnoreCase("one")) {
            storeEnum = Store.onestore;
        } else if (storeString.equalsIgnoreCase("samsungapps") ||
                storeString.equalsIgnoreCase("galaxystore") ||
                storeString.equalsIgnoreCase("galaxy") ||
                storeString.equalsIgnoreCase("samsung")) {
            storeEnum = Store.galaxystore;
        } else {
            NXLog.w("Could not find proper store value. use the default value (playstore)");
            storeEnum = Store.playstore;
        }

        return storeEnum;
    }

    /**
     * Resolution order is the patcher config URL, then a validated meta-data URL, then a URL built
     * for the detected store. For example, with no config or meta-data URL, playstore and package
     * "a.b" give the Play base URL plus "a.b". onestore without a config app id leaves the URL
     * empty, so null is returned.
     */
    private static Uri getMarketUrl(Context context) {
        String marketUrl = null;

        // The market URL from the patcher config takes precedence.
        marketUrl = NXPatcher.getConfig().getMarketUrl();

        if (TextUtils.isEmpty(marketUrl)) {
            marketUrl = getMarketUrlInMetaData(context);

            if (TextUtils.isEmpty(marketUrl)) {
                switch (getMarketEnum(context)) {
                    case onestore:
                        String appId = NXPatcher.getConfig().getAppId();
                        if (appId != null) {
                            marketUrl = OneStoreBaseUrl + appId;
                        } else {
                            NXLog.e("Could not find onestore appId.");
                        }
                        break;
                    case galaxystore:
                        marketUrl = GalaxyStoreBaseUrl + getPackagename(context);
                        break;
                    default:
                        marketUrl = PlayStoreBaseUrl + getPackagename(context);
                        break;
                }
            }
        }

        if (!TextUtils.isEmpty(marketUrl)) {
            return Uri.parse(marketUrl);
        } else {
            return null;
        }
    }

    /**
     * An invalid URL is logged and null is returned, so getMarketUrl falls back to the
     * store-derived URL.
     */
    private static String getMarketUrlInMetaData(Context context) {
        String url = getApplicationMetaData(context, "com.callalin.pub.market.url");

        if (!TextUtils.isEmpty(url)) {
            if (validateMarketUrl(url)) {
                return url;
            } else {
                NXLog.w("Market Url is invalid. please check market url meta-data in AndroidManifest.xml file.\n");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The final "http" prefix accepts every http or https address, so among the listed prefixes
     * only the three custom-scheme ones change the outcome.
     */
    private static boolean validateMarketUrl(String url) {
        return (url.startsWith(PlayStoreBaseUrl) ||
                url.startsWith(OneStoreBaseUrl) ||
                url.startsWith(GalaxyStoreBaseUrl) ||
                url.startsWith(PlayStoreBaseMarketUrl) ||
                url.startsWith(OneStoreBaseMarketUrl) ||
                url.startsWith(GalaxyStoreBaseMarketUrl) ||
                url.startsWith("http"));
    }

    /**
     * Returns the lowest patch version across the groups, so groups holding 3, 1 and 2 give 1. An
     * empty array returns Integer.MAX_VALUE, and a null context or array returns -1.
     */
    static int getMinimumPatchVersion(Context context, @Nullable String[] groupIDs) {

        if (context != null && groupIDs != null) {
            int patchVersion = Integer.MAX_VALUE;

            for (String groupID : groupIDs) {
                if (patchVersion > getPatchVersion(context, groupID))
                    patchVersion = getPatchVersion(context, groupID);
            }

            return patchVersion;
        } else {
            return -1;
        }
    }

    static String getModel() {
        return Build.MODEL;
    }

    /**
     * With netCapabilitiesEnabled, the active network must carry NET_CAPABILITY_VALIDATED;
     * otherwise isConnectedOrConnecting decides. The type still comes from the active NetworkInfo,
     * so a connection with no NetworkInfo is reported as TYPE_DISCONNECT.
     */
    @SuppressLint("MissingPermission")
    private static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean isConnected = false;

        if (cm != null && netCapabilitiesEnabled) {
            Network activeNetwork = cm.getActiveNetwork();
            NetworkCapabilities cap = cm.getNetworkCapabilities(activeNetwork);
            isConnected = cap != null && cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            isConnected = wifi != null && wifi.isConnectedOrConnecting();
        }

        if (wifi != null && isConnected == true) {
            boolean b1 = wifi.getType() == ConnectivityManager.TYPE_WIFI;
            boolean b2 = wifi.getType() == ConnectivityManager.TYPE_MOBILE;
            int result;

            if (b1) {
                result = NXSystemInfo.TYPE_WIFI;
            } else if (b2) {
                result = NXSystemInfo.TYPE_MOBILE;
            } else {
                result = NXSystemInfo.TYPE_OTHER;
            }

            return result;
        } else {
            return NXSystemInfo.TYPE_DISCONNECT;
        }
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Passes flags 0, since only version fields are read. When the package is not found it returns
     * null, which getBuildNumber turns into -1 and getBuildVersion into null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();

            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    static String getPackagename(Context context) {
        return context.getPackageName();
    }

    /**
     * Reads the store pid from meta-data, or null when the key is absent.
     */
    static String getPid(Context context) {
        return getApplicationMetaData(context, "com.callalin.pub.store.pid");
    }

    /**
     * Goes through the application context so the file does not depend on the caller's context.
     * MODE_PRIVATE keeps it app-only.
     */
    static SharedPreferences getPreferences(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    static String getSdkVersion() {
        return NXBarVersion;
    }

    private static String[] getStringDownloadIds(String ids) {
        return ids.split(",");
    }

    /**
     * Calls the hidden SystemProperties.get through reflection. Any failure, including a missing
     * class or method, leaves the empty string.
     */
    @SuppressLint("PrivateApi")
    static String getSystemProp(String propName) {
        String result = "";
        try {
            Class<?> sysProp = Class.forName("android.os.SystemProperties");
            Method getProp = sysProp.getDeclaredMethod("get", String.class);
            result = (String)getProp.invoke(null, propName);
        } catch(Exception ignored) {
            // SystemProperties not accessible; fall back to an empty string
        }
        return result;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the view. It returns false without
     * starting anything when no market URI resolves.
     */
    static boolean goToMarket(Context context) {
        Uri marketUri = getMarketUrl(context);
        if (marketUri != null) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(marketIntent);

            return true;
        }

        return false;
    }

    /**
     * A null context or no connection gives false, and mobile data is allowed only when the
     * config's getAllowCellular permits it. Wifi and other types give true.
     */
    static boolean isAvailableNetworkStateWithConfig(Context context) {
        if (context == null) {
            return false;
        }

        int state = NXSystemInfo.getNetworkState(context);

        if (state == NXSystemInfo.TYPE_DISCONNECT)
            return false;
        else if (state == NXSystemInfo.TYPE_MOBILE) {
            return NXPatcher.getConfig().getAllowCellular();
        }

        return true;
    }

    /**
     * Joins with a comma unless old is empty, so "" and "12" give "12", and "12" and "34" give
     * "12,34".
     */
    private static String makeDownloadIds(String old, String id) {
        if (old.equals("")) {
            return id;
        } else {
            return String.format("%s,%s", old, id);
        }
    }

    /**
     * Reads the current list, then writes it back with the id appended. Duplicates are not
     * checked.
     */
    static void putPreferences(Context context, long downloadId) {
        String ids = getPreferences(context, NXPreferenceKeyForDownloadManager).getString(NXDMKey, "");

        SharedPreferences.Editor editor = getPreferences(context, NXPreferenceKeyForDownloadManager).edit();
        editor.putString(NXDMKey, makeDownloadIds(ids, Long.toString(downloadId)));
        editor.apply();
    }

    /**
     * Rebuilds the list without every entry equal to id, so removing 12 from "12,34,12" gives
     * "34".
     */
    private static String removeDownloadIds(String old, String id) {
        String[] olds = getStringDownloadIds(old);
        String next = "";

        for (String s : olds) {
            if (!s.equals(id)) {
                next = makeDownloadIds(next, s);
            }
        }

        return next;
    }

    /**
     * Does nothing when the list is empty. Removing the last id stores "", which getDownloadIds
     * then reports as null.
     */
    static void removePreferences(Context context, long downloadId) {
        String ids = getPreferences(context, NXPreferenceKeyForDownloadManager).getString(NXDMKey, "");

        if (!ids.equals("")) {
            SharedPreferences.Editor editor = getPreferences(context, NXPreferenceKeyForDownloadManager).edit();
            editor.putString(NXDMKey, removeDownloadIds(ids, Long.toString(downloadId)));
            editor.apply();
        }
    }

    /**
     * Reads the manifest flag, defaulting to true when the flag is absent.
     */
    static void setNetCapabilitiesEnabled(Context context) {
        netCapabilitiesEnabled = getApplicationMetaData(context, "com.callalin.pub.NetCapabilitiesEnabled", true);
    }

    /**
     * First calls NXFileManager.setTempPatchVersionAlreadyExistInPatch, then saves the version for
     * every group, continuing after failures. It returns false if any save failed, and true for an
     * empty set.
     */
    static boolean setPatchDownloadingVersions(Context context, int patchVersion, Set<String> groupIDs) {
        NXFileManager.setTempPatchVersionAlreadyExistInPatch(context);

        boolean success = true;

        for (String groupID : groupIDs) {
            if (!setPatchDownloadingVersion(context, patchVersion, groupID)) {
                if (success == true)
                    success = false;
            }
        }

        return success;
    }
}

/*
 * Exposes NPAccount features as static methods whose arguments are only primitives, strings, byte
 * arrays and listener objects, so a caller that cannot build the SDK's model types can still drive
 * it. Most methods take the NPAccount instance first and forward to its method of the same or a
 * close name. Where the SDK wants typed data, JSON or Base64 strings are first decoded into maps,
 * lists, arrays or model objects, mostly with NXJsonUtil and the shared convertParamToMap. Calls
 * that show UI or need an Activity are posted with runOnUiThread, so they can return before the
 * work runs; the rest run on the calling thread. No state is kept between calls: results come back
 * as return values or through the listener passed in, and the private NXPWebInfoBridge carries
 * web-view settings from JSON to NXPWebInfo.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.localpush.NUINotification;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NPGameInputMapResult;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo;
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.cart.NPCartItem;
import kr.co.callalin.npaccount.coupon.NPRedeemCouponInfo;
import kr.co.callalin.npaccount.coupon.NPWebRedeemCouponInfo;
import kr.co.callalin.npaccount.eventkeys.NPAdjustAdRevenue;
import kr.co.callalin.npaccount.games.input.NPGameInputMap;
import kr.co.callalin.npaccount.games.stats.NPPlayerGameEvent;
import kr.co.callalin.npaccount.games.stats.NPPlayerGameEventProperties;
import kr.co.callalin.npaccount.jnisupport.listener.NXPDeviceNotificationStatusListenerForEngine;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPDeleteCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPDeliverOoapEntitlementListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPEventBuilderListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPGetNexonOpenApiPolicyListener;
import kr.co.callalin.npaccount.listener.NPGetOoapEntitlementsListener;
import kr.co.callalin.npaccount.listener.NPInAppLoginListener;
import kr.co.callalin.npaccount.listener.NPInstantMessageListener;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPPutCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetCartProductCountListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPInitCartListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckBuildVersionResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceProgressListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceVersionResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceDownloadedListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceProgressListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdGetExecutionInfoResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdValidateResourceProgressListener;
import kr.co.callalin.npaccount.promotion.model.NPEventBuilderInfo;
import kr.co.callalin.npaccount.promotion.model.NPQRCodeInfo;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.screenshot.NPMediaType;
import kr.co.callalin.npaccount.screenshot.NPUploadScreenshotInfo;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.toy.listener.NPListener;

/**
 * All members are static and the class has no fields of its own, so calls share no state here. Any
 * state lives in the NPAccount instance each caller passes in, and the caller decides which
 * instance and which Activity each call touches.
 */
public class NPAccountJNISupport {
    /**
     * The analytics calls come in pairs. The form without a listener returns NPAccount's boolean
     * at once. The form with an NPAnalyticsListener returns nothing and leaves the outcome to that
     * listener. Neither form is posted to the UI thread, so both run on the calling thread.
     */
    public static boolean removeExtraCommonField(NPAccount instance, String fieldName) {
        return instance.removeExtraCommonField(fieldName);
    }

    public static void removeExtraCommonField(NPAccount instance, String fieldName, NPAnalyticsListener analyticsListener) {
        instance.removeExtraCommonField(fieldName, analyticsListener);
    }

    public static boolean removeInfoUserLogBody(NPAccount instance) {
        return instance.removeInfoUserLogBody();
    }

    public static void removeInfoUserLogBody(NPAccount instance, NPAnalyticsListener analyticsListener) {
        instance.removeInfoUserLogBody(analyticsListener);
    }

    public static boolean sendAssignInfoUser(NPAccount instance, String category, String message) {
        return instance.sendAssignInfoUser(category, message);
    }

    public static void sendAssignInfoUser(NPAccount instance, String category, String message, NPAnalyticsListener analyticsListener) {
        instance.sendAssignInfoUser(category, message, analyticsListener);
    }

    /**
     * logLevel is handed over unchanged. No range check is made here, so any int the caller sends
     * reaches NPAccount as is.
     */
    public static boolean sendDevLog(NPAccount instance, int logLevel, String message) {
        return instance.sendDevLog(logLevel, message);
    }

    public static void sendDevLog(NPAccount instance, int logLevel, String message, NPAnalyticsListener analyticsListener) {
        instance.sendDevLog(logLevel, message, analyticsListener);
    }

    public static boolean sendErrorLog(NPAccount instance, int errorCode, String message) {
        return instance.sendErrorLog(errorCode, message);
    }

    public static void sendErrorLog(NPAccount instance, int errorCode, String message, NPAnalyticsListener analyticsListener) {
        instance.sendErrorLog(errorCode, message, analyticsListener);
    }

    public static boolean sendFunnel(NPAccount instance, String category) {
        return instance.sendFunnel(category);
    }

    public static void sendFunnel(NPAccount instance, String category, NPAnalyticsListener analyticsListener) {
        instance.sendFunnel(category, analyticsListener);
    }

    public static boolean sendLog(NPAccount instance, String category, String message) {
        return instance.sendLog(category, message);
    }

    public static void sendLog(NPAccount instance, String category, String message, NPAnalyticsListener analyticsListener) {
        instance.sendLog(category, message, analyticsListener);
    }

    public static boolean sendNXLog(NPAccount instance, String category, String message) {
        return instance.sendNXLog(category, message);
    }

    public static void sendNXLog(NPAccount instance, String category, String message, NPAnalyticsListener analyticsListener) {
        instance.sendNXLog(category, message, analyticsListener);
    }

    public static boolean sendOnlyOnceLog(NPAccount instance, String category, String message) {
        return instance.sendOnlyOnceLog(category, message);
    }

    public static void sendOnlyOnceLog(NPAccount instance, String category, String message, NPAnalyticsListener analyticsListener) {
        instance.sendOnlyOnceLog(category, message, analyticsListener);
    }

    public static boolean sendStageLog(NPAccount instance, int errorCode, String message) {
        return instance.sendStageLog(errorCode, message);
    }

    public static void sendStageLog(NPAccount instance, int errorCode, String message, NPAnalyticsListener analyticsListener) {
        instance.sendStageLog(errorCode, message, analyticsListener);
    }

    public static boolean sendSystemInfoLog(NPAccount instance, String category) {
        return instance.sendSystemInfoLog(category);
    }

    public static void sendSystemInfoLog(NPAccount instance, String category, NPAnalyticsListener analyticsListener) {
        instance.sendSystemInfoLog(category, analyticsListener);
    }

    public static void setCurrentGameState(NPAccount instance, String gameState, NPAnalyticsListener analyticsListener) {
        instance.setCurrentGameState(gameState, analyticsListener);
    }

    public static boolean setCurrentGameState(NPAccount instance, String gameState) {
        return instance.setCurrentGameState(gameState);
    }

    public static boolean setExtraCommonField(NPAccount instance, String fieldName, String fieldValue) {
        return instance.setExtraCommonField(fieldName, fieldValue);
    }

    public static void setExtraCommonField(NPAccount instance, String fieldName, String fieldValue, NPAnalyticsListener analyticsListener) {
        instance.setExtraCommonField(fieldName, fieldValue, analyticsListener);
    }

    public static boolean setNexonAnalyticsDevLogLevel(NPAccount instance, int logLevel) {
        return instance.setNexonAnalyticsDevLogLevel(logLevel);
    }


    public static void setNexonAnalyticsDevLogLevel(NPAccount instance, int logLevel, NPAnalyticsListener analyticsListener) {
        instance.setNexonAnalyticsDevLogLevel(logLevel, analyticsListener);
    }


    public static boolean setNexonAnalyticsUserExtraInfo(NPAccount instance, String userId, String userInfo) {
        return instance.setNexonAnalyticsUserExtraInfo(userId, userInfo);
    }


    public static void setNexonAnalyticsUserExtraInfo(NPAccount instance, String userId, String userInfo, NPAnalyticsListener analyticsListener) {
        instance.setNexonAnalyticsUserExtraInfo(userId, userInfo, analyticsListener);
    }

    /**
     * This one has no listener form and returns nothing, so a caller gets no result back from it
     * through this bridge.
     */
    public static void setNexonAnalyticsUserInfo(NPAccount instance, String userId, String userInfo) {
        instance.setNexonAnalyticsUserInfo(userId, userInfo);
    }

    /**
     * Adds a message to the category-only sendFunnel above. Java picks the overload by argument
     * count, so a two-string call and a one-string call land on different NPAccount methods.
     */
    public static boolean sendFunnel(NPAccount instance, String category, String message) {
        return instance.sendFunnel(category, message);
    }

    public static void sendFunnel(NPAccount instance, String category, String message, NPAnalyticsListener analyticsListener) {
        instance.sendFunnel(category, message, analyticsListener);
    }

    public static boolean setCrashlyticsUserID(NPAccount instance, String message) {
        return instance.setCrashlyticsUserID(message);
    }

    /**
     * The six custom-key overloads differ only in the value type. Java chooses the overload from
     * the static type of the argument, so an int value reaches NPAccount's int form and is not
     * widened to long or double. A caller must pick the overload that matches the type it wants
     * recorded.
     */
    public static boolean setCrashlyticsCustomKey(NPAccount instance, String key, String message) {
        return instance.setCrashlyticsCustomKey(key, message);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount instance, String key, int message) {
        return instance.setCrashlyticsCustomKey(key, message);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount instance, String key, long message) {
        return instance.setCrashlyticsCustomKey(key, message);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount instance, String key, float message) {
        return instance.setCrashlyticsCustomKey(key, message);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount instance, String key, double message) {
        return instance.setCrashlyticsCustomKey(key, message);
    }

    public static boolean setCrashlyticsCustomKey(NPAccount instance, String key, boolean message) {
        return instance.setCrashlyticsCustomKey(key, message);
    }

    public static boolean addCrashlyticsLog(NPAccount instance, String message) {
        return instance.addCrashlyticsLog(message);
    }

    /**
     * Takes a Throwable object rather than a string and forwards it unchanged.
     */
    public static boolean recordCrashlyticsException(NPAccount instance, Throwable message) {
        return instance.recordCrashlyticsException(message);
    }

    public static boolean setInAppAccountDisplayName(NPAccount instance, String id) {
        return instance.setInAppAccountDisplayName(id);
    }

    /**
     * Unlike the string getters below, the service info is returned only through the listener;
     * this call itself returns nothing.
     */
    public static void getServiceInfo(NPAccount instance, NPListener listener) {
        instance.getServiceInfo(listener);
    }

    /**
     * These getters return NPAccount's value directly on the calling thread. Whatever it returns,
     * null included, reaches the caller unchanged.
     */
    public static String getServiceId(NPAccount instance) {
        return instance.getServiceId();
    }

    public static String getServiceKey(NPAccount instance) {
        return instance.getServiceKey();
    }

    public static String getStoreType(NPAccount instance) {
        return instance.getStoreType();
    }

    public static String getUUID(NPAccount instance) {
        return instance.getUUID();
    }

    /**
     * A field name that NXStringUtil.isNull accepts short-circuits to null, and NPAccount is not
     * asked about it. Any other name is looked up, and its value, possibly null, is returned.
     */
    public static String getCommonField(NPAccount instance, String fieldName) {
        if (NXStringUtil.isNull(fieldName)) {
            return null;
        }
        return instance.getCommonField(fieldName);
    }

    /**
     * Parsing and applying share one try block. Malformed JSON, or an exception from setOptions
     * itself, is only logged with ToyLog.dd, and the method returns normally without telling the
     * caller.
     */
    public static void setOptions(NPAccount instance, String json) {
        try {
            NPOptions npOptions = NXJsonUtil.fromObject(json, NPOptions.class);
            instance.setOptions(npOptions);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }
    }

    /**
     * Serialises the options NPAccount currently holds with the same NXJsonUtil and NPOptions type
     * that setOptions parses, so a caller can read, edit and write them back. setDisableLoginTypes
     * below uses the same get-modify-set pattern directly on the object.
     */
    public static String getOptions(NPAccount instance) {
        NPOptions opt = instance.getOptions();
        String json = NXJsonUtil.toJsonString(opt);
        return json;
    }

    /**
     * runOnUiThread runs the lambda at once when the caller is already on the UI thread and
     * otherwise queues it. This method can therefore return before signOut starts, and the
     * listener is the only sign of completion. The same holds for every method below that posts
     * through runOnUiThread.
     */
    public static void signOut(NPAccount instance, Activity activity, NPSignOutListener listener) {
        activity.runOnUiThread(() -> {
            instance.signOut(activity, listener);
        });
    }

    /**
     * Posts made from one thread run on the UI thread in posting order, so an initialize posted
     * before another call starts first. That says nothing about when its listener fires.
     */
    public static void initialize(NPAccount instance, Activity activity, NXPToyInitializeListener listener) {
        activity.runOnUiThread(() -> {
            instance.initialize(activity, listener);
        });
    }

    public static void getAdvertisingId(NPAccount instance, NPListener listener) {
        instance.getAdvertisingId(listener);
    }

    public static void getAppSetId(NPAccount instance, NXPToyIDFVListener listener) {
        instance.getAppSetID(listener);
    }

    /**
     * The Activity is used only to reach the UI thread. NPAccount's goCustomWebUrl receives the
     * url, etcParam and listener but not the Activity. Several methods below use their Activity
     * the same way.
     */
    public static void goCustomWebUrl(NPAccount instance, Activity activity, String url, String etcParam, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.goCustomWebUrl(url, etcParam, listener);
        });
    }

    public static boolean canDeleteAccount(NPAccount instance) {
        return instance.canDeleteAccount();
    }

    /**
     * The parameter named context is an Activity. It is both the thread target and the argument
     * passed on.
     */
    public static void deleteAccount(NPAccount instance, Activity context, NPListener listener) {
        context.runOnUiThread(() -> {
            instance.deleteAccount(context, listener);
        });
    }

    public static void recoverUser(NPAccount instance, Activity context, NPListener listener) {
        context.runOnUiThread(() -> {
            instance.recoverUser(context, listener);
        });
    }

    /**
     * Not posted. It runs on the calling thread, as do the other methods here that never call
     * runOnUiThread.
     */
    public static void unregisterService(NPAccount instance, NPListener listener) {
        instance.unregisterService(listener);
    }

    public static void setNgsDetect(NPAccount instance, @NonNull NPNgsListener hackDetectListener) {
        instance.setNgsDetect(hackDetectListener);
    }

    /**
     * Returns NPAccount's verdict for the given code at once, on the calling thread.
     */
    public static boolean isAuthCrashError(NPAccount instance, int errorCode) {
        return instance.isAuthCrashError(errorCode);
    }

    /**
     * Both getUserInfo forms run on the calling thread; only this first one hands the Activity to
     * NPAccount.
     */
    public static void getUserInfo(NPAccount instance, Activity context, NPListener listener) {
        instance.getUserInfo(context, listener);
    }


    public static void getUserInfo(NPAccount instance, NPListener listener) {
        instance.getUserInfo(listener);
    }


    public static boolean isEnableGamePlatform(NPAccount instance) {
        return instance.isEnableGamePlatform();
    }


    /**
     * From connectGamePlatform to showLeaderBoard, every call is posted to the UI thread and
     * passes the Activity on. The one exception is logoutGamePlatform, which gives NPAccount only
     * the listener.
     */
    public static void connectGamePlatform(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.connectGamePlatform(activity, listener);
        });
    }

    public static void logoutGamePlatform(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.logoutGamePlatform(listener);
        });
    }

    public static void disconnectGamePlatform(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.disconnectGamePlatform(activity, listener);
        });
    }

    /**
     * Achievement and score calls come in plain and Immediate forms. The plain forms take no
     * listener and so report nothing back; the Immediate forms take an NPListener for the outcome.
     * numberOfSteps and score are forwarded without any range check.
     */
    public static void incrementAchievement(NPAccount instance, Activity activity, String achievementId, int numberOfSteps) {
        activity.runOnUiThread(() -> {
            instance.incrementAchievement(activity, achievementId, numberOfSteps);
        });
    }

    public static void incrementAchievementImmediate(NPAccount instance, Activity activity, String achievementId, int numberOfSteps, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.incrementAchievementImmediate(activity, achievementId, numberOfSteps, listener);
        });
    }

    /**
     * forceReload is passed straight through; this bridge keeps no cache of achievement data.
     */
    public static void loadAchievementData(NPAccount instance, Activity activity, boolean forceReload, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.loadAchievementData(activity, forceReload, listener);
        });
    }

    public static void setStepsAchievement(NPAccount instance, Activity activity, String achievementId, int numberOfSteps) {
        activity.runOnUiThread(() -> {
            instance.setStepsAchievement(activity, achievementId, numberOfSteps);
        });
    }

    public static void setStepsAchievementImmediate(NPAccount instance, Activity activity, String achievementId, int numberOfSteps, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.setStepsAchievementImmediate(activity, achievementId, numberOfSteps, listener);
        });
    }

    public static void unlockAchievement(NPAccount instance, Activity activity, String achievementId) {
        activity.runOnUiThread(() -> {
            instance.unlockAchievement(activity, achievementId);
        });
    }

    public static void unlockAchievementImmediate(NPAccount instance, Activity activity, String achievementId, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.unlockAchievementImmediate(activity, achievementId, listener);
        });
    }

    public static void showAchievement(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showAchievement(activity, listener);
        });
    }

    public static void submitScore(NPAccount instance, Activity activity, String leaderboardName, long score) {
        activity.runOnUiThread(() -> {
            instance.submitScore(activity, leaderboardName, score);
        });
    }

    public static void submitScoreImmediate(NPAccount instance, Activity activity, String leaderboardName, long score, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.submitScoreImmediate(activity, leaderboardName, score, listener);
        });
    }

    /**
     * scoreType and scoreTimeSpan are plain ints forwarded unchanged. Their valid values are
     * whatever NPAccount's loadCurrentPlayerLeaderboardScore accepts, and no check is made here.
     */
    public static void loadCurrentPlayerLeaderboardScore(NPAccount instance, Activity activity, String leaderboardName, int scoreType, int scoreTimeSpan, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.loadCurrentPlayerLeaderboardScore(activity, leaderboardName, scoreType, scoreTimeSpan, listener);
        });
    }

    public static void showAllLeaderBoard(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showAllLeaderBoard(activity, listener);
        });
    }

    public static void showLeaderBoard(NPAccount instance, Activity activity, String leaderboardName, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showLeaderBoard(activity, leaderboardName, listener);
        });
    }

    /**
     * Push setup with one NPPushInitializeListener and no cross-app flag. The deprecated overloads
     * below map onto a different NPAccount pushInit.
     */
    public static void pushInit(NPAccount instance, Activity activity, NPPushInitializeListener listener) {
        activity.runOnUiThread(() -> {
            instance.pushInit(activity, listener);
        });
    }

    /**
     * Maps onto NPAccount's four-argument pushInit, where isCrossApp comes before the token and
     * app listeners; that order differs from this method's own.
     */
    @Deprecated
    public static void pushInit(NPAccount instance, Activity activity, NXPPushTokenListener tokenListener, NPGCMListener appListener, boolean isCrossApp, String targetTokenClassPath) {
        activity.runOnUiThread(() -> {
            instance.pushInit(activity, isCrossApp, tokenListener, appListener);
        });
    }

    /**
     * registerPush and unregisterPush run on the calling thread, not the UI thread.
     */
    @Deprecated
    public static void registerPush(NPAccount instance, NPListener listener) {
        instance.registerPush(listener);
    }

    @Deprecated
    public static void unregisterPush(NPAccount instance, NPListener listener) {
        instance.unregisterPush(listener);
    }

    /**
     * Same as the overload above but with no token listener: null goes into the token-listener
     * slot of NPAccount's pushInit.
     */
    @Deprecated
    public static void pushInit(NPAccount instance, Activity activity, NPGCMListener appListener, boolean isCrossApp, String targetTokenClassPath) {
        activity.runOnUiThread(() -> {
            instance.pushInit(activity, isCrossApp, null, appListener);
        });
    }

    public static void getPushPolicy(NPAccount instance, NPListener listener) {
        instance.getPushPolicy(listener);
    }

    /**
     * The policies JSON is parsed on the calling thread with no try block. Whatever
     * NXJsonUtil.fromObject throws for bad input reaches the caller, and a null result is handed
     * to setPushPolicy as is.
     */
    public static void setPushPolicy(NPAccount instance, String pushPoliciesJson, NPListener listener) {
        NPPushPolicies npPushPolicies = NXJsonUtil.fromObject(pushPoliciesJson, NPPushPolicies.class);
        instance.setPushPolicy(npPushPolicies, listener);
    }

    public static void showPushMenu(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showPushMenu(activity, listener);
        });
    }

    /**
     * This form has no close listener, so the caller learns nothing about when the notice closes.
     */
    public static void showNotice(NPAccount instance, Activity activity) {
        activity.runOnUiThread(() -> {
            instance.showNotice(activity);
        });
    }

    public static void showNotice(NPAccount instance, Activity activity, NPCloseListener listener) {
        activity.runOnUiThread(() -> {
            instance.showNotice(activity, listener);
        });
    }

    public static void showBatchNotice(NPAccount instance, Activity activity, NPCloseListener listener) {
        activity.runOnUiThread(() -> {
            instance.showBatchNotice(activity, listener);
        });
    }

    public static void showFAQ(NPAccount instance, Activity activity) {
        activity.runOnUiThread(() -> {
            instance.showFAQ(activity);
        });
    }

    public static void showTermsList(NPAccount instance, Activity activity, String id) {
        activity.runOnUiThread(() -> {
            instance.showTermsList(activity, id);
        });
    }

    public static void showItemProbability(NPAccount instance, Activity activity) {
        activity.runOnUiThread(() -> {
            instance.showItemProbability(activity);
        });
    }

    /**
     * Delegates with a null close listener, so the parameter decoding lives in one place.
     */
    public static void showHelpCenter(NPAccount instance, Activity activity, String paramsJson) {
        showHelpCenter(instance, activity, paramsJson, null);
    }

    /**
     * convertParamToMap runs here on the calling thread, before the post, so the lambda captures a
     * finished map. An empty or null string reaches NPAccount as a null map; a JSON object such as
     * {"a":"1"} arrives as a one-entry map.
     */
    public static void showHelpCenter(NPAccount instance, Activity activity, String paramsJson, NPCloseListener listener) {
        Map<String, Object> params = convertParamToMap(paramsJson);
        activity.runOnUiThread(() -> {
            instance.showHelpCenter(activity, params, listener);
        });
    }

    /**
     * Decodes its parameters the same way as showHelpCenter, but results come through an
     * NPListener instead of a close listener.
     */
    public static void showHelpCenterList(NPAccount instance, Activity activity, String paramsJson, NPListener listener) {
        Map<String, Object> params = convertParamToMap(paramsJson);
        activity.runOnUiThread(() -> {
            instance.showHelpCenterList(activity, params, listener);
        });
    }

    /**
     * Delegates with a null close listener to the four-argument form below.
     */
    public static void showNexonCustomerCenter(NPAccount instance, Activity activity, String paramsJson) {
        showNexonCustomerCenter(instance, activity, paramsJson, null);
    }

    public static void showNexonCustomerCenter(NPAccount instance, Activity activity, String paramsJson, NPCloseListener listener) {
        Map<String, Object> params = convertParamToMap(paramsJson);
        activity.runOnUiThread(() -> {
            instance.showNexonCustomerCenter(activity, params, listener);
        });
    }

    /**
     * Not posted. The force flag and the Activity go straight to NPAccount on the calling thread.
     */
    public static void getPlayerStats(NPAccount instance, Activity activity, boolean force, NPListener listener) {
        instance.getPlayerStats(activity, force, listener);
    }

    /**
     * Everything runs inside the posted lambda. The JSON is read into the private NXPWebInfoBridge
     * and converted to NXPWebInfo. Then, when both the actions list and schemeActionListener are
     * non-null, that one listener is set on every scheme action: a payload with two schemeActions
     * entries gives two actions sharing the same listener.
     */
    public static void showWeb(NPAccount instance, Activity activity, String webInfoJson, NXPWebSchemeActionListener schemeActionListener, NPCloseListener closeListener) {
        activity.runOnUiThread(() -> {
            try {
                NXPWebInfo webInfo = NXJsonUtil.fromObject(webInfoJson, NXPWebInfoBridge.class).convertWebInfoBridgeToWebInfo();
                if (webInfo.getSchemeActions() != null && schemeActionListener != null) {
                    for (NXPSchemeAction schemeAction : webInfo.getSchemeActions()) {
                        schemeAction.setSchemeActionListener(schemeActionListener);
                    }
                }
                // A failure anywhere above, or in showWeb itself, goes to the catch and is only
                // logged; closeListener is not called on that path.
                instance.showWeb(activity, webInfo, closeListener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void closeWeb(NPAccount instance, Activity activity) {
        activity.runOnUiThread(() -> {
            instance.closeWeb();
        });
    }

    /**
     * Deprecated string form. url and postData are passed straight to NPAccount with no JSON
     * decoding, so none of the NXPWebInfoBridge settings are reachable through it.
     */
    @Deprecated
    public static void showWeb(NPAccount instance, Activity activity, String url, String postData) {
        activity.runOnUiThread(() -> {
            instance.showWeb(activity, url, postData);
        });
    }

    @Deprecated
    public static void showWeb(NPAccount instance, Activity activity, String url, String postData, String title) {
        activity.runOnUiThread(() -> {
            instance.showWeb(activity, url, postData, title);
        });
    }

    /**
     * The call has its own try inside the lambda. An exception is logged, and the close listener
     * receives nothing from this path.
     */
    public static void showNexonEssentialWeb(NPAccount instance, Activity activity, String webType, NPCloseListener listener) {
        activity.runOnUiThread(() -> {
            try {
                instance.showNexonEssentialWeb(activity, webType, listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void closeNexonEssentialWeb(NPAccount instance, Activity activity) {
        activity.runOnUiThread(() -> {
            instance.closeNexonEssentialWeb();
        });
    }

    /**
     * The data restore and backup calls each have a form with an explicit url and one without. The
     * url is forwarded unchanged.
     */
    public static void showDataRestore(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showDataRestore(activity, listener);
        });
    }

    public static void showDataRestore(NPAccount instance, Activity activity, String url, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showDataRestore(activity, url, listener);
        });
    }

    public static void showDataBackup(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showDataBackup(activity, listener);
        });
    }


    public static void showDataBackup(NPAccount instance, Activity activity, String url, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showDataBackup(activity, url, listener);
        });
    }


    /**
     * Returns at once on the calling thread; the Activity is passed only as a context.
     */
    public static boolean isGPGEmulator(NPAccount instance, Activity context) {
        return instance.isGPGEmulator(context);
    }

    /**
     * todayType is an int forwarded unchanged. This short form uses NPAccount's two-argument
     * showToday; the one below adds fullScreen and an NPTodayListener.
     */
    public static void showToday(NPAccount instance, Activity activity, int todayType) {
        activity.runOnUiThread(() -> {
            instance.showToday(activity, todayType);
        });
    }

    public static void showToday(NPAccount instance, Activity activity, int todayType, boolean fullScreen, NPTodayListener listener) {
        activity.runOnUiThread(() -> {
            instance.showToday(activity, todayType, fullScreen, listener);
        });
    }

    /**
     * Forwards to NPAccount's commonShare, not to a method named share. shareType, subject,
     * message and extraInfo go through unchanged. The listener form below differs only in
     * reporting back.
     */
    public static void share(NPAccount instance, Activity activity, int shareType, String subject, String message, String extraInfo) {
        activity.runOnUiThread(() -> {
            instance.commonShare(activity, shareType, subject, message, extraInfo);
        });
    }

    public static void share(NPAccount instance, Activity activity, int shareType, String subject, String message, String extraInfo, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.commonShare(activity, shareType, subject, message, extraInfo, listener);
        });
    }

    /**
     * The NPListener is adapted with listener::onResult. That method reference is evaluated inside
     * the posted lambda, so listener must be non-null: a null one throws NullPointerException
     * there, on the UI thread, before showPlate runs.
     */
    public static void showPlate(NPAccount instance, Activity activity, int plateType, String params, NPListener listener) {
        Map<String, Object> map = convertParamToMap(params);
        activity.runOnUiThread(() -> {
            instance.showPlate(activity, plateType, map, listener::onResult);
        });
    }

    /**
     * Parameters are decoded on the calling thread by convertParamToMap, as in the short form. The
     * close, show, click, initialised and plate listeners are each passed through separately.
     */
    public static void showPlate(NPAccount instance, Activity activity, int plateType, String params, NPCloseListener listener, NPListener onShowListener, NPListener onClickListener, NPListener onPlateInitializedListener, NPPlateListener npPlateListener) {
        Map<String, Object> map = convertParamToMap(params);
        activity.runOnUiThread(() -> {
            instance.showPlate(activity, plateType, map, listener, onShowListener, onClickListener, onPlateInitializedListener, npPlateListener);
        });
    }

    /**
     * The showPromotion overloads chain down to the last one. This form fixes useWeb to true, and
     * the next adds a null display listener, so showPromotion(instance, activity, code, l) ends as
     * showPromotion(instance, activity, code, true, null, l).
     */
    public static void showPromotion(NPAccount instance, Activity activity, String code, NPListener listener) {
        showPromotion(instance, activity, code, true, listener);
    }

    public static void showPromotion(NPAccount instance, Activity activity, String code, boolean useWeb, NPListener listener) {
        showPromotion(instance, activity, code, useWeb, null, listener);
    }

    public static void showPromotion(NPAccount instance, Activity activity, String code, boolean useWeb, NXPPromotionDisplayListener listener, NPListener listener2) {
        activity.runOnUiThread(() -> {
            instance.showPromotion(activity, code, useWeb, listener, listener2);
        });
    }

    public static void showPlayNowCode(NPAccount instance, Activity activity, NPCloseListener listener) {
        activity.runOnUiThread(() -> {
            instance.showPlayNowCode(activity, listener);
        });
    }

    /**
     * Runs on the calling thread; plateType is forwarded unchanged.
     */
    public static void getBanners(NPAccount instance, int plateType, NPListener listener) {
        instance.getBanners(plateType, listener);
    }

    public static void showBanner(NPAccount instance, Activity activity, int bannerType, final NPBannerListener listener) {
        activity.runOnUiThread(() -> {
            instance.showBanner(activity, bannerType, listener);
        });
    }

    public static void getPromotion(NPAccount instance, Activity activity, String code, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getPromotion(activity, code, listener);
        });
    }

    /**
     * Adds showToast to the form above; both post to the UI thread.
     */
    public static void getPromotion(NPAccount instance, Activity activity, String code, boolean showToast, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getPromotion(activity, code, showToast, listener);
        });
    }

    public static void closePromotion(NPAccount instance, Activity activity) {
        activity.runOnUiThread(() -> {
            instance.closePromotion(activity);
        });
    }

    /**
     * The JSON is parsed inside the posted lambda with NXPJsonUtil. A parse failure prints the
     * stack trace, and showEventBuilder is still called, with a null info; what happens then is up
     * to NPAccount.
     */
    public static void showEventBuilder(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String eventBuilderInfoJson, @NonNull NPEventBuilderListener listener) {
        activity.runOnUiThread(() -> {
            NPEventBuilderInfo eventBuilderInfo = null;
            try {
                eventBuilderInfo = NXPJsonUtil.INSTANCE.fromObject(eventBuilderInfoJson, NPEventBuilderInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance.showEventBuilder(activity, eventBuilderInfo, listener);
        });
    }


    /**
     * The shortest form passes showLoading as false. The next one lets the caller choose, and the
     * third also forwards a token and a subToken.
     */
    public static void getNexonSN(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getNexonSN(activity, false, listener);
        });
    }

    public static void getNexonSN(NPAccount instance, Activity activity, boolean showLoading, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getNexonSN(activity, showLoading, listener);
        });
    }

    public static void getNexonSN(NPAccount instance, Activity activity, String token, String subToken, boolean showLoading, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getNexonSN(activity, token, subToken, showLoading, listener);
        });
    }

    public static void getNexonSNByNaverChannel(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getNexonSNByNaverChannel(activity, listener);
        });
    }

    public static void loginByLastNexonSN(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.loginByLastNexonSN(activity, listener);
        });
    }


    /**
     * The password is converted to a char array inside the posted lambda, which is the form
     * NXLogin takes. The conversion needs a non-null password and would throw on the UI thread
     * otherwise.
     */
    public static void NXLogin(NPAccount instance, Activity activity, String username, String password, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.NXLogin(activity, username, password.toCharArray(), listener);
        });
    }


    public static void login(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.login(activity, listener);
        });

    }

    /**
     * loginType is forwarded as an int for NPAccount to interpret. The form above, without a type,
     * leaves the choice to NPAccount.
     */
    public static void login(NPAccount instance, Activity activity, int loginType, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.login(activity, loginType, listener);
        });
    }

    public static void loginForKakao(NPAccount instance, Activity activity, String token, String subToken, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.loginForKakao(activity, token, subToken, listener);
        });
    }

    /**
     * Returns the current login type as an int, on the calling thread.
     */
    public static int getLoginType(NPAccount instance) {
        return instance.getLoginType();
    }

    public static void logout(NPAccount instance, NPListener listener) {
        instance.logout(listener);
    }

    /**
     * The environment value is converted to its int form with getValue, so the caller receives a
     * number rather than an object.
     */
    public static int getAuthenticationEnvironment(NPAccount instance) {
        return instance.getAuthenticationEnvironment().getValue();
    }

    public static void showAccountMenu(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showAccountMenu(activity, listener);
        });
    }

    public static void showAccountSettings(NPAccount instance, Activity activity, NXPAccountSettingsListener listener) {
        activity.runOnUiThread(() -> {
            instance.showAccountSettings(activity, listener);
        });
    }

    public static void showInAppAccountDialog(NPAccount instance, Activity activity, NPInAppLoginListener listener) {
        activity.runOnUiThread(() -> {
            instance.showInAppAccountDialog(activity, listener);
        });
    }

    /**
     * TypeToken.getParameterized builds the List<String> type at runtime, so the elements come
     * back as strings: ["a","b"] gives permissions [a, b]. On a parse failure the list stays null,
     * and NPAccount is still called with it.
     */
    public static void fbAddPermission(NPAccount instance, Activity activity, String permissionsJson, int actionType, NPListener listener) {
        activity.runOnUiThread(() -> {
            List<String> permissions = null;
            Type permissionsType = TypeToken.getParameterized(List.class, String.class).getType();
            try {
                permissions = (List<String>) NXJsonUtil.fromObject(permissionsJson, permissionsType);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
            instance.fbAddPermission(activity, permissions, actionType, listener);
        });
    }

    public static void fbGetFriends(NPAccount instance, int callType, NPListener listener) {
        instance.fbGetFriends(callType, listener);
    }

    /**
     * Runs on the calling thread. productIds starts as an empty list and is replaced only when
     * parsing returns. ["p1","p2"] therefore gives two ids, while malformed JSON leaves the empty
     * list; billingRequestProducts is called in both cases.
     */
    public static void billingRequestProducts(NPAccount instance, String json, NPListener listener) {
        List<String> productIds = new ArrayList<>();
        Type type = TypeToken.getParameterized(List.class, String.class).getType();

        try {
            productIds = NXJsonUtil.fromObject(json, type);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }

        instance.billingRequestProducts(productIds, listener);
    }

    /**
     * Does the same parse and forward as the form above, but both run inside the posted lambda, on
     * the UI thread.
     */
    public static void billingRequestProducts(NPAccount instance, Activity activity, String json, NPListener listener) {
        activity.runOnUiThread(() -> {
            billingRequestProducts(instance, json, listener);
        });
    }

    /**
     * Parsing and payment share one try block on the UI thread. If the JSON cannot be read, or
     * billingPayment throws, the exception is logged and this method never calls the listener.
     */
    public static void billingPayment(NPAccount instance, @NonNull Activity activity, String json, NPListener listener) {
        activity.runOnUiThread(() -> {
            try {
                NXPPaymentInfo paymentInfo = NXJsonUtil.fromObject(json, NXPPaymentInfo.class);
                instance.billingPayment(paymentInfo, activity, listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });

    }

    /**
     * Follows the billingPayment pattern with the NXPPaymentInfoV2 type, whose class defines the
     * JSON shape read here.
     */
    public static void billingPaymentV2(NPAccount instance, @NonNull Activity activity, String json, NPListener listener) {
        activity.runOnUiThread(() -> {
            try {
                NXPPaymentInfoV2 paymentInfo = NXJsonUtil.fromObject(json, NXPPaymentInfoV2.class);

                instance.billingPaymentV2(paymentInfo, activity, listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    /**
     * isConsumable is forwarded unchanged. Otherwise it follows the same parse-in-try pattern as
     * billingPayment.
     */
    public static void billingRestore(NPAccount instance, @NonNull Activity activity, String json, boolean isConsumable, NPListener listener) {
        activity.runOnUiThread(() -> {
            try {
                NXPRestoreInfo restoreInfo = NXJsonUtil.fromObject(json, NXPRestoreInfo.class);
                instance.billingRestore(restoreInfo, isConsumable, activity, listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    /**
     * The json string is not parsed here; it goes to NPAccount as text. The Activity only selects
     * the UI thread.
     */
    public static void billingFinishForServerless(NPAccount instance, Activity activity, String json, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.billingFinishForServerless(json, listener);
        });
    }

    public static void showSettlementFund(NPAccount instance, Activity activity, String serviceId, String userId, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showSettlementFund(activity, serviceId, userId, listener);
        });
    }

    /**
     * Adds extraData to the form above.
     */
    public static void showSettlementFund(NPAccount instance, Activity activity, String serviceId, String userId, String extraData, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showSettlementFund(activity, serviceId, userId, extraData, listener);
        });
    }

    /**
     * Takes a JSON array of user ids, for example ["u1","u2"], and calls the list-taking
     * showSettlementFund. On a parse failure the list stays null, and the call is still made.
     */
    public static void showSettlementFundMP(NPAccount instance, Activity activity, String serviceId, String userIdsJson, String extraData, NPListener listener) {
        activity.runOnUiThread(() -> {
            Type type = TypeToken.getParameterized(List.class, String.class).getType();
            List<String> userIds = null;
            try {
                userIds = (List<String>) NXJsonUtil.fromObject(userIdsJson, type);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
            instance.showSettlementFund(activity, serviceId, userIds, extraData, listener);
        });
    }

    public static void authenticateOtp(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.authenticateOtp(activity, listener);
        });

    }

    /**
     * The game meta info JSON is decoded to a Map<String, String> only when it is non-empty. An
     * empty or null string, or a parse failure, leaves the map null, and connectKakao is still
     * called with it.
     */
    public static void connectKakao(NPAccount instance, Activity activity, String puid, String reserved, String kakaoGameMetaInfoJson, NXPGameMetaInfoListener nxpGameMetaInfoListener, NXPKakaoConnectionListener listener) {
        activity.runOnUiThread(() -> {
            Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();

            Map<String, String> map = null;
            if (NXStringUtil.isNotEmpty(kakaoGameMetaInfoJson)) {
                try {
                    map = (Map<String, String>) NXJsonUtil.fromObject(kakaoGameMetaInfoJson, type);
                } catch (Exception e) {
                    ToyLog.dd(e.toString());
                }
            }

            instance.connectKakao(activity, puid, reserved, map, nxpGameMetaInfoListener, listener);
        });
    }

    /**
     * Short form: puid, reserved, the meta JSON and the meta listener are all null, so the JSON
     * branch above is skipped.
     */
    public static void connectKakao(NPAccount instance, Activity activity, NXPKakaoConnectionListener listener) {
        connectKakao(instance, activity, null, null, null, null, listener);
    }

    /**
     * An exception while serialising is logged, and the initial empty string is returned.
     * Otherwise the result is whatever toJsonString produced.
     */
    public static String getKakaoOptions(NPAccount instance) {
        String result = "";
        NXPKakaoOptions options = instance.getKakaoOptions();
        try {
            result = NXJsonUtil.toJsonString(options);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }

        return result;
    }

    /**
     * Unlike setOptions, this filters a null parse result. setKakaoOptions is called only when
     * parsing returned an object, so bad input leaves the current settings untouched from this
     * side.
     */
    public static void setKakaoOptions(NPAccount instance, String json) {
        NXPKakaoOptions options = null;
        try {
            options = NXJsonUtil.fromObject(json, NXPKakaoOptions.class);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }

        if (options != null) {
            instance.setKakaoOptions(options);
        }
    }

    public static boolean isKakaoConnectionSupported(NPAccount instance) {
        return instance.isKakaoConnectionSupported();
    }

    /**
     * The calls from here to openKakaoTalkChattingTab are all posted to the UI thread.
     * getKakaoFriends passes only the listener, so its Activity serves only as the thread target.
     */
    public static void getKakaoConnectionStatus(NPAccount instance, Activity activity, NXPKakaoConnectionStatusListener listener) {
        activity.runOnUiThread(() -> instance.getKakaoConnectionStatus(activity, listener));
    }

    public static void getKakaoUserInfo(NPAccount instance, Activity activity, NXPKakaoUserInfoListener listener) {
        activity.runOnUiThread(() -> {
            instance.getKakaoUserInfo(activity, listener);
        });
    }

    /**
     * The meta info arrives as Base64 text of a JSON object: it is decoded with base64DecodeStr
     * and then parsed to Map<String, String>. The map starts as an empty HashMap, so an empty
     * argument or a thrown exception sends an empty map rather than null. puids goes through as a
     * raw string.
     */
    public static void sendKakaoInviteMessage(NPAccount instance, Activity activity, String puids, String encodedMetaInfoJson, NPListener listener) {
        activity.runOnUiThread(() -> {
            Map<String, String> map = new HashMap<String, String>();
            Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();

            if (NXStringUtil.isNotEmpty(encodedMetaInfoJson)) {
                try {
                    map = (Map<String, String>) NXJsonUtil.fromObject(NXStringUtil.base64DecodeStr(encodedMetaInfoJson), type);
                } catch (Exception e) {
                    ToyLog.dd(e.toString());
                }
            }

            instance.sendKakaoInviteMessage(activity, puids, map, listener);
        });
    }

    public static void getKakaoFriends(NPAccount instance, Activity activity, NXPKakaoFriendsListener listener) {
        activity.runOnUiThread(() -> instance.getKakaoFriends(listener));
    }

    public static void disconnectKakao(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> instance.disconnectKakao(activity, listener));
    }

    public static void showKakaoMessageSettings(NPAccount instance, Activity activity, NXPKakaoMessageSettingsListener listener) {
        activity.runOnUiThread(() -> instance.showKakaoMessageSettings(activity, listener));
    }

    public static void openKakaoTalkChattingTab(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> instance.openKakaoTalkChattingTab(activity, listener));
    }

    /**
     * There are three showCommunity forms: with no parameters, with a parameter JSON, and with a
     * parameter JSON plus a communityId.
     */
    public static void showCommunity(@NonNull NPAccount instance, @NonNull Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener communityInitializedListener) {
        activity.runOnUiThread(() -> instance.showCommunity(activity, bannerClickListener, closeListener, communityInitializedListener));
    }

    /**
     * The parameter JSON becomes a Map<String, String>. Any exception falls back to an empty
     * HashMap, so bad input still gives NPAccount a map.
     */
    public static void showCommunity(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String paramsJson, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener communityInitializedListener) {
        activity.runOnUiThread(() -> {
            Map<String, String> params;
            try {
                params = (Map<String, String>) NXJsonUtil.fromObject(paramsJson, TypeToken.getParameterized(Map.class, String.class, String.class).getType());
            } catch (Exception e) {
                ToyLog.dd(e.toString());
                params = new HashMap<>();
            }
            instance.showCommunity(activity, params, bannerClickListener, closeListener, communityInitializedListener);
        });
    }

    /**
     * Uses the same exception fallback as the form above; communityId is a long forwarded
     * unchanged.
     */
    public static void showCommunity(@NonNull NPAccount instance, @NonNull Activity activity, long communityId, @NonNull String paramsJson, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener communityInitializedListener) {
        activity.runOnUiThread(() -> {
            Map<String, String> params;
            try {
                params = (Map<String, String>) NXJsonUtil.fromObject(paramsJson, TypeToken.getParameterized(Map.class, String.class, String.class).getType());
            } catch (Exception e) {
                ToyLog.dd(e.toString());
                params = new HashMap<>();
            }
            instance.showCommunity(activity, communityId, params, bannerClickListener, closeListener, communityInitializedListener);
        });
    }

    public static void getCommunityAlarmInfo(NPAccount instance, long communityId, NXPCommunityAlarmInfoListener listener) {
        instance.getCommunityAlarmInfo(communityId, listener);
    }

    public static void getCommunityAlarmInfo(NPAccount instance, NXPCommunityAlarmInfoListener listener) {
        instance.getCommunityAlarmInfo(listener);
    }

    /**
     * puidsJson is not parsed here; NPAccount receives the raw string. pageNo, and pageSize in the
     * overload below, are forwarded unchanged.
     */
    public static void getFriends(NPAccount instance, int pageNo, String puidsJson, NPListener listener) {
        instance.getFriends(pageNo, puidsJson, listener);
    }

    public static void getFriends(NPAccount instance, int pageNo, int pageSize, String puidsJson, NPListener listener) {
        instance.getFriends(pageNo, pageSize, puidsJson, listener);
    }

    /**
     * Runs on the calling thread and passes the Activity on; imagePath and providerType are
     * forwarded unchanged.
     */
    public static void fbShare(NPAccount instance, Activity activity, String imagePath, String title, String description, String providerType, NPListener listener) {
        instance.fbShare(activity, imagePath, title, description, providerType, listener);
    }

    /**
     * info starts as a default NPRequestPermissionInfo, so a parse exception leaves that default
     * in place, while a successful parse replaces it. The callback's three values are copied into
     * a new NXToyRuntimePermissionResultExt so the listener receives them as one object.
     */
    public static void requestPermissions(NPAccount instance, @NonNull Activity activity, String permissionInfoJson, int actionType, NPRuntimePermissionListenerJNISupport listener) {
        activity.runOnUiThread(() -> {
            NPRequestPermissionInfo info = new NPRequestPermissionInfo();
            try {
                info = NXJsonUtil.fromObject(permissionInfoJson, NPRequestPermissionInfo.class);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }

            instance.requestPermissions(activity, info, actionType, (requestCode, permissions, grantResults) -> {
                NXToyRuntimePermissionResultExt resultExt = new NXToyRuntimePermissionResultExt();
                resultExt.result.grantResults = grantResults;
                resultExt.result.permissions = permissions;
                resultExt.result.requestCode = requestCode;
                listener.onResult(resultExt);
            });

        });
    }

    /**
     * permissions starts as an empty array, and a parse failure leaves it empty;
     * ["android.permission.CAMERA"] gives a one-element array. The callback parameter is named
     * permissions1 because a lambda parameter may not reuse the name of the local permissions
     * already in scope.
     */
    public static void requestPermissions(NPAccount instance, @NonNull Activity activity, String permissionsJson, int actionType, String message, NPRuntimePermissionListenerJNISupport listener) {
        activity.runOnUiThread(() -> {
            String[] permissions = {};
            Type permissionsType = TypeToken.getParameterized(List.class, String.class).getType();

            try {
                List<String> permissionsList = (List<String>) NXJsonUtil.fromObject(permissionsJson, permissionsType);
                permissions = permissionsList.toArray(new String[0]);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }

            instance.requestPermissions(activity, permissions, actionType, message, (requestCode, permissions1, grantResults) -> {
                NXToyRuntimePermissionResultExt resultExt = new NXToyRuntimePermissionResultExt();
                resultExt.result.grantResults = grantResults;
                resultExt.result.permissions = permissions1;
                resultExt.result.requestCode = requestCode;
                listener.onResult(resultExt);
            });
        });
    }

    public static void fbFetchDeferredAppLink(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.fbFetchDeferredAppLink(activity, listener);
        });
    }

    /**
     * The event calls from here to fbSetIsDebugEnabled run on the calling thread. parametersJson
     * is handed on as raw text, not decoded here.
     */
    public static void fbLogEvent(NPAccount instance, String eventName, String parametersJson) {
        instance.fbLogEvent(eventName, parametersJson);
    }

    public static void fbLogEvent(NPAccount instance, String eventName) {
        instance.fbLogEvent(eventName);
    }

    public static void fbLogEvent(NPAccount instance, String eventName, double valueToSum, String parametersJson) {
        instance.fbLogEvent(eventName, valueToSum, parametersJson);
    }

    public static void fbLogEvent(NPAccount instance, String eventName, double valueToSum) {
        instance.fbLogEvent(eventName, valueToSum);
    }

    public static void fbLogPurchase(NPAccount instance, double purchaseAmount, String currency, String parametersJson) {
        instance.fbLogPurchase(purchaseAmount, currency, parametersJson);
    }

    /**
     * Passes the Activity's Application rather than the Activity itself.
     */
    public static void fbActivateApp(NPAccount instance, Activity activity) {
        instance.fbActivateApp(activity.getApplication());
    }

    public static void fbSetIsDebugEnabled(NPAccount instance, boolean isDebugEnabled) {
        instance.fbSetIsDebugEnabled(isDebugEnabled);
    }

    public static void trackingEvent(NPAccount instance, String eventName) {
        instance.trackingEvent(eventName);
    }

    /**
     * Parameters are decoded by convertParamToMap. An empty string sends a null map, and a [keys,
     * values] array is accepted as well as an object.
     */
    public static void trackingEvent(NPAccount instance, String eventName, String paramsJson) {
        instance.trackingEvent(eventName, convertParamToMap(paramsJson));
    }

    /**
     * The sns calls from here to getSnsUserInfo are posted to the UI thread; snsType, where
     * present, is an int forwarded unchanged.
     */
    public static void getSnsConnectionStatus(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getSnsConnectionStatus(activity, listener);
        });
    }

    public static void getSnsTokenList(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getSnsTokenList(activity, listener);
        });
    }

    public static void snsDisconnect(NPAccount instance, Activity activity, int snsType, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.snsDisconnect(activity, snsType, listener);
        });
    }

    public static void snsConnect(NPAccount instance, Activity activity, int snsType, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.snsConnect(activity, snsType, listener);
        });
    }

    /**
     * NPAccount's getSnsUserInfo takes snsType before the Activity, the reverse of this method's
     * order.
     */
    public static void getSnsUserInfo(NPAccount instance, Activity activity, int snsType, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getSnsUserInfo(snsType, activity, listener);
        });
    }

    /**
     * The int is mapped to a country by NXLocale.getCountryFromCodeNumber. getCountry below turns
     * the current country back into its code number with getCountryCodeNumber.
     */
    public static void setCountry(NPAccount instance, int country) {
        instance.setCountry(NXLocale.getCountryFromCodeNumber(country));
    }

    public static int getCountry(NPAccount instance) {
        return instance.getCountry().getCountryCodeNumber();
    }

    public static String getCountryLetterCode(NPAccount instance) {
        return instance.getCountryLetterCode();
    }

    /**
     * Uses the same scheme as setCountry: the int code goes through
     * NXLocale.getLocaleFromCodeNumber, and getLocale returns getLocaleCodeNumber.
     */
    public static void setLocale(NPAccount instance, int locale) {
        instance.setLocale(NXLocale.getLocaleFromCodeNumber(locale));
    }

    public static int getLocale(NPAccount instance) {
        return instance.getLocale().getLocaleCodeNumber();
    }

    public static String getLocaleLetterCode(NPAccount instance) {
        return instance.getLocaleLetterCode();
    }

    /**
     * The Activity only selects the UI thread; getPublicIP receives only the listener.
     */
    public static void getPublicIP(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.getPublicIP(listener);
        });
    }

    public static void loadLocatedCountry(NPAccount instance, NPListener listener) {
        instance.loadLocatedCountry(listener);
    }

    public static void getNgsmToken(NPAccount instance, @NonNull NXPGetNgsmTokenListener listener) {
        instance.getNgsmToken(listener);
    }

    /**
     * A null parse result is replaced by a default NPGetOoapEntitlementsInfo, so NPAccount
     * receives an object on this path. An exception is logged, and the listener is not called.
     */
    public static void getOoapEntitlements(NPAccount instance, @NonNull Activity activity, String npGetOoapEntitlementsInfoJson,
                                           NPGetOoapEntitlementsListener npGetOoapEntitlementsListener) {
        activity.runOnUiThread(() -> {
            try {
                NPGetOoapEntitlementsInfo npGetOoapEntitlementsInfo = NXJsonUtil.fromObject(npGetOoapEntitlementsInfoJson, NPGetOoapEntitlementsInfo.class);
                if (npGetOoapEntitlementsInfo == null) {
                    npGetOoapEntitlementsInfo = new NPGetOoapEntitlementsInfo();
                }
                instance.getOoapEntitlements(npGetOoapEntitlementsInfo, npGetOoapEntitlementsListener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    /**
     * Uses the same null fallback and exception handling as getOoapEntitlements, applied to the
     * deliver info.
     */
    public static void deliverOoapEntitlement(NPAccount instance, @NonNull Activity activity, String npDeliverOoapEntitlementInfoJson,
                                              NPDeliverOoapEntitlementListener npDeliverOoapEntitlementListener) {
        activity.runOnUiThread(() -> {
            try {
                NPDeliverOoapEntitlementInfo npDeliverOoapEntitlementInfo = NXJsonUtil.fromObject(npDeliverOoapEntitlementInfoJson, NPDeliverOoapEntitlementInfo.class);
                if (npDeliverOoapEntitlementInfo == null) {
                    npDeliverOoapEntitlementInfo = new NPDeliverOoapEntitlementInfo();
                }
                instance.deliverOoapEntitlement(npDeliverOoapEntitlementInfo, npDeliverOoapEntitlementListener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void getSmsEnabled(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> instance.getSmsEnabled(activity, listener));
    }

    public static void openPaymentMethodsManagement(NPAccount instance, Activity activity) {
        activity.runOnUiThread(() -> instance.openPaymentMethodsManagement(activity));
    }

    /**
     * The observer is registered on the UI thread; the Activity is not passed on.
     */
    public static void setOutOfAppPurchasesObserver(NPAccount instance, Activity activity, NXPBillingOutOfAppPurchasesObserver observer) {
        activity.runOnUiThread(() -> instance.setOutOfAppPurchasesObserver(observer));
    }

    /**
     * Runs on the calling thread with the Activity passed on.
     */
    public static void verifyParentalIdentity(NPAccount instance, Activity activity, NPVerifyParentalIdentityListener listener) {
        instance.verifyParentalIdentity(activity, listener);
    }

    /**
     * Writes to ToyLog.d with a fixed prefix: a message abc is logged as "From NDK : abc".
     */
    public static void loggingNDKString(String message) {
        ToyLog.d("From NDK : " + message);
    }

    /**
     * Runs on the calling thread and passes the application context, not the Activity. The path is
     * returned directly.
     */
    public static String getResourcePath(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String buildVersion) {
        return instance.getResourcePath(activity.getApplicationContext(), buildVersion);
    }

    public static boolean removeAllResource(@NonNull NPAccount instance, @NonNull Activity activity) {
        return instance.removeAllResource(activity.getApplicationContext());
    }

    /**
     * serviceCode is forwarded unchanged; the Activity only selects the UI thread.
     */
    public static void checkMaintenance(NPAccount instance, Activity activity, String serviceCode, @NonNull NXPCheckMaintenanceListener listener) {
        activity.runOnUiThread(() -> {
            instance.checkMaintenance(serviceCode, listener);
        });
    }

    /**
     * The resource calls from here to getExecutionInfo are posted to the UI thread and give
     * NPAccount the application context rather than the Activity.
     */
    public static void checkBuildVersion(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull NPObdCheckBuildVersionResultListener listener) {
        activity.runOnUiThread(() -> {
            instance.checkBuildVersion(activity.getApplicationContext(), listener);
        });
    }


    /**
     * extraInfoJsonString is not parsed here; NPAccount receives the raw text.
     */
    public static void initializeObd(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String extraInfoJsonString, @NonNull NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.initializeObd(activity.getApplicationContext(), extraInfoJsonString, listener);
        });
    }

    /**
     * A null version string leaves the empty array. Otherwise the JSON is read as a raw List, so
     * elements keep whatever types the parser gives them. ["1.0","1.1"] yields a two-element
     * array, while a non-string element makes toArray into String[] throw ArrayStoreException;
     * that is caught here and also leaves the empty array.
     */
    public static void checkResource(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable String buildVersionArrayJsonString, @Nullable NPObdCheckResourceProgressListener progressListener, @NonNull NPObdCheckResourceResultListener listener) {
        activity.runOnUiThread(() -> {
            String[] buildVersions = new String[]{};
            if (buildVersionArrayJsonString != null) {
                try {
                    List<String> buildVersionList = NXJsonUtil.fromObject(buildVersionArrayJsonString, List.class);
                    buildVersions = buildVersionList.toArray(new String[buildVersionList.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            instance.checkResource(activity.getApplicationContext(), buildVersions, progressListener, listener);
        });
    }

    /**
     * Both the progress and the downloaded listeners may be null; only the result listener is
     * required.
     */
    public static void downloadResource(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable NPObdDownloadResourceProgressListener progressListener, @Nullable NPObdDownloadResourceDownloadedListener downloadedListener, @NonNull NPObdDownloadResourceResultListener listener) {
        activity.runOnUiThread(() -> {
            instance.downloadResource(activity.getApplicationContext(), progressListener, downloadedListener, listener);
        });
    }

    /**
     * Decodes the version array the same way as checkResource.
     */
    public static void validateResource(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable String buildVersionArrayJsonString, @Nullable NPObdValidateResourceProgressListener progressListener, @NonNull NPListener listener) {
        activity.runOnUiThread(() -> {
            String[] buildVersions = new String[]{};
            if (buildVersionArrayJsonString != null) {
                try {
                    List<String> buildVersionList = NXJsonUtil.fromObject(buildVersionArrayJsonString, List.class);
                    buildVersions = buildVersionList.toArray(new String[buildVersionList.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            instance.validateResource(activity.getApplicationContext(), buildVersions, progressListener, listener);
        });
    }

    /**
     * Decodes the version array the same way as checkResource, but takes no progress listener.
     */
    public static void checkResourceVersion(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable String buildVersionArrayJsonString, @NonNull NPObdCheckResourceVersionResultListener listener) {
        activity.runOnUiThread(() -> {
            String[] buildVersions = new String[]{};
            if (buildVersionArrayJsonString != null) {
                try {
                    List<String> buildVersionList = NXJsonUtil.fromObject(buildVersionArrayJsonString, List.class);
                    buildVersions = buildVersionList.toArray(new String[buildVersionList.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            instance.checkResourceVersion(activity.getApplicationContext(), buildVersions, listener);
        });
    }

    public static void getExecutionInfo(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull NPObdGetExecutionInfoResultListener listener) {
        activity.runOnUiThread(() -> {
            instance.getExecutionInfo(activity.getApplicationContext(), listener);
        });
    }

    /**
     * Not posted. message and timeout are forwarded unchanged with the application context; the
     * unit of timeout is whatever NPAccount expects.
     */
    public static void registerForWiFiConnectedNotification(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String message, long timeout) {
        instance.registerForWiFiConnectedNotification(activity.getApplicationContext(), message, timeout);
    }

    /**
     * openStore gets the application context, while requestStoreReview below gets the Activity
     * itself.
     */
    public static void openStore(@NonNull NPAccount instance, @NonNull Activity activity) {
        instance.openStore(activity.getApplicationContext());
    }

    public static void requestStoreReview(NPAccount instance, Activity activity) {
        instance.requestStoreReview(activity);
    }

    /**
     * Returns the environment's toString text. The call needs the Activity and runs on the calling
     * thread.
     */
    @NonNull
    public static String getRuntimeEnvironment(@NonNull NPAccount instance, @NonNull Activity activity) {
        return instance.getRuntimeEnvironment(activity).toString();
    }

    /**
     * signUp, findAccountID and resetPassword return NPAccount's boolean at once, on the calling
     * thread. The close listener, which may be null, is forwarded.
     */
    public static boolean signUp(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable NPCloseListener listener) {
        return instance.signUp(activity, listener);
    }

    public static boolean findAccountID(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable NPCloseListener listener) {
        return instance.findAccountID(activity, listener);
    }

    public static boolean resetPassword(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable NPCloseListener listener) {
        return instance.resetPassword(activity, listener);
    }

    public static void verifyHuman(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.verifyHuman(activity, listener);
        });
    }

    /**
     * Runs on the calling thread; the status arrives through the listener.
     */
    public static void getTrustedDeviceStatus(@NonNull NPAccount instance, @NonNull NXPTrustedDeviceStatusListener listener) {
        instance.getTrustedDeviceStatus(listener);
    }

    public static void showTrustedDeviceSettings(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull NXPTrustedDeviceSettingsListener listener) {
        activity.runOnUiThread(() -> {
            instance.showTrustedDeviceSettings(activity, listener);
        });
    }

    /**
     * Not posted: showUserConsentPopup is called on whatever thread the caller is on.
     */
    public static void showUserConsentPopup(NPAccount instance, Activity activity, String consentType, NXPUserConsentStateListener listener) {
        instance.showUserConsentPopup(activity, consentType, listener);
    }

    /**
     * Runs on the calling thread, and the map is parsed with NXPJsonUtil. An exception or a null
     * result logs the input with ToyLog.e and returns without calling NPAccount or the listener.
     */
    public static void setGameInputMap(@NonNull NPAccount instance, @NonNull Activity activity, String inputMapJson, @Nullable NPListener npListener) {
        NPGameInputMap inputMap = null;
        try {
            inputMap = NXPJsonUtil.INSTANCE.fromObject(inputMapJson, NPGameInputMap.class);
        } catch (Exception e) {
            ToyLog.e("Input Map JSON parsing error: " + inputMapJson);
            return;
        }

        if (inputMap == null) {
            ToyLog.e("Input Map JSON parsing returned null: " + inputMapJson);
            return;
        }

        // The wrapper lambda checks npListener for null on each result, which is why npListener
        // may be null here and in the two methods below.
        instance.setGameInputMap(activity, inputMap, result -> {
            if (npListener != null) {
                npListener.onResult(result);
            }
        });
    }

    public static void clearGameInputMap(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable NPListener npListener) {
        instance.clearGameInputMap(activity, result -> {
            if (npListener != null) {
                npListener.onResult(result);
            }
        });
    }

    public static void setGameInputContext(@NonNull NPAccount instance, @NonNull Activity activity, long context, @Nullable NPListener npListener) {
        instance.setGameInputContext(activity, context, result -> {
            if (npListener != null) {
                npListener.onResult(result);
            }
        });
    }

    /**
     * Each new map is wrapped in an NPGameInputMapResult with code 0 and two empty strings before
     * it reaches npListener. That listener is used without a null check, so it must be non-null.
     * The returned boolean is NPAccount's.
     */
    public static boolean setGameInputMapChangedListener(@NonNull NPAccount instance, @NonNull Context context, @NonNull NPListener npListener) {
        return instance.setGameInputMapChangedListener(context, gameInputMap -> npListener.onResult(new NPGameInputMapResult(0, "", "", gameInputMap)));
    }

    public static boolean removeGameInputMapChangedListener(@NonNull NPAccount instance, @NonNull Context context) {
        return instance.removeGameInputMapChangedListener(context);
    }



    public static void showEventWeb(NPAccount instance, Activity activity, String url) {
        activity.runOnUiThread(() -> {
            instance.showEventWeb(activity, url);
        });
    }

    public static void showCart(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String cartId, @Nullable NPCloseListener listener) {
        activity.runOnUiThread(() -> {
            instance.showCart(activity, cartId, listener);
        });
    }

    /**
     * Runs on the calling thread; results come through the listener.
     */
    public static void initCart(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String cartId, @NonNull NXPInitCartListener listener) {
        instance.initCart(activity, cartId, listener);
    }

    /**
     * The anonymous TypeToken subclass keeps the List<NPCartItem> type at runtime, so elements are
     * built as NPCartItem objects. items starts empty, so a parse exception sends an empty list;
     * addCartItem is called in both cases, on the calling thread.
     */
    public static void addCartItem(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String cartId, @NonNull String json, @NonNull NPListener listener) {
        List<NPCartItem> items = new ArrayList<>();
        Type type = new TypeToken<List<NPCartItem>>() {
        }.getType();

        try {
            items = NXJsonUtil.fromObject(json, type);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }

        instance.addCartItem(activity, cartId, items, listener);
    }

    public static void getCartProductCount(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String cartId, @NonNull NXPGetCartProductCountListener listener) {
        instance.getCartProductCount(activity, cartId, listener);
    }

    /**
     * Parsed inside the posted lambda. A failure prints the stack trace, and redeemCoupon is still
     * called, with a null info and the application context.
     */
    public static void redeemCoupon(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String couponInfoJson, @NonNull NPListener listener) {
        activity.runOnUiThread(() -> {
            NPRedeemCouponInfo couponInfo = null;
            try {
                couponInfo = NXJsonUtil.fromObject(couponInfoJson, NPRedeemCouponInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance.redeemCoupon(activity.getApplicationContext(), couponInfo, listener);
        });
    }

    /**
     * couponInfoJson may be null. Whatever the parse yields, including null after a failure, goes
     * to showCouponRedemptionWeb along with the Activity.
     */
    public static void showCouponRedemptionWeb(@NonNull NPAccount instance, @NonNull Activity activity, @Nullable String couponInfoJson, @NonNull NPCloseListener listener) {
        activity.runOnUiThread(() -> {
            NPWebRedeemCouponInfo couponInfo = null;
            try {
                couponInfo = NXJsonUtil.fromObject(couponInfoJson, NPWebRedeemCouponInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance.showCouponRedemptionWeb(activity, couponInfo, listener);
        });
    }

    public static void getAdMessagePolicy(NPAccount instance, Activity activity, @NonNull NXPGetAdMessagePolicyListener npxpGetAdMessagePolicyListener) {
        activity.runOnUiThread(() -> {
            instance.getAdMessagePolicy(activity, npxpGetAdMessagePolicyListener);
        });
    }

    public static void setAdMessagePolicy(NPAccount instance, Activity activity, boolean enable, @NonNull NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.setAdMessagePolicy(activity, enable, listener);
        });
    }

    /**
     * This getter runs on the calling thread, while the setter below is posted to the UI thread.
     */
    public static void getNexonOpenApiPolicy(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull NPGetNexonOpenApiPolicyListener listener) {
        instance.getNexonOpenApiPolicy(activity, listener);
    }

    public static void setNexonOpenApiPolicy(@NonNull NPAccount instance, @NonNull Activity activity, boolean enabled, @NonNull NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.setNexonOpenApiPolicy(activity, enabled, listener);
        });
    }

    /**
     * The properties JSON becomes a Bundle through NPPlayerGameEventProperties.fromJson on the
     * calling thread, before the post. Only the record call itself runs on the UI thread.
     */
    public static void recordPlayerGameEvent(NPAccount instance, Activity activity, String eventName, String properties) {
        Bundle parameters = NPPlayerGameEventProperties.fromJson(properties);
        activity.runOnUiThread(() -> {
            instance.recordPlayerGameEvent(activity, eventName, parameters);
        });
    }

    /**
     * The event list is decoded on the calling thread by NPPlayerGameEvent.listFromJson, before
     * the post.
     */
    public static void recordPlayerGameEvents(NPAccount instance, Activity activity, String json) {
        List<NPPlayerGameEvent> events = NPPlayerGameEvent.listFromJson(json);
        activity.runOnUiThread(() -> {
            instance.recordPlayerGameEvents(activity, events);
        });
    }

    public static void requestPlayerGameEventsUpload(NPAccount instance, Activity activity) {
        activity.runOnUiThread(() -> {
            instance.requestPlayerGameEventsUpload(activity);
        });
    }

    public static void openSubscriptionManagement(NPAccount instance, Activity activity, String subscriptionId) {
        activity.runOnUiThread(() -> {
            instance.openSubscriptionManagement(activity, subscriptionId);
        });
    }

    public static void verifyRealNameForNexonMembership(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.verifyRealNameForNexonMembership(activity, listener);
        });
    }

    public static void unregisterNexonMembership(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.unregisterNexonMembership(activity, listener);
        });
    }

    /**
     * Only the chat name arrives Base64-encoded, and it is decoded inside the posted lambda.
     * guildId, chatId and puid pass through as plain strings.
     */
    public static void joinKakaoGuildChat(NPAccount instance, Activity activity, String guildId, String encodedChatName, String chatId, String puid, NPListener listener) {
        activity.runOnUiThread(() -> {
            String chatName = NXStringUtil.base64DecodeStr(encodedChatName);
            instance.joinKakaoGuildChat(activity, guildId, chatName, chatId, puid, listener);
        });
    }

    /**
     * Three fields arrive Base64-encoded and are decoded here: the chat name, the description and
     * the title. coverImage, chatId and reserved pass through unchanged.
     */
    public static void createKakaoGuildChat(NPAccount instance, Activity activity, String guildId, String encodedChatName, String encodedChatDescription,
                                            String coverImage, String chatId, String encodedTitle, String reserved, NXPCreateKakaoGuildChatListener listener) {
        activity.runOnUiThread(() -> {
            String chatName = NXStringUtil.base64DecodeStr(encodedChatName);
            String chatDescription = NXStringUtil.base64DecodeStr(encodedChatDescription);
            String title = NXStringUtil.base64DecodeStr(encodedTitle);

            instance.createKakaoGuildChat(activity, guildId, chatName, chatDescription, coverImage, chatId, title, reserved, listener);
        });
    }

    /**
     * As with joining, only the chat name is decoded.
     */
    public static void updateKakaoGuildChatProfile(NPAccount instance, Activity activity, String guildId, String encodedChatName, String chatId,
                                                   String puid, NPListener listener) {
        activity.runOnUiThread(() -> {
            String chatName = NXStringUtil.base64DecodeStr(encodedChatName);
            instance.updateKakaoGuildChatProfile(activity, guildId, chatName, chatId, puid, listener);
        });
    }

    public static void leaveKakaoGuildChat(NPAccount instance, Activity activity, String guildId, String chatId, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.leaveKakaoGuildChat(activity, guildId, chatId, listener);
        });
    }

    public static void removeKakaoGuildChatUser(NPAccount instance, Activity activity, String guildId, String chatId, String puid, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.removeKakaoGuildChatUser(activity, guildId, chatId, puid, listener);
        });
    }

    public static void deleteKakaoGuildChat(NPAccount instance, Activity activity, String guildId, String chatId, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.deleteKakaoGuildChat(activity, guildId, chatId, listener);
        });
    }

    /**
     * Only the title is Base64-decoded; link and coverImageUrl are forwarded as given.
     */
    public static void sendKakaoGuildChatFeedMessage(NPAccount instance, Activity activity, String guildId, String encodedTitle, String link, String coverImageUrl, NPListener listener) {
        activity.runOnUiThread(() -> {
            String title = NXStringUtil.base64DecodeStr(encodedTitle);
            instance.sendKakaoGuildChatFeedMessage(activity, guildId, title, link, coverImageUrl, listener);
        });
    }

    /**
     * Template arguments arrive as Base64 of a JSON object: they are decoded, then parsed to
     * Map<String, String>. An empty argument or a parse failure leaves the map null, unlike
     * sendKakaoInviteMessage, which falls back to an empty map.
     */
    public static void sendKakaoGuildChatTemplateMessage(NPAccount instance, Activity activity, String guildId, String chatId, String encodedTemplateArgs, String reserved, NPListener listener) {
        activity.runOnUiThread(() -> {
            Map<String, String> templateArgs = null;
            Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();

            if (NXStringUtil.isNotEmpty(encodedTemplateArgs)) {
                try {
                    templateArgs = (Map<String, String>) NXJsonUtil.fromObject(NXStringUtil.base64DecodeStr(encodedTemplateArgs), type);
                } catch (Exception e) {
                    ToyLog.dd(e.toString());
                }
            }

            instance.sendKakaoGuildChatTemplateMessage(activity, guildId, chatId, templateArgs, reserved, listener);
        });
    }

    public static void setEventKeysUserID(NPAccount instance, String puid) {
        instance.setEventKeysUserID(puid);
    }

    /**
     * Parsed with NXPJsonUtil on the calling thread. Only a non-null result is tracked, so a null
     * parse result ends the call with nothing sent.
     */
    public static void trackAdRevenue(NPAccount instance, String adjustAdRevenueJson) {
        NPAdjustAdRevenue npAdjustAdRevenue = NXPJsonUtil.INSTANCE.fromObject(adjustAdRevenueJson, NPAdjustAdRevenue.class);

        if (npAdjustAdRevenue != null) {
            instance.trackAdRevenue(npAdjustAdRevenue);
        }
    }

    /**
     * Rect.unflattenFromString reads the space-separated "left top right bottom" form that
     * Rect.flattenToString writes. For "10 20 10 0" the margins are left 10, top 20, right 10 and
     * bottom 0. Text it cannot read gives null, and a zero Rect is used instead.
     */
    public static void showCustomWeb(NPAccount instance, Activity activity, String marginRectString, NPListener listener) {
        activity.runOnUiThread(() -> {
            ToyLog.dd("marginParam :" + marginRectString);
            Rect marginRect = Rect.unflattenFromString(marginRectString);
            instance.showCustomWeb(activity, marginRect == null ? new Rect(0, 0, 0, 0) : marginRect, listener);
        });
    }

    public static void closeCustomWeb(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.closeCustomWeb(listener);
        });
    }

    public static void showPLCC(NPAccount instance, Activity activity, String code, @Nullable NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.showPLCC(activity, code, listener);
        });
    }

    /**
     * paramsJson is a JSON array of strings. A parse failure or a null result becomes an empty
     * list, so getPLCCInfo never receives null from here.
     */
    public static void getPLCCInfo(NPAccount instance, Activity activity, String paramsJson, @NonNull NXPGetUrlCallSettingsListener listener) {
        activity.runOnUiThread(() -> {
            Type type = TypeToken.getParameterized(List.class, String.class).getType();
            List<String> params = null;
            try {
                params = (List<String>) NXJsonUtil.fromObject(paramsJson, type);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
            instance.getPLCCInfo(activity, params == null ? new ArrayList<>() : params, listener);
        });
    }

    public static void showEndingBanner(NPAccount instance, Activity activity, NPEndingBannerListener listener) {
        activity.runOnUiThread(() -> {
            instance.showEndingBanner(activity, listener);
        });
    }

    /**
     * The guest backup calls use the Activity only to reach the UI thread. NPAccount receives at
     * most the backup code and the listener.
     */
    public static void getGuestBackupCode(NPAccount instance, Activity activity, NXPToyCreateMGTokenListener listener) {
        activity.runOnUiThread(() -> {
            instance.getGuestBackupCode(listener);
        });
    }

    public static void validateGuestBackupCode(NPAccount instance, Activity activity, String backupCode, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.validateGuestBackupCode(backupCode, listener);
        });
    }

    public static void restoreGuestData(NPAccount instance, Activity activity, String backupCode, NXPToyRestoreGuestDataListener listener) {
        activity.runOnUiThread(() -> {
            instance.restoreGuestData(backupCode, listener);
        });
    }

    public static void resolveAlreadyLoginedUser(NPAccount instance, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.resolveAlreadyLoginedUser(activity, listener);
        });
    }

    /**
     * NPAccount gets only itemId and the listener; the Activity only selects the UI thread.
     */
    public static void checkPurchasableItem(NPAccount instance, Activity activity, String itemId, NXPBillingCheckPurchasableItemListener listener) {
        activity.runOnUiThread(() -> {
            instance.checkPurchasableItem(itemId, listener);
        });
    }

    /**
     * inputJson is decoded to Map<String, String> only when it is non-empty. Otherwise, or on a
     * parse failure, the map stays null and setGameMetaInfo is still called.
     */
    public static void setGameMetaInfo(NPAccount instance, Activity activity, String metaId, String metaKey, String inputJson, NXPGameMetaInfoListener listener) {
        activity.runOnUiThread(() -> {

            Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();
            Map<String, String> map = null;
            if (NXStringUtil.isNotEmpty(inputJson)) {
                try {
                    map = NXJsonUtil.fromObject(inputJson, type);
                } catch (Exception e) {
                    ToyLog.dd(e.toString());
                }
            }

            instance.setGameMetaInfo(activity, metaId, metaKey, map, listener);
        });
    }

    public static void getGameMetaInfo(NPAccount instance, Activity activity, String metaId, String key, NXPGameMetaInfoListener listener) {
        activity.runOnUiThread(() -> {
            instance.getGameMetaInfo(activity, metaId, key, listener);
        });
    }

    public static void deleteGameMetaInfo(NPAccount instance, Activity activity, String metaId, String key, NPListener listener) {
        activity.runOnUiThread(() -> {
            instance.deleteGameMetaInfo(activity, metaId, key, listener);
        });
    }

    /**
     * Local notifications are handled by a fresh NUINotification on each call rather than by
     * NPAccount. The raw JSON is dispatched with the third argument set to true.
     */
    public static void dispatchLocalPush(NPAccount instance, Activity activity, String notificationJson) {
        activity.runOnUiThread(() -> {
            new NUINotification().dispatch(activity, notificationJson, true);
        });
    }

    public static void dispatchLocalPushList(NPAccount instance, Activity activity, String notificationsJson) {
        activity.runOnUiThread(() -> {
            new NUINotification().dispatchList(activity, notificationsJson, true);
        });
    }

    /**
     * The Base64 forms decode the JSON and call the two-argument dispatchList or dispatch, without
     * the true flag. They run on the calling thread instead of posting.
     */
    public static void dispatchLocalPushListWithEncodedFullBase64(NPAccount instance, Activity activity, String encodedNotificationsJson) {
        String notificationsJson = NXStringUtil.base64DecodeStr(encodedNotificationsJson);
        new NUINotification().dispatchList(activity, notificationsJson);
    }

    public static void dispatchLocalPushWithEncodedFullBase64(NPAccount instance, Activity activity, String encodedNotificationJson) {
        String notificationJson = NXStringUtil.base64DecodeStr(encodedNotificationJson);
        new NUINotification().dispatch(activity, notificationJson);
    }

    public static void cancelAllLocalPush(NPAccount instance, Activity activity) {
        activity.runOnUiThread(() -> {
            new NUINotification().cancelAll(activity);
        });
    }

    public static void cancelLocalPush(NPAccount instance, Activity activity, int notificationId) {
        activity.runOnUiThread(() -> {
            new NUINotification().cancel(activity, notificationId);
        });
    }

    /**
     * The TypeToken fixes the element type to Integer, so the copy loop can unbox each element
     * into the int array: "[3,7]" becomes {3, 7}, and both ids go to a single cancel call.
     */
    public static void cancelLocalPushList(NPAccount instance, @NonNull Activity activity, String notificationIdsJson) {
        activity.runOnUiThread(() -> {
            ToyLog.d("notificationIDs : " + notificationIdsJson);
            List<Integer> notificationIdList = (List<Integer>) NXJsonUtil.fromObject(notificationIdsJson, new TypeToken<List<Integer>>() {
            }.getType());
            ToyLog.d("notificationIDs : " + notificationIdList.toString());
            int[] notificationIds = new int[notificationIdList.size()];

            for (int i = 0; i < notificationIdList.size(); i++) {
                notificationIds[i] = notificationIdList.get(i);
            }

            new NUINotification().cancel(activity, notificationIds);
        });

    }

    /**
     * The cloud save calls here and below post to the UI thread and give NPAccount the application
     * context.
     */
    public static void getCloudSave(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String key, @NonNull NPGetCloudSaveListener npGetCloudSaveListener) {
        activity.runOnUiThread(() -> {
            instance.getCloudSave(activity.getApplicationContext(), key, npGetCloudSaveListener);
        });
    }

    public static void getCloudSaveList(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull NPGetCloudSaveListListener npGetCloudSaveListListener) {
        activity.runOnUiThread(() -> {
            instance.getCloudSaveList(activity.getApplicationContext(), npGetCloudSaveListListener);
        });
    }

    /**
     * The data arrives Base64-encoded and is decoded on the calling thread, before the post.
     * NPAccount receives the decoded text.
     */
    public static void putCloudSave(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String key, @NonNull String dataBase64, @Nullable NPPutCloudSaveListener npPutCloudSaveListener) {
        String dataText = NXStringUtil.base64DecodeStr(dataBase64);
        activity.runOnUiThread(() -> {
            instance.putCloudSave(activity.getApplicationContext(), key, dataText, npPutCloudSaveListener);
        });
    }

    public static void deleteCloudSave(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull String key, @Nullable NPDeleteCloudSaveListener npDeleteCloudSaveListener) {
        activity.runOnUiThread(() -> {
            instance.deleteCloudSave(activity.getApplicationContext(), key, npDeleteCloudSaveListener);
        });
    }

    /**
     * Runs on the calling thread; the listener may be null and is forwarded as given.
     */
    public static void registerInstantMessage(@NonNull NPAccount instance, @NonNull String topic, @Nullable NPInstantMessageListener listener) {
        instance.registerInstantMessage(topic, listener);
    }

    /**
     * Parsing and subscribing share one try. A malformed topic list is logged with ToyLog.dd, and
     * this call subscribes no topic; unsubscribe below follows the same pattern.
     */
    public static void subscribeInstantMessage(@NonNull NPAccount instance, @NonNull String topicsJson) {
        try {
            List<String> topics = (List<String>) NXJsonUtil.fromObject(topicsJson, TypeToken.getParameterized(List.class, String.class).getType());
            instance.subscribeInstantMessage(topics);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }
    }

    public static void unsubscribeInstantMessage(@NonNull NPAccount instance, @NonNull String topicsJson) {
        try {
            List<String> topics = (List<String>) NXJsonUtil.fromObject(topicsJson, TypeToken.getParameterized(List.class, String.class).getType());
            instance.unsubscribeInstantMessage(topics);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }
    }

    /**
     * The image bytes go to the builder as given, and only the metadata comes from the JSON.
     * Everything, including the upload call, runs inside the posted lambda.
     */
    public static void uploadScreenshot(@NonNull NPAccount instance, @NonNull Activity activity, @NonNull byte[] imageData, @Nullable String screenshotInfoJson, @NonNull NPListener listener) {
        activity.runOnUiThread(() -> {
            try {
                // Keys are read by name from a generic map; a null JSON reads as an empty object. A
                // value of the wrong type fails its String cast, and the exception lands in the
                // catch below.
                Map<String, Object> screenshotInfoMap = NXJsonUtil.fromObject(NXStringUtil.getOrDefault(screenshotInfoJson, "{}"), Map.class);
                // mediaType is given as a MIME type string and converted by
                // NPMediaType.fromMimeType. Without it, PNG is used, as in the builder.
                NPMediaType mediaType = NPMediaType.fromMimeType(NXStringUtil.getOrDefault((String) screenshotInfoMap.get("mediaType"), NPMediaType.IMAGE_PNG.getMimeType()));
                String id = NXStringUtil.getOrEmpty((String) screenshotInfoMap.get("id"));
                String title = NXStringUtil.getOrEmpty((String) screenshotInfoMap.get("title"));
                String situation = NXStringUtil.getOrEmpty((String) screenshotInfoMap.get("situation"));
                String location = NXStringUtil.getOrEmpty((String) screenshotInfoMap.get("location"));
                // id, title, situation and location are all optional map entries; absent keys
                // reach the builder as empty strings, its own default.
                NPUploadScreenshotInfo screenshotInfo = new NPUploadScreenshotInfo.Builder(imageData, mediaType).id(id).title(title)
                        .situation(situation).location(location).build();
                // Any exception above, including a payload that cannot be read as an object or an
                // unknown media type, is printed and the upload is skipped; the listener gets an
                // invalid-parameter error.
                instance.uploadScreenshot(activity.getApplicationContext(), screenshotInfo, listener);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_SCREENSHOT_INVALID_PARAMETER.getCode(), "Invalid screenshot info.", ""));
            }
        });
    }

    /**
     * The getToySample methods take no NPAccount. They read shared singletons (the arena helper,
     * the common preference controller and the config manager) on the calling thread.
     */
    public static String getToySampleArenaSignUpUrl() {
        return NUIArenaUtil.getSignUpURL();
    }

    public static String getToySampleUUID2() {
        return NXToyCommonPreferenceController.getInstance().getUUID2();
    }

    /**
     * String.valueOf turns whatever getUserArenaRegion returns into its string form.
     */
    public static String getToySampleUserArenaRegion() {
        return String.valueOf(NXToyCommonPreferenceController.getInstance().getUserArenaRegion());
    }

    @NonNull
    public static String getToySampleServerUrl() {
        // Returns the server URL registered for ServerType.GameStamp.
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.GameStamp);
    }

    public static boolean setServiceKey(NPAccount instance, String serviceKey) {
        return instance.setServiceKey(serviceKey);
    }

    /**
     * Only a qrCodeType of exactly 2 selects NPACode; 1, 0 or any other number selects
     * URLWithNPACode. Empty title and iconUrl become null. If the string does not parse to an
     * object, qrCodeInfo stays null and showQRCode is called with null. Exceptions are only
     * logged.
     */
    public static void showQRCode(NPAccount instance, Activity activity, String npqrCodeInfo, NPListener listener) {
        activity.runOnUiThread(() -> {
            try {
                JsonObject jsonObject = NXJsonUtil.fromJsonString(npqrCodeInfo);

                NPQRCodeInfo.NPQRCodeType qrCodeType = null;
                String linkUrl = null;
                String title = null;
                String iconUrl = null;
                NPQRCodeInfo qrCodeInfo = null;

                if (jsonObject != null) {
                    int npaQRCodeValue = NXJsonUtil.getIntFromJsonObject(jsonObject, "qrCodeType");
                    qrCodeType = (npaQRCodeValue == 2) ? NPQRCodeInfo.NPQRCodeType.NPACode.INSTANCE : NPQRCodeInfo.NPQRCodeType.URLWithNPACode.INSTANCE;
                    linkUrl = NXJsonUtil.getStringFromJsonObject(jsonObject, "linkUrl");
                    title = NXJsonUtil.getStringFromJsonObject(jsonObject, "title");
                    iconUrl = NXJsonUtil.getStringFromJsonObject(jsonObject, "iconUrl");
                    qrCodeInfo = new NPQRCodeInfo(qrCodeType, linkUrl, title.isEmpty() ? null : title, iconUrl.isEmpty() ? null : iconUrl);

                }
                instance.showQRCode(activity, qrCodeInfo, listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    /**
     * The status object is reduced to its getCode int before it reaches the engine listener, both
     * here and in openDeviceNotificationSettings.
     */
    public static void getDeviceNotificationStatus(NPAccount instance, Activity activity, NXPDeviceNotificationStatusListenerForEngine listener) {
        activity.runOnUiThread(() -> {
            instance.getDeviceNotificationStatus(activity, status -> listener.onResult(status.getCode()));
        });
    }

    public static void openDeviceNotificationSettings(NPAccount instance, Activity activity, NXPDeviceNotificationStatusListenerForEngine listener) {
        activity.runOnUiThread(() -> {
            instance.openDeviceNotificationSettings(activity, status -> listener.onResult(status.getCode()));
        });
    }

    public static void setDisableLoginTypes(NPAccount instance, int[] disableLoginTypes) {
        // The disabled types are taken out of the login types the options offer (the service's
        // default list while the options name none), and the rest are set back as the options.
        NPOptions options = instance.getOptions();
        List<Integer> loginTypes = options.getLoginTypeList();
        if (loginTypes == null || loginTypes.isEmpty()) {
            loginTypes = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        }
        // Working on a copy leaves the list taken from the options or the preference defaults
        // unchanged while items are removed. remove(Integer.valueOf(x)) removes by value, not by
        // index: with [1, 2, 3] and disable {2} the result is [1, 3], whereas remove(2) on an int
        // would drop index 2. Each call removes one occurrence, so a type listed twice needs two
        // entries to go entirely.
        List<Integer> enabledLoginTypes = new ArrayList<>(loginTypes);
        for (int disableLoginType : disableLoginTypes) {
            enabledLoginTypes.remove(Integer.valueOf(disableLoginType));
        }
        options.setLoginTypeList(enabledLoginTypes);
        // The modified options object is set back as a whole, so the other option fields keep the
        // values getOptions returned.
        instance.setOptions(options);
    }

    // Accepts either a JSON object or a two-element array of [keys, values].
    @Nullable
    public static Map<String, Object> convertParamToMap(String param) {
        // A null or empty string returns null at once, so callers such as showHelpCenter forward a
        // null map.
        if (NXStringUtil.isNullOrEmpty(param)) {
            return null;
        }

        // Parsing to a JsonElement first lets the code inspect the shape before choosing a
        // conversion.
        final JsonElement jsonElement = NXJsonUtil.fromObject(param, JsonElement.class);

        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }

        if (jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();

            // Any array that is not exactly [keys, values], such as a three-element array, is
            // rejected with null.
            if (jsonArray.size() != 2) {
                return null;
            }

            // Each half is turned into a JsonArray by asJsonArray. keys must be a non-empty array,
            // while values may be absent or shorter.
            JsonArray keys = NXPJsonUtil.INSTANCE.asJsonArray(jsonArray.get(0));
            JsonArray values = NXPJsonUtil.INSTANCE.asJsonArray(jsonArray.get(1));

            if ((keys == null) || (keys.isEmpty())) {
                return null;
            }

            Map<String, Object> result = new LinkedHashMap<>();

            final int total = keys.size();

            // valueCount bounds the lookups, so a short values array is never indexed past its
            // end; values beyond the number of keys are ignored.
            int valueCount = values == null ? 0 : values.size();

            // Example: [["a","b",3],["x"]] gives {a=x, b=""}. "a" takes the first value, "b" has
            // none and gets an empty string, and the number 3 is skipped as a key.
            for (int i = 0; i < total; i++) {
                JsonElement key = keys.get(i);

                if (!NXPJsonUtil.INSTANCE.isStringPrimitive(key)) {
                    continue;
                }

                Object value = "";

                if (i < valueCount) {
                    // Each value is converted to a plain Java object by NXJsonUtil, so nested
                    // arrays and objects come through in converted form rather than as
                    // JsonElement.
                    value = NXJsonUtil.fromObject(values.get(i), Object.class);
                }

                // LinkedHashMap keeps keys in array order. A repeated key keeps its first position
                // but takes the later value.
                result.put(key.getAsString(), value);
            }

            // When every key was skipped, null is returned rather than an empty map.
            if (result.isEmpty()) {
                return null;
            } else {
                return result;
            }
        } else if (jsonElement.isJsonObject()) {
            // An object is converted directly to a LinkedHashMap, so its key order follows the
            // JSON text.
            return NXJsonUtil.fromObject(jsonElement, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
        } else {
            // Any other top-level value, such as a bare number or string, yields null.
            return null;
        }
    }

    /**
     * Gson target for the showWeb payload. Field names are the JSON keys, except inSignSSO, which
     * is read from insignSSO. Missing booleans stay false and missing strings stay null.
     * schemeActions starts as an empty list, so a payload without that key still yields a non-null
     * list.
     */
    private static class NXPWebInfoBridge {
        private String url;
        private boolean titleBar;
        private String title;
        private String postData;
        private boolean eventWeb;
        @SerializedName("insignSSO")
        private boolean inSignSSO;
        private String completionUrl;
        private final List<NXPSchemeAction> schemeActions = new ArrayList<>();
        private Map<String, String> headers;

        /**
         * Copies each bridge field onto a new NXPWebInfo built from the url. headers stays null
         * when the JSON has none.
         */
        protected NXPWebInfo convertWebInfoBridgeToWebInfo() {

            NXPWebInfo info = new NXPWebInfo(this.url);
            info.setTitleBar(this.titleBar);
            info.setTitle(this.title);
            info.setPostData(this.postData);
            info.setEventWeb(this.eventWeb);
            info.setHeaders(this.headers);
            info.setSchemeActions(this.schemeActions);
            info.setCompletionUrl(this.completionUrl);
            info.setInSignSSO(this.inSignSSO);

            return info;
        }
    }
}

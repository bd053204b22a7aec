/*
 * Runs the app's start-up "enter" request and shares the server's service settings with the rest
 * of the SDK. It can replay a cached maintenance answer, store the service settings in fields and
 * preferences, and pass the answer through a chain of listener decorators before it reaches the
 * caller's callback. enterToy must come first: it stores the callback and the application context,
 * waits until an advertising ID is cached, and then either replays the cache or sends the request.
 * The flag getters read currentService and inSign, which saveToyBaseInfo fills, so before the
 * first answer they return false or UNKNOWN. checkMaintenance is a separate request that needs a
 * valid session.
 */
package com.callalin.platform.ui.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXPBoltRequestPostmanCache;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.core_ktx.service.internal.EnterToyResultCache;
import com.callalin.platform.auth.util.NXPIdentifierUtil;
import com.callalin.platform.games.Games;
import com.callalin.platform.settings.NXPOptionManager;
import com.callalin.platform.settings.NXPOptions;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.analytics.livestream.NUILivestream;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.auth.ban.NXPBanUserHandler;
import com.callalin.platform.ui.auth.sns.NXPGameCenterManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.push.NUIUserActivityDetection;
import com.callalin.platform.ui.push.NUIUserActivitySharedPreference;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

import kr.co.callalin.android.util.NXAdsUtil;
import kr.co.callalin.npaccount.auth.request.NXPCheckMaintenanceRequest;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.ping.NXPToyPing;

import kotlin.Unit;

public class NUIService implements INXPService {
    /**
     * Set only by saveToyBaseInfo from the enter answer. Every flag getter and
     * getAuthenticationEnvironment treat null as "not loaded" and return false or UNKNOWN.
     */
    @Nullable
    private NXToyService currentService;
    /**
     * Overwritten by every saved answer, null included, so the sign-up flags can turn off again
     * after a later answer.
     */
    @Nullable
    private NXPToyInSign inSign;

    /**
     * Set by enterToy before any request. The telephony lookups in requestEnterToy and the
     * user-activity preference in saveToyBaseInfo read it, so calling them before enterToy would
     * pass null.
     */
    @Nullable
    private Context applicationContext;

    /**
     * Receives the final answer of one enterToy run, after the whole decorator chain has finished.
     */
    @FunctionalInterface
    public interface EnterToyCallback {
        void onResult(EnterToyResult result);
    }

    /**
     * One-shot callback. If enterToy is called again before the answer arrives, the new callback
     * replaces the old one, so only the newest caller is notified.
     */
    private EnterToyCallback enterToyCallback;

    /**
     * Runs exactly once, through LazyHolder, so only one instance is ever bound to NXPService.
     */
    private NUIService() {
        currentService = null;
        // NXPService answers the service flags through the one NUIService.
        NXPService.INSTANCE.bindService(this);
    }

    /**
     * The service the last enterToy answer described; null before that answer.
     */
    @Nullable
    public NXToyService getCurrentService() {
        return currentService;
    }

    /**
     * The holder idiom creates the instance on the first call, and JVM class initialization makes
     * that creation happen only once across threads.
     */
    public static NUIService getInstance() {
        return NUIService.LazyHolder.getInstance();
    }

    private static class LazyHolder {
        private static final NUIService INSTANCE = new NUIService();

        static NUIService getInstance() {
            return NUIService.LazyHolder.INSTANCE;
        }
    }

    /**
     * Only the value 1 counts as enabled; any other number, or no sign-up data, gives false.
     */
    @Override
    public boolean useArenaSimpleSignUp() {
        if (inSign == null) return false;
        return inSign.useArenaSimpleSignup == 1;
    }

    @Override
    public boolean useKrpcSimpleSignUp() {
        if (inSign == null) return false;
        return inSign.useKrpcSimpleSignup == 1;
    }

    /**
     * Reads the service flag alone. isAvailableNexonOTP also checks the authentication
     * environment.
     */
    @Override
    public boolean useNexonOTP() {
        if (currentService == null) return false;
        return currentService.useNexonOTP == 1;
    }

    @Override
    public boolean useArena2FA() {
        if (currentService == null) return false;
        return currentService.useArena2FA == 1;
    }

    /**
     * KRPC always allows deletion, and TPA depends on the app config. Every other environment,
     * UNKNOWN included, refuses.
     */
    @Override
    public boolean canDeleteKRPCAccount() {
        switch (getAuthenticationEnvironment()) {
            case KRPC:
                return true;
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            default:
                return false;
        }
    }

    /**
     * Needs a valid session whose login type is a main provider type; without one the answer is
     * false whatever the environment. NUIService.getInstance() returns this same singleton.
     */
    public boolean canDeleteAccount() {
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null || !NXToyLoginType.isMainProviderType(session.getType())) {
            return false;
        }
        NUIService instance = NUIService.getInstance();
        NXPAuthenticationEnvironment env = instance.getAuthenticationEnvironment();
        switch (env) {
            case ARENA:
            case KRPC:
            case MINTROCKET:
                return true;
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            default:
                return false;
        }
    }

    /**
     * True only for ARENA, so it is false before the first answer (UNKNOWN).
     */
    @Override
    public boolean canDeleteGlobalAccount() {
        return getAuthenticationEnvironment() == NXPAuthenticationEnvironment.ARENA;
    }

    /**
     * Both conditions must hold. For example, useArena2FA = 1 while the environment resolves to
     * KRPC gives false.
     */
    public boolean isAvailableArena2FA() {
        if (currentService == null) return false;
        NXPAuthenticationEnvironment env = getAuthenticationEnvironment();
        return useArena2FA() && env == NXPAuthenticationEnvironment.ARENA;
    }

    /**
     * The OTP flag counts only in the KRPC or TPA environment. Under ARENA the 2FA path is used
     * instead.
     */
    public boolean isAvailableNexonOTP() {
        if (currentService == null) return false;
        NXPAuthenticationEnvironment env = getAuthenticationEnvironment();
        return useNexonOTP() && (env == NXPAuthenticationEnvironment.KRPC || env == NXPAuthenticationEnvironment.TPA);
    }

    /**
     * Sends the enter request with the carrier codes as numbers but stores the raw strings. For
     * example, "05" and "123" are stored as they are and sent as 5 and 123.
     */
    private void requestEnterToy(@NonNull Activity activity) {
        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        String mnc_str = NXPTelephonyUtil.getMnc(applicationContext);
        String mcc_str = NXPTelephonyUtil.getMcc(applicationContext);
        int mnc = 0, mcc = 0;
        try {
            // Parsing into temporaries and assigning only after both succeed keeps the pair
            // consistent when one of them fails.
            int parsedMnc = (mnc_str == null) ? 0 : Integer.parseInt(mnc_str);
            int parsedMcc = (mcc_str == null) ? 0 : Integer.parseInt(mcc_str);
            mnc = parsedMnc;
            mcc = parsedMcc;
        } catch (Exception e) {
            // both values stay 0 when either one is not a number
        }
        // The raw strings are stored even when they failed to parse or are null.
        pref.setMNC(mnc_str);
        pref.setMCC(mcc_str);
        NXToyEnterToyRequest request = new NXToyEnterToyRequest(mnc, mcc);
        NXToyRequestPostman.getInstance().postRequest(request, nxToyResult -> {
            // The cast assumes the postman always delivers an EnterToyResult for this request.
            EnterToyResult enterToyResult = (EnterToyResult) nxToyResult;
            NXToyErrorCode toyErrorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(enterToyResult.errorCode);
            // Cache the response when the server reports maintenance
            switch (toyErrorCode) {
                case TOYSERVER_TOO_BUSY:
                case TOYSERVER_CONSOLE_MAINTENANCE:
                    // The cache records the current time. requestEnterToyCache replays this answer
                    // for as long as its getNextSendingTime is still in the future.
                    pref.setCacheEnterToyResultJsonString(NXJsonUtil.toJsonString(new EnterToyResultCache(System.currentTimeMillis(), NXJsonUtil.toJsonString(enterToyResult))));
                    ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Set expire millisecond time is " + System.currentTimeMillis() + ", country is " + pref.getCountry());
                    break;
            }
            // Every network answer, successful or not, goes through the same decorator chain and
            // ends in handleEnterToyResult.
            handleEnterToyResultResponse(activity, enterToyResult, this::handleEnterToyResult);
        });
    }

    /**
     * Avoids the network while a maintenance answer is cached. For example, with
     * getNextSendingTime 30000 ms ahead the cached answer is replayed; once that time is reached,
     * the entry is removed and a fresh request is sent.
     */
    private void requestEnterToyCache(@NonNull Activity activity) {
        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        String cache = pref.getCacheEnterToyResultJsonString();

        if (!NXStringUtil.isNullOrBlank(cache)) {
            EnterToyResultCache resultCache = NXJsonUtil.fromObject(cache, EnterToyResultCache.class);
            if (resultCache.getNextSendingTime() > System.currentTimeMillis()) {
                ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Remain response cache expire millisecond time is " + (resultCache.getNextSendingTime() - System.currentTimeMillis()) + ", country is " + NXToyCommonPreferenceController.getInstance().getCountry());
                // return cached response
                NXToyResult result = NXJsonUtil.fromObject(resultCache.getEnterToyResultJsonString(), EnterToyResult.class);
                // Replayed answers go through saveToyBaseInfo and the full chain too, so fields
                // and preferences are refreshed from the cached copy.
                handleEnterToyResultResponse(activity, (EnterToyResult) result, this::handleEnterToyResult);
                return;
            } else {
                // remove expired cache
                pref.removeCacheEnterToyResultJsonString();
            }
        }
        // Connect to network
        requestEnterToy(activity);
    }

    private void handleEnterToyResult(NXToyResult nxToyResult) {
        // Any other result type is rebuilt as an EnterToyResult that keeps only its error code,
        // text and detail, so the callback always gets one type.
        EnterToyResult enterToyResult = nxToyResult instanceof EnterToyResult ?
                (EnterToyResult) nxToyResult : new EnterToyResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);

        // Runs for error answers as well, before the caller is told.
        NXPService.INSTANCE.fetchGtable(null);

        // Clearing the field before calling lets the callback start a new enterToy without its new
        // callback being wiped afterwards.
        EnterToyCallback callback = enterToyCallback;
        enterToyCallback = null;
        if (callback != null) {
            callback.onResult(enterToyResult);
        }
    }

    /**
     * Builds the decorator chain from the innermost listener outward, so the object built last
     * runs first. The run order is exact-alarm prompt, third-party connect, livestream init,
     * network sampling, OTP check, ban check, activity detection, terms/sign-in checks, then the
     * given listener.
     */
    private void handleEnterToyResultResponse(Activity activity, EnterToyResult result, @NonNull NUILegacyListener listener) {
        if (result.result != null) {
            // Saving first means the decorators and getAuthenticationEnvironment see the new
            // service settings.
            saveToyBaseInfo(result.result);
            if (currentService != null) {
                // With buildVer 2, server logging follows the server's logging flag; with any
                // other build version it is always on. The same rule is applied to the second
                // logger below.
                if (currentService.buildVer == 2) {
                    ToyLog.setSendToServer(result.result.enablePlexLogging);
                } else {
                    ToyLog.setSendToServer(true);
                }
                com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setSendToServer(currentService.buildVer != 2 || result.result.enablePlexLogging);
            }
        }

        // The login type is captured before the OTP and ban steps can change the session, and
        // ThirdPartyAccountPreProcess uses this captured value.
        final int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        final NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        final NXToySession session = NXToySessionManager.getInstance().getSession();
        final String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

        // Innermost step. It receives whatever result the outer steps have passed on or replaced.
        NUILegacyListener finalListener = new EnterToyResultHandler(activity, listener);

        // activity detection
        NUILegacyListener activityDetectionServiceListener = innerResult -> {
            // Detection runs only when collection is switched on (value 1) and a notification
            // config exists. The chain then continues from the detection's completion callback
            // instead of right away.
            boolean serviceUseFlag = result.result.service != null && result.result.service.useCollectUserActivity == 1;
            boolean notificationConfigExist = result.result.service != null && result.result.service.userActivityDataPushNotification != null;
            if (serviceUseFlag && notificationConfigExist) {
                NUIUserActivityDetection userActivityDetection = new NUIUserActivityDetection();
                userActivityDetection.requestActivityDetection(
                        activity, result.result.service.userActivityDataPushNotification.getNotificationType(),
                        NXJsonUtil.toJsonString(result.result.service.userActivityDataPushNotification.getChangePoints()),
                        () -> {
                            finalListener.onResult(innerResult);
                            return Unit.INSTANCE;
                        });
            } else {
                finalListener.onResult(innerResult);
            }
        };

        // For a banned user the answer is replaced: the user is signed out, any sign-out error is
        // only logged, and the chain continues with an auth-not-valid result carrying the
        // localized user-info failure text.
        NUILegacyListener banUserServiceListener = new NXPBanUserHandler(activity, (isBanUser, innerResult) -> {
            // is ban user??
            if (isBanUser) {
                // platform signout
                NUIAuth.internalSignOut(internalSignOutErrResult -> {
                    NUIError error = internalSignOutErrResult;
                    ToyLog.d("currentLoginType : " + currentLoginType + ", internalSignOut error: " + error);

                    String errMsg = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_get_userinfo_fail);
                    NXToyErrorCode currentErrorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID;

                    // convert to signout error
                    activityDetectionServiceListener.onResult(new EnterToyResult(currentErrorCode.getCode(), errMsg, errMsg));
                    return null;
                });
            } else {
                activityDetectionServiceListener.onResult(innerResult);
            }
        });

        // Runs before the ban check, so an OTP outcome that replaces the result is what the ban
        // handler receives.
        NUILegacyListener nexonOTPServiceListener = new NexonOTPDecorator(banUserServiceListener, activity.getApplicationContext());

        NUILegacyListener userNetworkQualityMeasurementServiceListener = new UserNetworkQualityMeasurementDecorator(
                nexonOTPServiceListener,
                activity,
                serviceId,
                pref.getAdvertisingId(),
                session.getUserId()
        );

        // Without service data, the livestream step just passes the result on.
        NXPLivestreamUsage livestreamUsage = result.result.service == null ? null : result.result.service.livestreamUsage;
        NUILegacyListener livestreamService = new LivestreamInitializationDecorator(
                activity.getApplicationContext(),
                livestreamUsage,
                userNetworkQualityMeasurementServiceListener
        );

        NUILegacyListener goodGamesService = new ThirdPartyAccountPreProcess(
                activity,
                livestreamService,
                currentLoginType
        );

        // Outermost step; it runs first.
        NUILegacyListener exactAlarmActivateDecorator = new ExactAlarmActivateDecorator(activity, goodGamesService);

        exactAlarmActivateDecorator.onResult(result);
    }

    /**
     * For a successful answer with no valid session but a stored OTP auto sign-in user, asks the
     * server for that user's security state and replaces the result based on it.
     */
    private static class NexonOTPDecorator implements NUILegacyListener {
        private final NUILegacyListener listener;
        private final Context context;

        private NexonOTPDecorator(@NonNull NUILegacyListener listener, Context context) {
            this.listener = listener;
            this.context = context.getApplicationContext();
        }

        @Override
        public void onResult(NXToyResult result) {
            NXToySessionManager sessionManager = NXToySessionManager.getInstance();
            // Errors, and answers that already have a valid session, pass through untouched.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || sessionManager.getValidSession() != null) {
                listener.onResult(result);
                return;
            }

            long otpMemberSn = sessionManager.getOtpUserSession().getMemberSNForAutoSignIn();
            String otpPlatformUserId = sessionManager.getOtpUserSession().getPlatformUserIdForAutoSignIn();
            boolean needOtpAuth = NUIService.getInstance().useNexonOTP() || NUIService.getInstance().useArena2FA();
            // Auto sign-in applies when a stored member serial is non-zero or a stored platform
            // user ID is non-empty; the service must also enable OTP or 2FA.
            boolean needOtpAutoAuth = otpMemberSn != 0L || !NXStringUtil.isNullOrEmpty(otpPlatformUserId);
            if (!needOtpAuth || !needOtpAutoAuth) {
                listener.onResult(result);
                return;
            }

            // Handles both outcomes despite its name. An error becomes an EnterToyResult error,
            // NOT_OTP_USER clears the user and reports auth-not-valid, and any other state reports
            // NEED_OTP_AUTHENTICATION so the caller must run OTP.
            Function1 failCallback = handleNexonOTPResult -> {
                NXToyResult nxToyResult = (NXToyResult) handleNexonOTPResult;
                // The tag marks the result as belonging to the enter request, so listeners further
                // down treat it as one.
                nxToyResult.requestTag = NXToyRequestTag.EnterToy.getValue();
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new EnterToyResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail));
                } else {
                    NXToyGetUserSecurityInfoResult gusResult = (NXToyGetUserSecurityInfoResult) nxToyResult;
                    if (gusResult.result.securityState == NXToyGetUserSecurityInfoResult.SecurityState.NOT_OTP_USER.getValue()) {
                        NXToySessionManager.getInstance().onUpdateUser(null);

                        Context localizedContext = NUILocaleManager.localizedContext(context);
                        String errorText = localizedContext.getString(R.string.npres_get_userinfo_fail);

                        EnterToyResult result1 = new EnterToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.value, errorText, errorText);
                        listener.onResult(result1);
                        return null;
                    }
                    EnterToyResult enterToyResult = new EnterToyResult(NXToyErrorCode.NEED_OTP_AUTHENTICATION.value, "Need to Examplesoft OTP Authentication", "Need to Examplesoft OTP Authentication");
                    listener.onResult(enterToyResult);
                }
                return null;
            };

            String deviceUniqueIdentify = NXPIdentifierUtil.getOtpDeviceIdentifier(context);

            // Arena 2FA identifies the user by platform user ID. The other path uses the member
            // serial plus a freshly generated identifier.
            if (NUIService.getInstance().isAvailableArena2FA()) {
                NXPAuth.INSTANCE.getArenaUserSecurityInfo(otpPlatformUserId, deviceUniqueIdentify, failCallback);
            } else {
                String otpDeviceIdentifier = NXPIdentifierUtil.generateOtpAuthIdentifier();
                NXPAuth.INSTANCE.getUserSecurityInfo(otpDeviceIdentifier, otpMemberSn, deviceUniqueIdentify, failCallback);
            }
        }
    }

    /**
     * Last step before the caller: applies the sign-in and additional-terms rules to a successful
     * answer.
     */
    private static class EnterToyResultHandler implements NUILegacyListener {
        private final WeakReference<Activity> activityRef;
        private final NUILegacyListener listener;

        private EnterToyResultHandler(@NonNull Activity activity, @NonNull NUILegacyListener listener) {
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onResult(@NonNull NXToyResult result) {
            Activity activity = activityRef.get();
            // When the activity is gone, the result passes through unchanged and the terms and
            // not-signed-in checks are skipped.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                listener.onResult(result);
                return;
            }

            final Context context = NUILocaleManager.localizedContext(activity.getApplicationContext());
            final NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
            final NXToySession session = NXToySessionManager.getInstance().getSession();
            final String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

            // For service IDs containing any of these three substrings, the phone-number flag is
            // reset once; the initialized flag keeps it from being reset again.
            if (serviceId != null && (serviceId.contains("1492") || serviceId.contains("1430") || serviceId.contains("1431"))) {
                if (!pref.getIsInitializedHasPhoneNumberFlag()) {
                    pref.removePhoneNumberFlag();
                    pref.setIsInitializedHasPhoneNumberFlag();
                }
            }

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("Initialize Failed.", result.errorCode, result.errorText);
                listener.onResult(result);
                return;
            }

            // A successful answer without a signed-in user is rewritten in place into
            // auth-not-valid, so callers see an error.
            if (session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                ToyLog.d("Handle EnterToyResult. getLoginType() is LoginTypeNotLogined so set 5001 to errorCode.");
                String errorText = context.getString(R.string.npres_get_userinfo_fail);

                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                result.errorText = errorText;
                result.errorDetail = errorText;
                ToyLog.e("Initialized successfully, but not signed in.", result.errorCode, result.errorText);

                listener.onResult(result);
                return;
            }

            // When agreement succeeds, the caller receives a newly built EnterToyResult rather
            // than the server answer.
            NUIAuth.agreeTermsIfHasAdditionalTerms(
                    activity,
                    NXCollectionsUtil.getOrEmptyList(((EnterToyResult) result).result.termsAgree),
                    result1 -> {
                        EnterToyResult resultAdInfo = new EnterToyResult();

                        if (result1.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            listener.onResult(resultAdInfo);
                        } else {
                            ToyLog.e("Additional Terms Agreement Failed.", result1.errorCode, result1.errorText);

                            // Shared by both sign-out paths. After sign-out it reports
                            // auth-not-valid with the localized login-cancel text, whatever the
                            // sign-out outcome.
                            Function1 errCallback = arg -> {
                                String loginCancelMsg = context.getString(R.string.npres_logincancel);
                                resultAdInfo.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                                resultAdInfo.errorText = loginCancelMsg;
                                resultAdInfo.errorDetail = loginCancelMsg;

                                listener.onResult(resultAdInfo);
                                return null;
                            };

                            // PlayNow sessions go through requestSignOut; every other login type
                            // uses internalSignOut.
                            if (session.getType() == NXToyLoginType.LoginTypePlayNow.getValue()) {
                                NUIAuth.requestSignOut(null, errCallback);
                            } else {
                                NUIAuth.internalSignOut(errCallback);
                            }
                        }

                    }
            );
        }
    }

    /**
     * Starts network condition sampling for a share of users set by the server. The chain
     * continues right after starting it and does not wait for the report.
     */
    private static class UserNetworkQualityMeasurementDecorator implements NUILegacyListener {
        private final NUILegacyListener listener;
        private final Context applicationContext;
        private final String serviceId;
        private final String advertisingId;
        private final String npsn;

        private UserNetworkQualityMeasurementDecorator(
                @NonNull NUILegacyListener listener,
                @NonNull Activity activity,
                @NonNull String serviceId,
                @NonNull String advertisingId,
                String npsn) {
            this.listener = listener;
            this.applicationContext = activity.getApplicationContext();
            this.serviceId = serviceId;
            this.advertisingId = advertisingId;
            this.npsn = npsn;
        }

        @Override
        public void onResult(NXToyResult result) {
            // Results of other types are passed on as they are.
            if (!(result instanceof EnterToyResult)) {
                listener.onResult(result);
                return;
            }

            EnterToyResult enterToyResult = (EnterToyResult) result;
            // Joins the three IDs with underscores; for example "svc", "ad" and "7" give
            // "svc_ad_7". A null ID is written as "null" by string concatenation.
            String idList = serviceId + "_" + advertisingId + "_" + npsn;
            float sampleRate;
            // The force flag sets the rate to 100. Otherwise the service's rate is used, or 0 when
            // there is no service data, and a rate of 0 skips the report.
            if (enterToyResult.result.enableForcePingLogging) {
                sampleRate = 100f;
            } else {
                sampleRate = enterToyResult.result.service != null ? enterToyResult.result.service.networkCheckSampleRate : 0f;
            }
            if (sampleRate > 0f) {
                NXPToyPing.reportNetworkCondition(applicationContext, sampleRate, NXLocale.getCountryCode(enterToyResult.result.country), idList);
            }
            listener.onResult(result);
        }
    }

    /**
     * Initializes livestream support when the server sent usage data, and continues the chain only
     * once initialization reports completion.
     */
    private static class LivestreamInitializationDecorator implements NUILegacyListener {
        private final Context context;
        private final NXPLivestreamUsage livestreamUsage;
        private final NUILegacyListener listener;

        private LivestreamInitializationDecorator(
                @NonNull Context context,
                @Nullable NXPLivestreamUsage livestreamUsage,
                @NonNull NUILegacyListener listener) {
            this.context = context;
            this.livestreamUsage = livestreamUsage;
            this.listener = listener;
        }

        @Override
        public void onResult(@NonNull NXToyResult result) {
            if (livestreamUsage == null) {
                listener.onResult(result);
                return;
            }

            NUILivestream.INSTANCE.initialize(
                    context,
                    livestreamUsage,
                    NXPDevice.getCountry().getCountryCode(),
                    NXPDevice.getLocale().getLocaleCode(),
                    () -> listener.onResult(result)
            );
        }
    }

    /**
     * Connects the game-services account before going on, for Game Center logins and for Google
     * logins when the fast-login option is set.
     */
    private static class ThirdPartyAccountPreProcess implements NUILegacyListener {
        private final NUILegacyListener listener;
        private final int currentLoginType;
        private final WeakReference<Activity> activityRef;

        private ThirdPartyAccountPreProcess(
                @NonNull Activity activity,
                @NonNull NUILegacyListener listener,
                int currentLoginType) {
            this.listener = listener;
            this.currentLoginType = currentLoginType;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(@NonNull NXToyResult result) {
            if (currentLoginType == NXToyLoginType.LoginTypeGameCenter.getValue() ||
                    isFastLogin(currentLoginType)) {
                Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    listener.onResult(result);
                    return;
                }

                // The connect outcome is ignored; the chain continues with the original result
                // either way.
                NXPGameCenterManager.getInstance().connect(activity, ignored -> listener.onResult(result));
            } else {
                listener.onResult(result);
            }
        }

        /**
         * A Google login counts as fast login only when the option to use Google sign-in instead
         * of the other ID login is on.
         */
        private boolean isFastLogin(int currentLoginType) {
            boolean fastLoginService = NXPOptionManager.getInstance().getOptions().isGoogleSignInInsteadOfGcidLogin();
            return currentLoginType == NXToyLoginType.LoginTypeGoogle.getValue() && fastLoginService;
        }
    }

    /**
     * Checks game-server maintenance. A missing session is reported before an empty server code,
     * and both failures are answered at once without a request.
     */
    public void checkMaintenance(@NonNull Context context, @NonNull String gameServerCode, @NonNull NUIService.CheckMaintenanceCallback callback) {
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        Context localizedContext = NUILocaleManager.localizedContext(context);
        if (session == null) {
            String errorMessage = localizedContext.getString(R.string.npres_get_userinfo_fail);
            CheckMaintenanceResult checkMaintenanceResult = new CheckMaintenanceResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage);
            callback.onResult(checkMaintenanceResult);
            return;
        }

        if (NXStringUtil.isNullOrEmpty(gameServerCode)) {
            String errorMessage = localizedContext.getString(R.string.npres_check_maintenance_invalid_game_server_code);
            CheckMaintenanceResult checkMaintenanceResult = new CheckMaintenanceResult(NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.getCode(), errorMessage);
            callback.onResult(checkMaintenanceResult);
            return;
        }

        // The code is stored globally before the request, so it stays set even if the request
        // fails.
        Games.getInstance().setGameServerCode(gameServerCode);

        // set Request
        NXPCheckMaintenanceRequest request = new NXPCheckMaintenanceRequest();
        NXPBoltRequestPostmanCache.getInstance().postRequest(request, gameServerCode, nxToyResult -> {
            // Results of any other type are rebuilt keeping only their error code and text.
            CheckMaintenanceResult checkMaintenanceResult = (nxToyResult instanceof CheckMaintenanceResult) ?
                    (CheckMaintenanceResult) nxToyResult : new CheckMaintenanceResult(nxToyResult.errorCode, nxToyResult.errorText);
            callback.onResult(checkMaintenanceResult);
        });
    }

    /**
     * Copies the service settings into fields and preferences; each numeric flag becomes true only
     * when it equals 1. Service preferences are written only when service data is present, so the
     * previously stored values stay otherwise.
     */
    private void saveToyBaseInfo(EnterToyResult.ResultSet result) {
        ToyLog.d("Save enterToyResult.");
        currentService = result.service;
        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        if (currentService != null) {
            pref.setServiceTitle(currentService.title);
            pref.setLoginUIType(currentService.loginUIType);
            pref.setNxkATL(currentService.nxkATL);
            pref.setServiceClientId(currentService.clientId);

            pref.setUseMemberships(NXJsonUtil.toJsonString(currentService.useMemberships));

            pref.setPolicyApiVer(currentService.policyApiVer);
            pref.setTermsApiVer(currentService.termsApiVer);

            pref.setUseTPA(currentService.useTPA == 1);
            pref.setUseGbNpsn(currentService.useGbNpsn == 1);
            pref.setUseGbKrpc(currentService.useGbKrpc == 1);
            pref.setUseGbArena(currentService.useGbArena == 1);
            pref.setUseGbJppc(currentService.useGbJppc == 1);
            pref.setUseMintrocket(currentService.useMintrocket == 1);
            pref.setUseGamania(currentService.useGamania == 1);
            pref.setUseBanDialog(currentService.useToyBanDialog == 1);
            pref.setNkMemberAccessCode(currentService.nkMemberAccessCode);
            pref.setUseArenaCSByRegion(currentService.useArenaCSByRegion == 1);
            pref.setUsePlayNow(currentService.usePlayNow == 1);

            // Uses the context stored by enterToy.
            NUIUserActivitySharedPreference userActivitySharedPreference = new NUIUserActivitySharedPreference(applicationContext);
            userActivitySharedPreference.setEnableActivityDetection(currentService.useCollectUserActivity == 1);
        }

        inSign = result.insign;

        // Toy Ending Banner
        NXToyBanner endingBanner = result.endBanner;
        // A missing banner leaves any previously stored banner in place.
        if (endingBanner != null) {
            pref.setEndingBanner(NXJsonUtil.toJsonString(endingBanner));
        }
        final String country = result.country;
        if (NXStringUtil.isNotEmpty(country)) {
            // The country preference is written only while the init flag is empty, and the initial
            // country only while it is empty; the flag is updated on every answer. For example, a
            // first answer "JP" sets all three, and a later "US" changes only the flag.
            if ("".equals(pref.getInitCountryFlag())) pref.setCountry(country);
            if ("".equals(pref.getInitialCountry()))
                pref.setInitialCountry(country);
            pref.setInitCountryFlag(country);
        }
        pref.setUserArenaRegion(result.userArenaRegion);
        // Resolved from the service just stored. For this environment the CI option is switched
        // off and saved back.
        if (getAuthenticationEnvironment() == NXPAuthenticationEnvironment.MINTROCKET) {
            NXPOptions options = NXPOptionManager.getInstance().getOptions();
            options.setUseNexonCI(false);
            NXPOptionManager.getInstance().setOptions(options);
        }
    }

    /**
     * Resolves the environment from the stored flags in a fixed order: two single-provider flags
     * first, then the global flags, then TPA. For example, useGbNpsn = 1 and useGbKrpc = 1 with no
     * region lock on a Japan device, useGbJppc = 0 and useGbArena = 1, gives ARENA.
     */
    @Override
    @NonNull
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        if (currentService == null) {
            ToyLog.e("service information not found");
            return NXPAuthenticationEnvironment.UNKNOWN;
        }

        if (currentService.useGamania == 1) {
            return NXPAuthenticationEnvironment.GAMANIA;
        } else if (currentService.useMintrocket == 1) {
            return NXPAuthenticationEnvironment.MINTROCKET;
        }

        if (currentService.useGbNpsn == 1) {
            com.callalin.core_ktx.localization.NXPLocale.COUNTRY currentLocaleCountry = NXPDevice.getCountry();
            // Region lock makes KRPC win whatever the device country; without it, the device must
            // report Korea.
            if (currentService.useGbKrpc == 1 && (currentService.useRegionLock == 1 || currentLocaleCountry == com.callalin.core_ktx.localization.NXPLocale.COUNTRY.Korea)) {
                return NXPAuthenticationEnvironment.KRPC;
            } else if (currentService.useGbJppc == 1 && (currentService.useRegionLock == 1 || currentLocaleCountry == com.callalin.core_ktx.localization.NXPLocale.COUNTRY.Japan)) {
                return NXPAuthenticationEnvironment.JPPC;
            } else if (currentService.useGbArena == 1) {
                return NXPAuthenticationEnvironment.ARENA;
            }
            ToyLog.d("enterToy server response, " +
                    "useGbKrpc:" + currentService.useGbKrpc +
                    ", useGbJppc:" + currentService.useGbJppc +
                    ", useGbArena:" + currentService.useGbArena +
                    ", useMintrocket:" + currentService.useMintrocket +
                    ", membershipList:" + currentService.useMemberships);
            // Global mode with none of the three flags usable falls back to TOYNPSN after logging
            // the flags.
            return NXPAuthenticationEnvironment.TOYNPSN;
        }
        if (currentService.useTPA == 1) {
            return NXPAuthenticationEnvironment.TPA;
        }
        return NXPAuthenticationEnvironment.TOYNPSN;
    }

    /**
     * Entry point. The callback and context are stored first because every later step uses them,
     * and the advertising ID must be cached before the request, since the network-sampling step
     * reads it from preferences.
     */
    public void enterToy(@NonNull Activity activity, NUIService.EnterToyCallback enterToyCallback) {
        this.enterToyCallback = enterToyCallback;

        applicationContext = activity.getApplicationContext();
        // When the app config asks for it, the stored user is cleared, so the answer is checked as
        // not signed in.
        if (NXPApplicationConfigManager.getInstance().getDeleteUserOnInitialize()) {
            NXToySessionManager.getInstance().onUpdateUser(null);
        }

        if (NXStringUtil.isNotEmpty(NXAdsUtil.getCachedAdvertisingId())) {
            requestEnterToyCache(activity);
            return;
        }

        // The callback ignores whether fetching the ID succeeded and always goes on to the cache
        // check.
        NXAdsUtil.getAdvertisingIdAfterCaching(applicationContext, nxToyAdIdResult -> requestEnterToyCache(activity));
    }

    public NXPLorralorUsage getLorralorUsage() {
        // Without data, a new all-zero usage object is returned on each call instead of null.
        return currentService != null && currentService.lorralorUsage != null ? currentService.lorralorUsage : new NXPLorralorUsage(0, 0, 0);
    }

    @NonNull
    @Override
    public String getAppAppAuthLoginIconUrl() {
        // Never null; an empty string means no icon URL.
        return currentService != null && currentService.appAppAuthLoginIconUrl != null ? currentService.appAppAuthLoginIconUrl : "";
    }

    /**
     * Asks once for the exact-alarm permission when the service enables it, and continues the
     * chain only after the dialog is dismissed.
     */
    private static class ExactAlarmActivateDecorator implements NUILegacyListener {
        private final WeakReference<Activity> activityWeakReference;
        private final NUILegacyListener listener;

        public ExactAlarmActivateDecorator(@NonNull Activity activity, @NonNull NUILegacyListener listener) {
            activityWeakReference = new WeakReference<>(activity);
            this.listener = listener;
        }

        /**
         * Fills the single placeholder of the permission text with a name chosen first by the
         * authentication environment and then by device locale.
         */
        private String getExactAlamMainMessage(Context localizedContext) {
            NXPAuthenticationEnvironment authenticationEnvironment = NXPService.INSTANCE.getAuthenticationEnvironment();

            String comapnyName;
            if (NXPAuthenticationEnvironment.GAMANIA == authenticationEnvironment) {
                comapnyName = "Samplegames";
            } else if (NXPAuthenticationEnvironment.MINTROCKET == authenticationEnvironment) {
                comapnyName = localizedContext.getString(R.string.npres_mintrocket_word);
            } else if (NXPLocale.LOCALE.JA_JP == (NXPDevice.getLocale())) {
                comapnyName = "エグザンプルソフト";
            } else {
                comapnyName = localizedContext.getString(R.string.npres_default_company_name);
            }

            return String.format(localizedContext.getString(R.string.npres_exact_alarm_permission_desc), comapnyName);
        }

        @NonNull
        private static SpannableStringBuilder getSpannableStringBuilder(String message, String subMessage, String buttonText) {
            SpannableStringBuilder builder = new SpannableStringBuilder(message + "\n\n" + subMessage);

            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
            int startIndex = builder.toString().indexOf(subMessage);
            int endIndex = startIndex + subMessage.length();
            builder.setSpan(sizeSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            UnderlineSpan underlineSpan = new UnderlineSpan();
            int startIndex2 = builder.toString().indexOf(buttonText);
            int endIndex2 = startIndex2 + buttonText.length();
            builder.setSpan(underlineSpan, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(boldSpan, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        @Override
        public void onResult(@NonNull NXToyResult result) {
            // A result of another type keeps 0 here, which later skips the dialog.
            int useExactAlarmActivation = 0;
            if (result instanceof EnterToyResult) {
                EnterToyResult enterToyResult = (EnterToyResult) result;
                NXToyService service = enterToyResult.result.service;
                if (service == null) {
                    listener.onResult(result);
                    return;
                }
                useExactAlarmActivation = service.useExactAlarmActivation;
            }

            Activity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                listener.onResult(result);
                return;
            }

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            boolean isExactAlarmChecked = NXToyCommonPreferenceController.getInstance().getExactAlarmChecked();

            boolean isHpePlatform = NXPGooglePlayGamesUtil.isHpePlatform(activity.getApplicationContext());

            // The prompt is skipped on the HPE platform, when the service flag is not 1, and below
            // API 31, where the permission check below does not exist.
            if (isHpePlatform || useExactAlarmActivation != 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                listener.onResult(result);
                return;
            }

            boolean setCanScheduleExactAlarms = alarmManager.canScheduleExactAlarms();
            // Shown at most until a dismissal has been recorded, and never when the permission is
            // already granted.
            if (isExactAlarmChecked || setCanScheduleExactAlarms) {
                listener.onResult(result);
                return;
            }

            Context localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());
            String message = getExactAlamMainMessage(localizedContext);
            final String subMessage = "※" + " " + localizedContext.getString(R.string.npres_exact_alarm_permission_desc_sub);

            final String buttonText = localizedContext.getString(R.string.npres_exact_alarm_permission_desc_highlight);
            SpannableStringBuilder spannableBuilder = getSpannableStringBuilder(message, subMessage, buttonText);

            NUIAlertDialog dialog = new NUIAlertDialog(activity);
            dialog.setSpannable(spannableBuilder);
            // The positive button only opens the system settings screen. The chain continues from
            // the dismiss listener, not from this button.
            dialog.setPositiveButton(localizedContext.getString(R.string.npterms_agree_btn), new NUIClickListener() {
                @Override
                protected void onSwallowClick(@NonNull View v) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });
            dialog.setNegativeButton(localizedContext.getString(R.string.npterms_disagree_btn), null);
            // Any dismissal, from either button or otherwise, marks the prompt as checked and
            // resumes the chain.
            dialog.setOnDismissListener(innerDialog -> {
                NXToyCommonPreferenceController.getInstance().setExactAlarmChecked(true);
                listener.onResult(result);
            });
            dialog.create();
            dialog.show();
        }
    }

    /**
     * True once an answer with service data has been saved.
     */
    public boolean isLoaded() {
        return currentService != null;
    }

    /**
     * Receives either an immediate validation error or the server's maintenance answer.
     */
    public interface CheckMaintenanceCallback {
        void onResult(CheckMaintenanceResult result);
    }
}

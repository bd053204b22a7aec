package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.inappaccount.NXPInAppAccount;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPDeviceListener;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXPRecoverUserRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.settings.NXPOptionManager;
import com.callalin.platform.stat.NXPAnalyticsListener;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys;
import com.callalin.platform.ui.analytics.livestream.NUILivestream;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.auth.guestmigration.NPDataBackupDialog;
import com.callalin.platform.ui.auth.guestmigration.NPDataRestoreDialog;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.facebook.NPFacebook;
import com.callalin.platform.ui.auth.provider.kr.view.NPGetNexonSNDialog;
import com.callalin.platform.ui.auth.provider.kr.view.NPNXComUserAuthWebDialog;
import com.callalin.platform.ui.auth.provider.google.NPGoogleGame;
import com.callalin.platform.ui.auth.sns.NPShareDialog;
import com.callalin.platform.ui.auth.sns.NXPGameCenterManager;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.auth.turnstile.NUITurnstile;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.policy.NXPPolicyManager;
import com.callalin.platform.ui.promotion.NUIPromotion;
import com.callalin.platform.ui.policy.openapi.NPNexonOpenApiPolicy;
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.push.NUIDeviceNotificationSettings;
import com.callalin.platform.ui.push.NUIFcmUtil;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.push.NUIPushPolicies;
import com.callalin.platform.ui.security.device.NUITrustedDevice;
import com.callalin.platform.ui.security.otp.OtpProvider;
import com.callalin.platform.ui.service.NUIService;
import com.callalin.platform.ui.support.input.NUIGameInputManager;
import com.callalin.platform.ui.support.input.NUIGameInputResultListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.File;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl;
import kr.co.callalin.npaccount.auth.inappaccount.NPInAppAccount;
import kr.co.callalin.npaccount.auth.playnow.NXPPlayNowSelector;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPromotionRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPublicIPRequest;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterServiceRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult;
import kr.co.callalin.npaccount.auth.result.NPGameInputResult;
import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult;
import kr.co.callalin.npaccount.auth.result.NPInAppLoginResult;
import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.result.NXPToyAccountSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXPToyIDFVResult;
import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.NXToyLocatedCountryResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyVerifyHumanResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo;
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCustomWebViewManager;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.cart.NPCart;
import kr.co.callalin.npaccount.cart.NPCartItem;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.coupon.NPCoupon;
import kr.co.callalin.npaccount.coupon.NPRedeemCouponInfo;
import kr.co.callalin.npaccount.coupon.NPWebRedeemCouponInfo;
import kr.co.callalin.npaccount.crashlytics.NXPCrashlytics;
import kr.co.callalin.npaccount.eventkeys.NPAdjustAdRevenue;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.games.input.NPGameInputMap;
import kr.co.callalin.npaccount.games.result.NPDeleteCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NPPutCloudSaveResult;
import kr.co.callalin.npaccount.games.stats.NPPlayerGameEvent;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPDeleteCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPDeliverOoapEntitlementListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPEventBuilderListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPGameInputMapChangedListener;
import kr.co.callalin.npaccount.listener.NPGameInputResultListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListenerKt;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPGetNexonOpenApiPolicyListener;
import kr.co.callalin.npaccount.listener.NPGetOoapEntitlementsListener;
import kr.co.callalin.npaccount.listener.NPInAppLoginListener;
import kr.co.callalin.npaccount.listener.NPInstantMessageListener;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPPutCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPRequestPermissionsListener;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPDeviceNotificationStatusListener;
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
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.livestream.result.NPInstantMessageResult;
import kr.co.callalin.npaccount.lorralor.MTKSDK;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;
import kr.co.callalin.npaccount.obd.NPObd;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckBuildVersionResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceProgressListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceVersionResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceDownloadedListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceProgressListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdGetExecutionInfoResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdValidateResourceProgressListener;
import kr.co.callalin.npaccount.plate.NPBasePlate;
import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult;
import kr.co.callalin.npaccount.promotion.NPEventBuilder;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.promotion.model.NPEventBuilderInfo;
import kr.co.callalin.npaccount.promotion.model.NPQRCodeInfo;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.push.NPGetPushPolicyResult;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushInitializeResult;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.screenshot.NPScreenshot;
import kr.co.callalin.npaccount.screenshot.NPUploadScreenshotInfo;
import kr.co.callalin.npaccount.security.NPNexonGameSecurity;
import kr.co.callalin.npaccount.security.NPNgsFactory;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.npaccount.stats.result.NPAnalyticsResult;
import kr.co.callalin.npaccount.store.NPStore;
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager;
import kr.co.callalin.npaccount.util.NPRuntimeEnvironment;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.android.ui.board.NPShowTodayDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The facade the game calls: one instance a process. It keeps the application context and the
 * latest Activity it was given, and hands every call to the class that does the work.
 */
public class NPAccount {

	private static final String ESSENTIAL_WEB_TAG = "NexonEssentialWeb";
	private static final String PROMOTION_TAG = "NXPPromotion";

	private static volatile NPAccount instance;

	@NonNull
	private final Context applicationContext;
	@NonNull
	private WeakReference<Activity> activityRef = new WeakReference<>(null);

	private NPAccount(@NonNull Context context) {
		this.applicationContext = context.getApplicationContext();
	}

	/**
	 * The one instance. An Activity passed here becomes the one the context-free calls use.
	 */
	@NonNull
	public static NPAccount getInstance(@NonNull Context context) {
		if (instance == null) {
			synchronized (NPAccount.class) {
				if (instance == null) {
					instance = new NPAccount(context);
				}
			}
		}
		if (context instanceof Activity) {
			instance.activityRef = new WeakReference<>((Activity) context);
		}
		return instance;
	}

	@Nullable
	private Activity getActivity() {
		return activityRef.get();
	}

	//region start-up and configuration

	/**
	 * Starts the SDK: the sign-in providers, the capture kit, the store (its ticket and vendor) and
	 * the in-app account cache, then the enterToy call whose answer comes back as the result.
	 */
	public void initialize(@NonNull Activity activity, @Nullable NXPToyInitializeListener listener) {
		activityRef = new WeakReference<>(activity);
		NXPProviderManager.getInstance().initialize(activity);
		MTKSDK.INSTANCE.initialize(activity);
		NXPInAppAccount.INSTANCE.initialize(applicationContext);
		NPInAppAccount.getInstance();
		new NPStore().initializeIAP(activity);

		NUIService.getInstance().enterToy(activity, result -> {
			if (listener != null) {
				listener.onResult(new NXPToyInitialInfoResult(result.errorCode, result.errorText, result.errorDetail));
			}
		});
	}

	public boolean setServiceKey(@NonNull String serviceKey) {
		NXPToyApplicationConfig config = new NXPToyApplicationConfig(NXPApplicationManager.getInstance());
		if (!config.setServiceKey(serviceKey)) {
			return false;
		}
		NXPApplicationConfigManager.getInstance().setApplicationConfig(config);
		return true;
	}

	public void setOptions(@NonNull NPOptions options) {
		NXPOptionManager.getInstance().setOptions(options.toNXPOptions());
	}

	@NonNull
	public NPOptions getOptions() {
		return NPOptions.fromNXPOption(NXPOptionManager.getInstance().getOptions());
	}

	public String getServiceId() {
		return NXPApplicationConfigManager.getInstance().getServiceId();
	}

	public String getServiceKey() {
		return NXPApplicationConfigManager.getInstance().getServiceKey();
	}

	public String getStoreType() {
		return NXPApplicationConfigManager.getInstance().getStoreType();
	}

	public String getUUID() {
		return NXToyCommonPreferenceController.getInstance().getUUID();
	}

	@NonNull
	public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
		return NUIService.getInstance().getAuthenticationEnvironment();
	}

	public void getServiceInfo(@NonNull NPListener listener) {
		NXToyService service = NUIService.getInstance().getCurrentService();
		if (service == null) {
			listener.onResult(new NXToyServiceInfoResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "service information not found", ""));
			return;
		}
		NXToyServiceInfoResult result = new NXToyServiceInfoResult();
		result.result = service;
		listener.onResult(result);
	}

	/**
	 * Takes the signed-in account out of the service, then signs it out on this device.
	 */
	public void unregisterService(@NonNull NPListener listener) {
		NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterServiceRequest(), result -> {
			if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				listener.onResult(result);
				return;
			}
			NUIAuth.INSTANCE.internalSignOut(error -> {
				listener.onResult(toResult(error, 0));
				return Unit.INSTANCE;
			});
		});
	}

	public boolean canDeleteAccount() {
		return NUIService.getInstance().canDeleteAccount();
	}

	/**
	 * Asks whether the game server named by serviceCode is under maintenance; the maintenance data
	 * is null when it is open.
	 */
	public void checkMaintenance(@NonNull String serviceCode, @NonNull NXPCheckMaintenanceListener listener) {
		NUIService.getInstance().checkMaintenance(applicationContext, serviceCode, result -> {
			NXPCheckMaintenanceResult checkResult = new NXPCheckMaintenanceResult(result.errorCode, result.errorText, result.errorDetail);
			if (result.result.maintenanceInfo != null) {
				checkResult.result.maintenanceData = new NXPToyServiceMaintenanceData(result.result.maintenanceInfo);
			}
			listener.onResult(checkResult);
		});
	}

	@NonNull
	public NPRuntimeEnvironment getRuntimeEnvironment(@NonNull Activity activity) {
		return NPRuntimeEnvironment.detect(activity);
	}

	public boolean isGPGEmulator(@NonNull Activity activity) {
		return NXPDevice.isHpe(activity);
	}

	public void getAdvertisingId(@NonNull NPListener listener) {
		NXAdsUtil.getAdvertisingIdAfterCaching(applicationContext, listener::onResult);
	}

	public void getAppSetID(@NonNull NXPToyIDFVListener listener) {
		NXPDevice.queryAppSetId(applicationContext, new NXPDeviceListener() {
			@Override
			public void onSuccessGetAppSetId(int scope, String id) {
				NXPToyIDFVResult result = new NXPToyIDFVResult();
				result.result.appSetId = id;
				result.result.scope = scope;
				listener.onResult(result);
			}

			@Override
			public void onFailureGetAppSetId(int code, String message) {
				listener.onResult(new NXPToyIDFVResult(code, message == null ? "" : message, ""));
			}
		});
	}

	/**
	 * The address the server sees the device at.
	 */
	public void getPublicIP(@NonNull NPListener listener) {
		NXToyRequestPostman.getInstance().postRequest(new NXToyGetPublicIPRequest(), listener::onResult);
	}

	/**
	 * Whether the error means the server no longer takes the signed-in account (unknown account,
	 * rejected or expired token), so the game has to sign in again.
	 */
	public boolean isAuthCrashError(int errorCode) {
		return errorCode == NXToyErrorCode.INVALID_NPSN.getCode() || errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()
				|| errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode();
	}

	/**
	 * The host Activity hands its results on: to the screens that wait for them (sign-in
	 * providers, permission settings) and the capture kit.
	 */
	public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
		NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
		NUIRuntimePermission.INSTANCE.onActivityResult(activity, requestCode);
		MTKSDK.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		NUIRuntimePermission.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		MTKSDK.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	//endregion

	//region country and locale

	public void setCountry(@NonNull NXPLocale.COUNTRY country) {
		NXPDevice.setCountry(country);
	}

	@NonNull
	public NXPLocale.COUNTRY getCountry() {
		return NXPDevice.getCountry();
	}

	public String getCountryLetterCode() {
		return NXPDevice.getCountry().getCountryCode();
	}

	public void setLocale(@NonNull NXPLocale.LOCALE locale) {
		NXPDevice.setLocale(locale);
	}

	@NonNull
	public NXPLocale.LOCALE getLocale() {
		return NXPDevice.getLocale();
	}

	public String getLocaleLetterCode() {
		return NXPDevice.getLocale().getLocaleCode();
	}

	/**
	 * The country the server places the device in, with its calling code; the device's own country
	 * when the server can't be reached (the error is kept).
	 */
	public void loadLocatedCountry(@NonNull NPListener listener) {
		NUILocaleManager.loadLocatedCountry(applicationContext, (error, country, countryCodeNumber) -> {
			NXToyLocatedCountryResult result = new NXToyLocatedCountryResult(error.getErrorCode(),
					error.getErrorText() == null ? "" : error.getErrorText(),
					error.getErrorDetail() == null ? "" : error.getErrorDetail());
			result.result.country = country;
			result.result.countryCodeNumber = countryCodeNumber;
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	//endregion

	//region account

	/**
	 * Shows the login selector of the service (or signs in at once when the last login can be
	 * reused).
	 */
	public void login(@NonNull Activity activity, @NonNull NPListener listener) {
		activityRef = new WeakReference<>(activity);
		NXToyAuthManager.getInstance().showDefaultLoginSelector(activity, cachingInAppAccount(listener));
	}

	/**
	 * The listener of a sign-in: a signed-in account goes into the in-app account cache first when
	 * the game turned auto caching on.
	 */
	private NPListener cachingInAppAccount(@NonNull NPListener listener) {
		return result -> {
			if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
				NPInAppAccount.getInstance().saveValidSessionForInAppAccountCacheIfAutoCacheEnabled();
			}
			listener.onResult(result);
		};
	}

	public void logout(@NonNull NPListener listener) {
		NUIAuth.INSTANCE.internalSignOut(error -> {
			listener.onResult(toResult(error, NXToyRequestTag.Logout.getValue()));
			return Unit.INSTANCE;
		});
	}

	public void signOut(@NonNull Activity activity, @NonNull NPSignOutListener listener) {
		NUIAuth.signOut(activity, error -> {
			listener.onResult(toResult(error, NXToyRequestTag.Logout.getValue()));
			return Unit.INSTANCE;
		});
	}

	public int getLoginType() {
		return NXToySessionManager.getInstance().getSession().getType();
	}

	public void showAccountMenu(@NonNull Activity activity, @NonNull NPListener listener) {
		NXToyAuthManager.getInstance().showAccountMenu(activity, listener);
	}

	public void deleteAccount(@NonNull Activity activity, @NonNull NPListener listener) {
		NUIAuth.INSTANCE.deleteAccount(activity, error -> {
			listener.onResult(toResult(error, 0));
			return Unit.INSTANCE;
		});
	}

	public boolean signUp(@NonNull Activity activity, @Nullable NPCloseListener listener) {
		return NUIAuth.INSTANCE.signUp(activity, () -> {
			onClose(listener);
			return Unit.INSTANCE;
		});
	}

	public boolean findAccountID(@NonNull Activity activity, @Nullable NPCloseListener listener) {
		return NUIAuth.INSTANCE.findAccountID(activity, () -> {
			onClose(listener);
			return Unit.INSTANCE;
		});
	}

	public boolean resetPassword(@NonNull Activity activity, @Nullable NPCloseListener listener) {
		return NUIAuth.INSTANCE.resetPassword(activity, () -> {
			onClose(listener);
			return Unit.INSTANCE;
		});
	}

	public void verifyParentalIdentity(@NonNull Activity activity, @NonNull NPVerifyParentalIdentityListener listener) {
		NUIAuth.INSTANCE.verifyParentalIdentity(activity, new NUIAuth.VerifyParentalIdentityCallback() {
			@Override
			public void onSuccess(@NonNull String iivKey) {
				NPVerifyParentalIdentityResult result = new NPVerifyParentalIdentityResult();
				result.result.iivKey = iivKey;
				listener.onResult(result);
			}

			@Override
			public void onFailure(@NonNull NUIError error) {
				listener.onResult(new NPVerifyParentalIdentityResult(error.getCode(), error.getMessage(), error.getDetail()));
			}
		});
	}

	/**
	 * Shows the human check; on success the result carries the token the check gave.
	 */
	public void verifyHuman(@NonNull Activity activity, @Nullable NPListener listener) {
		new NUITurnstile().showTurnstileDialog(activity, cfToken -> {
			if (listener != null) {
				NXToyVerifyHumanResult result = new NXToyVerifyHumanResult();
				result.result.cfToken = cfToken;
				listener.onResult(result);
			}
		}, (errorCode, errorMessage) -> {
			if (listener != null) {
				listener.onResult(new NXToyVerifyHumanResult(errorCode, errorMessage, ""));
			}
		});
	}

	public void showInAppAccountDialog(@NonNull Activity activity, @NonNull NPInAppLoginListener listener) {
		NPInAppAccount.getInstance().showInAppAccountDialog(activity, result -> {
			NXPToyAccountState accountState = NXPToyAccountState.Unknown;
			NXPToyNsrrsPenaltyInfo penaltyInfo = null;
			if (result instanceof ToyLoginResult) {
				ToyLoginResult loginResult = (ToyLoginResult) result;
				accountState = NXPToyAccountState.valueOf(loginResult.result.loginResultType);
				if (loginResult.result.nsrrsPenaltyInfo != null) {
					penaltyInfo = new NXPToyNsrrsPenaltyInfo();
					penaltyInfo.releaseToken = loginResult.result.nsrrsPenaltyInfo.releaseToken;
				}
			}
			listener.onResult(new NPInAppLoginResult(result.errorCode, result.errorText, result.errorDetail, accountState, penaltyInfo));
		});
	}

	public boolean setInAppAccountDisplayName(@NonNull String displayName) {
		return NPInAppAccount.getInstance().setInAppAccountDisplayName(displayName);
	}

	public void showPlayNowCode(@NonNull Activity activity, @Nullable NPCloseListener listener) {
		new NXPPlayNowSelector().showPlayNowCode(activity, () -> onClose(listener));
	}

	public void showMyAccount(@NonNull Activity activity, @NonNull String title) {
		NPBasePlate.showMyAccount(activity, title);
	}

	/**
	 * A backup code of the signed-in guest account, with the time it expires.
	 */
	public void getGuestBackupCode(@NonNull NXPToyCreateMGTokenListener listener) {
		NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), result -> listener.onResult(
				result instanceof NXToyCreateMGTokenResult ? (NXToyCreateMGTokenResult) result
						: new NXToyCreateMGTokenResult(result.errorCode, result.errorText, result.errorDetail)));
	}

	public void validateGuestBackupCode(@NonNull String backupCode, @NonNull NPListener listener) {
		NXToyRequestPostman.getInstance().postRequest(new NXToyValidateMGTokenRequest(backupCode), listener::onResult);
	}

	/**
	 * Restores the guest account of the backup code; the session becomes that account.
	 */
	public void restoreGuestData(@NonNull String backupCode, @NonNull NXPToyRestoreGuestDataListener listener) {
		NXToyRequestPostman.getInstance().postRequest(new NXToyMigrationRequest(backupCode), result -> {
			if (!(result instanceof NXToyMigrationResult)) {
				listener.onResult(new NXToyMigrationResult(result.errorCode, result.errorText, result.errorDetail));
				return;
			}
			NXToyMigrationResult migrationResult = (NXToyMigrationResult) result;
			if (migrationResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
				NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
						.setNpToken(migrationResult.result.npToken)
						.setUserId(migrationResult.result.guid)
						.setLoginType(NXToyLoginType.LoginTypeGuest.getValue())
						.build());
			}
			listener.onResult(migrationResult);
		});
	}

	public void showDataBackup(@NonNull Activity activity, @NonNull NPListener listener) {
		showDataBackup(activity, null, listener);
	}

	/**
	 * Shows the guest account's backup code; when none can be made, the screen shows why. The
	 * result reaches the listener when the screen closes.
	 */
	public void showDataBackup(@NonNull Activity activity, @Nullable String title, @NonNull NPListener listener) {
		getGuestBackupCode(result -> {
			NPDataBackupDialog dialog = result.errorCode == NXToyErrorCode.SUCCESS.getCode()
					? NPDataBackupDialog.newInstance(activity, title, result.result.mgToken, result.result.expireDate)
					: NPDataBackupDialog.newInstanceForDescription(activity, title, result.errorText);
			dialog.setResultInfo(listener::onResult, result);
			dialog.showDialog(activity, "NPDataBackupDialog");
		});
	}

	public void showDataRestore(@NonNull Activity activity, @NonNull NPListener listener) {
		showDataRestore(activity, null, listener);
	}

	public void showDataRestore(@NonNull Activity activity, @Nullable String title, @NonNull NPListener listener) {
		NPDataRestoreDialog dialog = NPDataRestoreDialog.newInstance(activity, title);
		dialog.setResultListener(listener::onResult);
		dialog.showDialog(activity, "NPDataRestoreDialog");
	}

	/**
	 * The user's profile on the SNS of snsType, as its provider gives it; UNSUPPORTED when the app
	 * carries no provider of that type.
	 */
	public void getSnsUserInfo(int snsType, @NonNull Activity activity, @NonNull NPListener listener) {
		NPAuthPlugin provider = snsProvider(snsType, listener);
		if (provider != null) {
			provider.getUserInfo(activity, toAuthListener(listener));
		}
	}

	/**
	 * The share screen with the subject, the message and the link (extra info); the user picks
	 * where to share from the services it lists.
	 */
	public void commonShare(@NonNull Activity activity, int shareType, String subject, String message, String extraInfo) {
		commonShare(activity, shareType, subject, message, extraInfo, null);
	}

	public void commonShare(@NonNull Activity activity, int shareType, String subject, String message, String extraInfo, @Nullable NPListener listener) {
		NPShareDialog dialog = NPShareDialog.newInstance(activity, subject, message, extraInfo);
		if (listener != null) {
			dialog.setResultListener(listener::onResult);
		}
		dialog.showDialog(activity, "NPShareDialog");
	}

	public void login(@NonNull Activity activity, int loginType, @NonNull NPListener listener) {
		activityRef = new WeakReference<>(activity);
		new NXPLoginViewDelegateImpl().loginWithType(activity, loginType, result -> {
			cachingInAppAccount(listener).onResult(result);
			return Unit.INSTANCE;
		});
	}

	/**
	 * Signs in with a Callalin account's id and password, once the server has checked them.
	 */
	public void NXLogin(@NonNull Activity activity, @NonNull String nexonId, @NonNull char[] password, @NonNull NPListener listener) {
		NXToyRequestPostman.getInstance().postRequest(new NXPValidateNXLoginRequest(nexonId, password), result -> {
			if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				listener.onResult(result);
				return;
			}
			NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), nexonId, password,
					NXStringUtil.isValidEmail(nexonId) ? nexonId : null);
			new NXPLoginViewDelegateImpl().signInWithAuthInfo(activity, info, loginResult -> {
				cachingInAppAccount(listener).onResult(loginResult);
				return Unit.INSTANCE;
			});
		});
	}

	/**
	 * Signs in with Kakao: the app's Kakao SDK holds the session the engine's tokens came from.
	 */
	public void loginForKakao(@NonNull Activity activity, String token, String subToken, @NonNull NPListener listener) {
		login(activity, NXToyLoginType.LoginTypeKakao.getValue(), listener);
	}

	/**
	 * Signs in again with the login type used last; the login selector when there is none.
	 */
	public void loginByLastNexonSN(@NonNull Activity activity, @NonNull NPListener listener) {
		int lastLoginType = NXToyCommonPreferenceController.getInstance().getLastLoginType();
		if (lastLoginType == NXToyLoginType.LoginTypeNotLogined.getValue()) {
			login(activity, listener);
		} else {
			login(activity, lastLoginType, listener);
		}
	}

	/**
	 * An account is signed in already: it is signed out, and the login selector shown.
	 */
	public void resolveAlreadyLoginedUser(@NonNull Activity activity, @NonNull NPListener listener) {
		NUIAuth.INSTANCE.internalSignOut(error -> {
			if (error != null) {
				listener.onResult(toResult(error, NXToyRequestTag.Logout.getValue()));
			} else {
				login(activity, listener);
			}
			return Unit.INSTANCE;
		});
	}

	/**
	 * Takes back the deletion of the account whose sign-in was held for it (its recover token).
	 */
	public void recoverUser(@NonNull Context context, @NonNull NPListener listener) {
		NXPPendingAuthenticationInfo pending = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
		if (pending == null || NXStringUtil.isNullOrEmpty(pending.getRecoverToken())) {
			listener.onResult(new NXToyResult(NXToyErrorCode.PENDING_AUTH_NOT_FOUND.getCode(), "no account to recover"));
			return;
		}
		NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
		NXToyRequestPostman.getInstance().postRequest(new NXPRecoverUserRequest(pending.getRecoverToken(), preferences.getUUID(),
				preferences.getLocale(), preferences.getAppId(), getStoreType()), result -> listener.onResult(
				result instanceof NXPSignInWithTicketResponse ? ((NXPSignInWithTicketResponse) result).convertToLoginResult() : result));
	}

	public void getUserInfo(@NonNull Context context, @NonNull NPListener listener) {
		getUserInfo(listener);
	}

	/**
	 * The signed-in user as the session holds it.
	 */
	public void getUserInfo(@NonNull NPListener listener) {
		NXToySession session = NXToySessionManager.getInstance().getSession();
		if (session == null || NXStringUtil.isNullOrEmpty(session.getUserId())) {
			listener.onResult(new NXToyUserInfoResult(NXToyErrorCode.INVALID_NPSN.getCode(), "not signed in"));
			return;
		}
		NXToyUserInfoResult result = new NXToyUserInfoResult();
		result.result.userId = session.getUserId();
		try {
			result.result.npsn = Long.parseLong(session.getUserId());
		} catch (NumberFormatException e) {
			result.result.npsn = 0;
		}
		result.result.NexonSN = session.getNexonSn();
		result.result.loginType = session.getType();
		listener.onResult(result);
	}

	public void showAccountSettings(@NonNull Activity activity, @NonNull NXPAccountSettingsListener listener) {
		NXToyAuthManager.getInstance().showAccountMenu(activity, result -> listener.onResult(
				new NXPToyAccountSettingsResult(result.errorCode, result.errorText, result.errorDetail)));
	}

	/**
	 * The Callalin account (Callalin SN) of a sign-in the user picks; the dialog shows its own progress.
	 */
	public void getNexonSN(@NonNull Activity activity, boolean showLoading, @NonNull NPListener listener) {
		NPGetNexonSNDialog dialog = NPGetNexonSNDialog.newInstance(activity, null, null, false, getLoginType());
		dialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
			@Override
			public void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo providerInfo) {
				listener.onResult(result);
			}

			@Override
			public void onFailure(int errorCode, @NonNull String errorText) {
				listener.onResult(new NXToyNexonSNResult(errorCode, errorText));
			}
		});
		dialog.showDialog(activity, NPGetNexonSNDialog.TAG);
	}

	/**
	 * The Callalin account of a third-party sign-in's token.
	 */
	public void getNexonSN(@NonNull Activity activity, String token, String subToken, boolean showLoading, @NonNull NPListener listener) {
		NXToyRequestPostman.getInstance().postRequest(new NXToyGetNexonSNByTPARequest(token, subToken), listener::onResult);
	}

	public void getNexonSNByNaverChannel(@NonNull Activity activity, @NonNull NPListener listener) {
		NPAuthPlugin naverChannel = snsProvider(NXToyLoginType.LoginTypeNaverChannel.getValue(), listener);
		if (naverChannel == null) {
			return;
		}
		naverChannel.login(activity, (code, message, data) -> {
			if (code != NXToyErrorCode.SUCCESS.getCode() || data == null) {
				listener.onResult(new NXToyNexonSNResult(code, message));
				return;
			}
			getNexonSN(activity, data.getString("KEY_ACCESSTOKEN", ""), "", true, listener);
		});
	}

	/**
	 * The second factor (OTP) for the signed-in account, with the OTP the service uses.
	 */
	public void authenticateOtp(@NonNull Activity activity, @NonNull NPListener listener) {
		OtpProvider otpProvider = NXPProviderManager.getInstance().getOtpProvider();
		if (otpProvider == null) {
			listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "no OTP for this service"));
			return;
		}
		otpProvider.authenticateWithOtpForCachedSession(activity, NXToySessionManager.getInstance().getSession(), new NXPProviderAuthenticationListener() {
			@Override
			public void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo) {
				listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
			}

			@Override
			public void onFailure(@NonNull NXPAuthError authError) {
				listener.onResult(new NXToyResult(authError.getStandardErrorCode(), authError.getStandardErrorMessage(), authError.getStandardErrorDetail()));
			}
		});
	}

	/**
	 * The Callalin membership withdrawal page, opened with the member's encrypted token; the result
	 * comes when the page closes.
	 */
	public void unregisterNexonMembership(@NonNull Activity activity, @NonNull NPListener listener) {
		withEncryptToken(listener, encrypt -> NXPProviderManager.getInstance().getKrpcNexonAccountProvider().unregisterNexonMembership(activity, encrypt,
				NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode(), closeResult -> {
					closeResult.requestTag = NXToyRequestTag.UnregisterNexonMembership.getValue();
					listener.onResult(closeResult);
				}));
	}

	/**
	 * The real-name check of the Callalin membership, in its web page.
	 */
	public void verifyRealNameForNexonMembership(@NonNull Activity activity, @NonNull NPListener listener) {
		withEncryptToken(listener, encrypt -> {
			NPNXComUserAuthWebDialog dialog = NPNXComUserAuthWebDialog.newInstance(activity, encrypt);
			dialog.setResultListener(toAuthListener(listener));
			dialog.showDialog(activity, NPNXComUserAuthWebDialog.TAG);
		});
	}

	private static void withEncryptToken(@NonNull NPListener listener, @NonNull Consumer<String> action) {
		NXToyRequestPostman.getInstance().postRequest(new NXPGetEncryptTokenByNexonSNRequest(), result -> {
			if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				listener.onResult(result);
				return;
			}
			action.accept(((NXPGetEncryptTokenByNexonSNResult) result).result.encrypt);
		});
	}

	public void snsConnect(@NonNull Activity activity, int snsType, @NonNull NPListener listener) {
		NPAuthPlugin provider = snsProvider(snsType, listener);
		if (provider != null) {
			provider.login(activity, toAuthListener(listener));
		}
	}

	public void snsDisconnect(@NonNull Activity activity, int snsType, @NonNull NPListener listener) {
		NPAuthPlugin provider = snsProvider(snsType, listener);
		if (provider != null) {
			provider.logout(activity, toAuthListener(listener));
		}
	}

	/**
	 * Whether the user is connected to each SNS of the app, as JSON (sns type to true or false) in
	 * the result's detail.
	 */
	public void getSnsConnectionStatus(@NonNull Activity activity, @NonNull NPListener listener) {
		Map<String, Object> status = new HashMap<>();
		for (NPAuthPlugin provider : NXPProviderManager.getInstance().getAllSNSList()) {
			status.put(String.valueOf(provider.getProviderCode()), provider.isConnected());
		}
		listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", NXJsonUtil.toJsonString(status)));
	}

	/**
	 * The access token of each connected SNS, as JSON (sns type to token) in the result's detail.
	 */
	public void getSnsTokenList(@NonNull Activity activity, @NonNull NPListener listener) {
		List<NPAuthPlugin> connected = new ArrayList<>();
		for (NPAuthPlugin provider : NXPProviderManager.getInstance().getAllSNSList()) {
			if (provider.isConnected()) {
				connected.add(provider);
			}
		}
		Map<String, Object> tokens = new ConcurrentHashMap<>();
		AtomicInteger remaining = new AtomicInteger(connected.size());
		if (connected.isEmpty()) {
			listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", NXJsonUtil.toJsonString(tokens)));
		}
		for (NPAuthPlugin provider : connected) {
			provider.getAccessToken(activity, (code, message, data) -> {
				if (code == NXToyErrorCode.SUCCESS.getCode() && data != null && data.getString("KEY_ACCESSTOKEN") != null) {
					tokens.put(String.valueOf(provider.getProviderCode()), data.getString("KEY_ACCESSTOKEN"));
				}
				if (remaining.decrementAndGet() == 0) {
					listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", NXJsonUtil.toJsonString(tokens)));
				}
			});
		}
	}

	public void getFriends(int pageNo, String puidsJson, @NonNull NPListener listener) {
		getFriends(pageNo, 0, puidsJson, listener);
	}

	/**
	 * A page of the user's friends on the SNS of the current login, each with the account it is
	 * linked to, if any. The SNS pages by itself, so pageSize and the puids are not used.
	 */
	public void getFriends(int pageNo, int pageSize, String puidsJson, @NonNull NPListener listener) {
		int loginType = getLoginType();
		NPAuthPlugin provider = snsProvider(loginType, listener);
		if (provider != null) {
			provider.getFriends(applicationContext, pageNo > 1, (code, message, hasNext, friends) -> deliverFriends(loginType, code, message, hasNext, friends, listener));
		}
	}

	private static void deliverFriends(int loginType, int code, String message, boolean hasNext, @Nullable List<NPAuthUser> friends, @NonNull NPListener listener) {
		NXToyFriendsResult result = new NXToyFriendsResult(code, message == null ? "" : message, "");
		result.result.hasNext = hasNext;
		if (code != NXToyErrorCode.SUCCESS.getCode() || friends == null || friends.isEmpty()) {
			listener.onResult(result);
			return;
		}
		List<String> memberIds = new ArrayList<>();
		for (NPAuthUser friend : friends) {
			memberIds.add(friend.memID);
		}
		NXToyRequestPostman.getInstance().postRequest(new NXToyGetNPSNsRequest(loginType, memberIds), npsnsResult -> {
			Map<String, List<Long>> links = npsnsResult instanceof NXToyNPSNsResult ? ((NXToyNPSNsResult) npsnsResult).result.linkWithSNS : null;
			for (NPAuthUser friend : friends) {
				NXToyFriendsResult.FriendInfo info = new NXToyFriendsResult.FriendInfo();
				info.memID = friend.memID;
				info.name = friend.name;
				info.pictureURL = friend.pictureURL;
				List<Long> npsns = links == null ? null : links.get(friend.memID);
				info.npsn = npsns == null || npsns.isEmpty() ? null : npsns.get(0);
				result.result.friends.add(info);
			}
			listener.onResult(result);
		});
	}

	@Nullable
	private static NPAuthPlugin snsProvider(int snsType, @NonNull NPListener listener) {
		NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(snsType);
		if (provider == null) {
			listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "unsupported sns type: " + snsType));
		}
		return provider;
	}

	//endregion

	//region Kakao

	public void connectKakao(@NonNull Activity activity, String puid, String reserved, Map<String, String> metaInfo,
							 NXPGameMetaInfoListener metaInfoListener, NXPKakaoConnectionListener listener) {
		NXPKakaoSocialManager.getInstance().connect(activity, puid, reserved, metaInfo, metaInfoListener, listener);
	}

	public void disconnectKakao(@NonNull Activity activity, NPListener listener) {
		NXPKakaoSocialManager.getInstance().disconnect(activity, listener);
	}

	public void getKakaoConnectionStatus(@NonNull Activity activity, @NonNull NXPKakaoConnectionStatusListener listener) {
		NXPKakaoSocialManager.getInstance().getConnectionStatus(activity, listener);
	}

	public void getKakaoUserInfo(@NonNull Activity activity, @NonNull NXPKakaoUserInfoListener listener) {
		NXPKakaoSocialManager.getInstance().getUserInfo(activity, listener);
	}

	public void getKakaoFriends(@NonNull NXPKakaoFriendsListener listener) {
		NXPKakaoSocialManager.getInstance().getFriends(applicationContext, listener);
	}

	public void sendKakaoInviteMessage(@NonNull Activity activity, @NonNull String templateKey, @NonNull Map<String, String> linkParam, NPListener listener) {
		NXPKakaoSocialManager.getInstance().sendInviteMessage(activity, templateKey, linkParam, listener);
	}

	public void showKakaoMessageSettings(@NonNull Activity activity, NXPKakaoMessageSettingsListener listener) {
		NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, listener);
	}

	public void openKakaoTalkChattingTab(@NonNull Activity activity, @Nullable NPListener listener) {
		NXPKakaoSocialManager.getInstance().openKakaoTalkChattingTab(activity, listener);
	}

	public boolean isKakaoConnectionSupported() {
		return NXPKakaoSocialManager.getInstance().isConnectionSupported();
	}

	public void setKakaoOptions(@NonNull NXPKakaoOptions options) {
		NXPKakaoSocialManager.getInstance().setOptions(options);
	}

	@NonNull
	public NXPKakaoOptions getKakaoOptions() {
		return NXPKakaoSocialManager.getInstance().getOptions();
	}

	// The guild chat calls hand their arguments on in the order the engine sends them.

	public void createKakaoGuildChat(@NonNull Activity activity, String chatTitle, String chatType, String memberKey, String nickname,
									 String imageURL, String linkParam, String extraInfo, NXPCreateKakaoGuildChatListener listener) {
		NXPKakaoSocialManager.getInstance().createGuildChat(activity, chatTitle, chatType, memberKey, nickname, imageURL, linkParam, extraInfo, listener);
	}

	public void joinKakaoGuildChat(@NonNull Activity activity, String chatId, String chatSecret, String memberKey, String nickname, NPListener listener) {
		NXPKakaoSocialManager.getInstance().joinGuildChat(activity, chatId, chatSecret, memberKey, nickname, listener);
	}

	public void updateKakaoGuildChatProfile(@NonNull Activity activity, String chatId, String chatSecret, String nickname, String imageURL, NPListener listener) {
		NXPKakaoSocialManager.getInstance().updateGuildChatProfile(activity, chatId, chatSecret, nickname, imageURL, listener);
	}

	public void leaveKakaoGuildChat(@NonNull Activity activity, String chatId, String chatSecret, NPListener listener) {
		NXPKakaoSocialManager.getInstance().leaveGuildChat(activity, chatId, chatSecret, listener);
	}

	public void removeKakaoGuildChatUser(@NonNull Activity activity, String chatId, String chatSecret, String memberKey, NPListener listener) {
		NXPKakaoSocialManager.getInstance().removeGuildChatUser(activity, chatId, chatSecret, memberKey, listener);
	}

	public void deleteKakaoGuildChat(@NonNull Activity activity, String chatId, String chatSecret, NPListener listener) {
		NXPKakaoSocialManager.getInstance().deleteGuildChat(activity, chatId, chatSecret, listener);
	}

	public void sendKakaoGuildChatFeedMessage(@NonNull Activity activity, String chatId, String chatSecret, String templateKey, String linkParam, NPListener listener) {
		NXPKakaoSocialManager.getInstance().sendGuildChatFeedMessage(activity, chatId, chatSecret, templateKey, linkParam, listener);
	}

	public void sendKakaoGuildChatTemplateMessage(@NonNull Activity activity, String chatId, String chatSecret, Map<String, String> linkParam, String templateKey, NPListener listener) {
		NXPKakaoSocialManager.getInstance().sendGuildChatTemplateMessage(activity, chatId, chatSecret, linkParam, templateKey, listener);
	}

	//endregion

	//region Facebook

	public void fbActivateApp(@NonNull Application application) {
		AppEventsLogger.activateApp(application);
	}

	public void fbSetIsDebugEnabled(boolean enabled) {
		FacebookSdk.setIsDebugEnabled(enabled);
	}

	public void fbLogEvent(@NonNull String eventName) {
		fbLogEvent(eventName, (String) null);
	}

	/**
	 * The parameters come as a JSON object whose values become the event's string parameters.
	 */
	public void fbLogEvent(@NonNull String eventName, @Nullable String parametersJson) {
		AppEventsLogger.newLogger(applicationContext).logEvent(eventName, toBundle(parametersJson));
	}

	public void fbLogEvent(@NonNull String eventName, double valueToSum) {
		fbLogEvent(eventName, valueToSum, null);
	}

	public void fbLogEvent(@NonNull String eventName, double valueToSum, @Nullable String parametersJson) {
		AppEventsLogger.newLogger(applicationContext).logEvent(eventName, valueToSum, toBundle(parametersJson));
	}

	public void fbLogPurchase(double purchaseAmount, @NonNull String currency, @Nullable String parametersJson) {
		AppEventsLogger.newLogger(applicationContext).logPurchase(BigDecimal.valueOf(purchaseAmount), Currency.getInstance(currency), toBundle(parametersJson));
	}

	/**
	 * Asks the user for more Facebook permissions, through a Facebook login that names them.
	 */
	public void fbAddPermission(@NonNull Activity activity, @Nullable List<String> permissions, int actionType, @NonNull NPListener listener) {
		LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
			}

			@Override
			public void onCancel() {
				listener.onResult(new NXToyResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), "facebook permission canceled"));
			}

			@Override
			public void onError(FacebookException error) {
				listener.onResult(new NXToyResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), String.valueOf(error.getMessage())));
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(activity, permissions == null ? new ArrayList<>() : permissions);
	}

	public void fbGetFriends(int callType, @NonNull NPListener listener) {
		NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
		if (facebook == null) {
			listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "facebook is not set up"));
			return;
		}
		facebook.getFriends(applicationContext, callType != 0, (code, message, hasNext, friends) ->
				deliverFriends(NXToyLoginType.LoginTypeFaceBook.getValue(), code, message, hasNext, friends, listener));
	}

	/**
	 * Hands the image, title and description to the Facebook app's share screen.
	 */
	public void fbShare(@NonNull Activity activity, @NonNull String imagePath, String title, String description, String providerType, @NonNull NPListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.facebook.katana")
				.putExtra(Intent.EXTRA_TITLE, title).putExtra(Intent.EXTRA_TEXT, description);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			listener.onResult(new NXToyResult(NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "facebook is not installed"));
			return;
		}
		// As in NPFacebook's share, the image goes as a content Uri of the app's FileProvider, since a
		// file:// Uri handed to another app throws FileUriExposedException from Android 7 on.
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imagePath)))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
		listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
	}

	/**
	 * The link of the Facebook ad the app was installed from, in the result's detail (empty when
	 * there is none).
	 */
	public void fbFetchDeferredAppLink(@NonNull Activity activity, @NonNull NPListener listener) {
		AppLinkData.fetchDeferredAppLinkData(activity, data -> listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "",
				data == null || data.getTargetUri() == null ? "" : data.getTargetUri().toString())));
	}

	@NonNull
	private static Bundle toBundle(@Nullable String json) {
		Bundle bundle = new Bundle();
		JsonObject object = NXStringUtil.isNullOrEmpty(json) ? null : NXJsonUtil.fromObject(json, JsonObject.class);
		if (object != null) {
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
			}
		}
		return bundle;
	}

	//endregion

	//region Google Play Games

	public void connectGamePlatform(@NonNull Activity activity, @NonNull NPListener listener) {
		NXPGameCenterManager.getInstance().connect(activity, listener::onResult);
	}

	public void disconnectGamePlatform(@NonNull Activity activity, @NonNull NPListener listener) {
		NXPGameCenterManager.getInstance().disconnect(activity, listener::onResult);
	}

	public void logoutGamePlatform(@NonNull NPListener listener) {
		NXPGameCenterManager.getInstance().logout(listener::onResult);
	}

	public boolean isEnableGamePlatform() {
		return NXPGameCenterManager.getInstance().isEnabled();
	}

	public void incrementAchievement(@NonNull Activity activity, String achievementId, int steps) {
		googleGame().incrementAchievement(activity, achievementId, steps);
	}

	public void incrementAchievementImmediate(@NonNull Activity activity, String achievementId, int steps, NPListener listener) {
		googleGame().incrementAchievementImmediate(activity, achievementId, steps, toAuthListener(listener));
	}

	public void setStepsAchievement(@NonNull Activity activity, String achievementId, int steps) {
		googleGame().setStepsAchievement(activity, achievementId, steps);
	}

	public void setStepsAchievementImmediate(@NonNull Activity activity, String achievementId, int steps, NPListener listener) {
		googleGame().setStepsAchievementImmediate(activity, achievementId, steps, toAuthListener(listener));
	}

	public void unlockAchievement(@NonNull Activity activity, String achievementId) {
		googleGame().unlockAchievement(activity, achievementId);
	}

	public void unlockAchievementImmediate(@NonNull Activity activity, String achievementId, NPListener listener) {
		googleGame().unlockAchievementImmediate(activity, achievementId, toAuthListener(listener));
	}

	public void loadAchievementData(@NonNull Activity activity, boolean forceReload, NPListener listener) {
		googleGame().loadAchievementData(activity, forceReload, toAuthListener(listener));
	}

	public void showAchievement(@NonNull Activity activity, NPListener listener) {
		googleGame().showAchievement(activity, toAuthListener(listener));
	}

	public void submitScore(@NonNull Activity activity, String leaderboardId, long score) {
		googleGame().submitScore(activity, leaderboardId, score);
	}

	public void submitScoreImmediate(@NonNull Activity activity, String leaderboardId, long score, NPListener listener) {
		googleGame().submitScoreImmediate(activity, leaderboardId, score, toAuthListener(listener));
	}

	public void loadCurrentPlayerLeaderboardScore(@NonNull Activity activity, String leaderboardId, int scoreType, int scoreTimeSpan, NPListener listener) {
		googleGame().loadCurrentPlayerLeaderboardScore(activity, leaderboardId, scoreTimeSpan, scoreType, (code, message, data) -> {
			if (listener == null) {
				return;
			}
			NXToyLeaderboardScoreResult result = new NXToyLeaderboardScoreResult(code, message);
			String scoreJson = data == null ? null : data.getString("KEY_PLAYER_SCORE");
			JsonObject score = NXStringUtil.isNullOrEmpty(scoreJson) ? null : NXJsonUtil.fromObject(scoreJson, JsonObject.class);
			if (score != null && score.has("score")) {
				result.result = NXJsonUtil.fromObject(score.get("score"), NXToyLeaderboardScoreResult.ResultSet.class);
			}
			listener.onResult(result);
		});
	}

	public void showAllLeaderBoard(@NonNull Activity activity, NPListener listener) {
		googleGame().showAllLeaderBoard(activity, toAuthListener(listener));
	}

	public void showLeaderBoard(@NonNull Activity activity, String leaderboardId, NPListener listener) {
		googleGame().showLeaderBoard(activity, leaderboardId, toAuthListener(listener));
	}

	public void getPlayerStats(@NonNull Activity activity, boolean forceReload, NPListener listener) {
		googleGame().getPlayerStats(activity, forceReload, toAuthListener(listener));
	}

	public void recordPlayerGameEvent(@NonNull Activity activity, String eventName, Bundle properties) {
		googleGame().recordPlayerGameEvent(activity, eventName, properties);
	}

	public void recordPlayerGameEvents(@NonNull Activity activity, List<NPPlayerGameEvent> events) {
		googleGame().recordPlayerGameEvents(activity, events);
	}

	public void requestPlayerGameEventsUpload(@NonNull Activity activity) {
		googleGame().requestPlayerGameEventsUpload(activity);
	}

	@NonNull
	private NPGoogleGame googleGame() {
		return NXPProviderManager.getInstance().getGoogleGameProvider();
	}

	/**
	 * The provider's answer as a result: its code and message; the data bundle's values go into
	 * the detail as JSON.
	 */
	@NonNull
	private static NPAuthListener toAuthListener(@Nullable NPListener listener) {
		return (code, message, data) -> {
			if (listener == null) {
				return;
			}
			String detail = "";
			if (data != null && !data.isEmpty()) {
				Map<String, Object> values = new HashMap<>();
				for (String key : data.keySet()) {
					values.put(key, data.get(key));
				}
				detail = NXJsonUtil.toJsonString(values);
			}
			listener.onResult(new NXToyResult(code, message, detail));
		};
	}

	//endregion

	//region cloud save, game meta info, game input

	public void getCloudSave(@NonNull Context context, @NonNull String key, @NonNull NPGetCloudSaveListener listener) {
		NXPGames.getInstance().getCloudSave(context, key, (guid, fileKey, data, updated, rid, error) -> {
			listener.onResult(new NPGetCloudSaveResult(error.getCode(), error.getMessage(), error.getDetail(),
					new NPGetCloudSaveResult.ResultSet(guid, fileKey, data, updated, rid)));
			return Unit.INSTANCE;
		});
	}

	public void putCloudSave(@NonNull Context context, @NonNull String key, @NonNull String data, @Nullable NPPutCloudSaveListener listener) {
		NXPGames.getInstance().putCloudSave(context, key, data, (guid, fileKey, updated, rid, error) -> {
			if (listener != null) {
				listener.onResult(new NPPutCloudSaveResult(error.getCode(), error.getMessage(), error.getDetail(),
						new NPPutCloudSaveResult.ResultSet(guid, fileKey, updated, rid)));
			}
			return Unit.INSTANCE;
		});
	}

	public void deleteCloudSave(@NonNull Context context, @NonNull String key, @Nullable NPDeleteCloudSaveListener listener) {
		NXPGames.getInstance().deleteCloudSave(context, key, (guid, fileKey, updated, rid, error) -> {
			if (listener != null) {
				listener.onResult(new NPDeleteCloudSaveResult(error.getCode(), error.getMessage(), error.getDetail(),
						new NPDeleteCloudSaveResult.ResultSet(guid, fileKey, updated, rid)));
			}
			return Unit.INSTANCE;
		});
	}

	public void getCloudSaveList(@NonNull Context context, @NonNull NPGetCloudSaveListListener listener) {
		NXPGames.getInstance().getCloudSaveList(context, (saveList, error) -> {
			NPGetCloudSaveListListenerKt.convertResult(listener, saveList, error);
			return Unit.INSTANCE;
		});
	}

	public void setGameMetaInfo(@NonNull Activity activity, String worldId, String characterId, Map<String, String> metaInfo, NXPGameMetaInfoListener listener) {
		NXPGames.getInstance().setMetaInfo(activity, worldId, characterId, metaInfo, listener);
	}

	public void getGameMetaInfo(@NonNull Activity activity, String worldId, String characterId, NXPGameMetaInfoListener listener) {
		NXPGames.getInstance().getMetaInfo(activity, worldId, characterId, listener);
	}

	public void deleteGameMetaInfo(@NonNull Activity activity, String worldId, String characterId, NPListener listener) {
		NXPGames.getInstance().deleteMetaInfo(activity, worldId, characterId, listener);
	}

	public void setGameInputMap(@NonNull Activity activity, @NonNull NPGameInputMap inputMap, @NonNull NPGameInputResultListener listener) {
		NUIGameInputManager.getInstance().setInputMap(activity, inputMap, toInputResultListener(listener));
	}

	public void clearGameInputMap(@NonNull Activity activity, @NonNull NPGameInputResultListener listener) {
		NUIGameInputManager.getInstance().clearInputMap(activity, toInputResultListener(listener));
	}

	public void setGameInputContext(@NonNull Activity activity, long contextId, @NonNull NPGameInputResultListener listener) {
		NUIGameInputManager.getInstance().setInputContext(activity, contextId, toInputResultListener(listener));
	}

	public boolean setGameInputMapChangedListener(@NonNull Context context, @NonNull NPGameInputMapChangedListener listener) {
		return NUIGameInputManager.getInstance().setInputMapChangedListener(context, listener::onInputMapChanged);
	}

	public boolean removeGameInputMapChangedListener(@NonNull Context context) {
		return NUIGameInputManager.getInstance().removeInputMapChangedListener(context);
	}

	@NonNull
	private static NUIGameInputResultListener toInputResultListener(@NonNull NPGameInputResultListener listener) {
		return (code, message) -> listener.onResult(new NPGameInputResult(code, message, ""));
	}

	//endregion

	//region NX analytics log
	// Each log has two forms: the boolean one says whether the log was taken (the SDK's NX log is
	// running), the listener one reports the log's result.

	public boolean sendNXLog(String category, String message) {
		NXPNXLog.INSTANCE.sendNXLog(category, message, null);
		return isNXLogRunning();
	}

	public void sendNXLog(String category, String message, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.sendNXLog(category, message, toAnalyticsListener(listener));
	}

	public boolean sendLog(String category, String message) {
		NXPNXLog.INSTANCE.enqueueLog(category, message, null);
		return isNXLogRunning();
	}

	public void sendLog(String category, String message, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.enqueueLog(category, message, toAnalyticsListener(listener));
	}

	public boolean sendOnlyOnceLog(String category, String message) {
		NXPNXLog.INSTANCE.enqueueLogOnlyOnce(category, message, null);
		return isNXLogRunning();
	}

	public void sendOnlyOnceLog(String category, String message, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.enqueueLogOnlyOnce(category, message, toAnalyticsListener(listener));
	}

	public boolean sendErrorLog(int errorCode, String message) {
		NXPNXLog.INSTANCE.enqueueErrorLog(errorCode, message, null);
		return isNXLogRunning();
	}

	public void sendErrorLog(int errorCode, String message, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.enqueueErrorLog(errorCode, message, toAnalyticsListener(listener));
	}

	public boolean sendStageLog(int stageCode, String message) {
		NXPNXLog.INSTANCE.enqueueStageLog(stageCode, message, null);
		return isNXLogRunning();
	}

	public void sendStageLog(int stageCode, String message, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.enqueueStageLog(stageCode, message, toAnalyticsListener(listener));
	}

	public boolean sendSystemInfoLog(String extraInfo) {
		NXPNXLog.INSTANCE.enqueueSystemInfoLog(extraInfo, null);
		return isNXLogRunning();
	}

	public void sendSystemInfoLog(String extraInfo, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.enqueueSystemInfoLog(extraInfo, toAnalyticsListener(listener));
	}

	public boolean sendDevLog(int logLevel, String message) {
		NXPNXLog.INSTANCE.sendDevLog(logLevel, message, null);
		return isNXLogRunning();
	}

	public void sendDevLog(int logLevel, String message, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.sendDevLog(logLevel, message, toAnalyticsListener(listener));
	}

	public boolean sendFunnel(String funnelName) {
		return sendFunnel(funnelName, (String) null);
	}

	public void sendFunnel(String funnelName, NPAnalyticsListener listener) {
		sendFunnel(funnelName, null, listener);
	}

	public boolean sendFunnel(String funnelName, String funnelInfo) {
		NXPNXLog.INSTANCE.sendFunnel(funnelName, funnelInfo, null);
		return isNXLogRunning();
	}

	public void sendFunnel(String funnelName, String funnelInfo, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.sendFunnel(funnelName, funnelInfo, toAnalyticsListener(listener));
	}

	public boolean sendAssignInfoUser(String key, String value) {
		NXPNXLog.INSTANCE.assignInfoUser(key, value, null);
		return isNXLogRunning();
	}

	public void sendAssignInfoUser(String key, String value, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.assignInfoUser(key, value, toAnalyticsListener(listener));
	}

	public boolean setExtraCommonField(String key, String value) {
		NXPNXLog.INSTANCE.setExtraCommonField(key, value, null);
		return isNXLogRunning();
	}

	public void setExtraCommonField(String key, String value, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.setExtraCommonField(key, value, toAnalyticsListener(listener));
	}

	public boolean removeExtraCommonField(String key) {
		NXPNXLog.INSTANCE.removeExtraCommonField(key, null);
		return isNXLogRunning();
	}

	public void removeExtraCommonField(String key, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.removeExtraCommonField(key, toAnalyticsListener(listener));
	}

	public boolean removeInfoUserLogBody() {
		NXPNXLog.INSTANCE.removeInfoUserLogBody(null);
		return isNXLogRunning();
	}

	public void removeInfoUserLogBody(NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.removeInfoUserLogBody(toAnalyticsListener(listener));
	}

	public boolean setCurrentGameState(String gameState) {
		NXPNXLog.INSTANCE.setCurrentGameState(gameState, null);
		return isNXLogRunning();
	}

	public void setCurrentGameState(String gameState, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.setCurrentGameState(gameState, toAnalyticsListener(listener));
	}

	public boolean setNexonAnalyticsDevLogLevel(int logLevel) {
		NXPNXLog.INSTANCE.setDevLogLevel(logLevel, null);
		return isNXLogRunning();
	}

	public void setNexonAnalyticsDevLogLevel(int logLevel, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.setDevLogLevel(logLevel, toAnalyticsListener(listener));
	}

	public boolean setNexonAnalyticsUserExtraInfo(String key, String value) {
		NXPNXLog.INSTANCE.setUserExtraInfo(key, value, null);
		return isNXLogRunning();
	}

	public void setNexonAnalyticsUserExtraInfo(String key, String value, NPAnalyticsListener listener) {
		NXPNXLog.INSTANCE.setUserExtraInfo(key, value, toAnalyticsListener(listener));
	}

	public void setNexonAnalyticsUserInfo(String accountNo, String sessionId) {
		NXPNXLog.INSTANCE.setUserInfo(accountNo, sessionId);
	}

	public String getCommonField(String key) {
		return NXPNXLog.INSTANCE.getCommonField(key);
	}

	private static boolean isNXLogRunning() {
		return NXPNXLog.INSTANCE.isInitialized$npaccount();
	}

	@Nullable
	private static NXPAnalyticsListener toAnalyticsListener(@Nullable NPAnalyticsListener listener) {
		if (listener == null) {
			return null;
		}
		return analyticsResult -> {
			NPAnalyticsResult result = analyticsResult == null ? new NPAnalyticsResult()
					: new NPAnalyticsResult(analyticsResult.getErrorCode(), analyticsResult.getErrorText(), analyticsResult.getErrorDetail());
			result.result.success = analyticsResult != null && analyticsResult.getSuccess();
			listener.onResult(result);
		};
	}

	//endregion

	//region Crashlytics, event keys

	public boolean setCrashlyticsUserID(@NonNull String userId) {
		return NXPCrashlytics.getInstance().setUserID(userId, true);
	}

	public boolean setCrashlyticsCustomKey(@NonNull String key, @NonNull String value) {
		return NXPCrashlytics.getInstance().setCustomKey(key, value);
	}

	public boolean setCrashlyticsCustomKey(@NonNull String key, int value) {
		return NXPCrashlytics.getInstance().setCustomKey(key, value);
	}

	public boolean setCrashlyticsCustomKey(@NonNull String key, long value) {
		return NXPCrashlytics.getInstance().setCustomKey(key, value);
	}

	public boolean setCrashlyticsCustomKey(@NonNull String key, float value) {
		return NXPCrashlytics.getInstance().setCustomKey(key, value);
	}

	public boolean setCrashlyticsCustomKey(@NonNull String key, double value) {
		return NXPCrashlytics.getInstance().setCustomKey(key, value);
	}

	public boolean setCrashlyticsCustomKey(@NonNull String key, boolean value) {
		return NXPCrashlytics.getInstance().setCustomKey(key, value);
	}

	public boolean addCrashlyticsLog(@NonNull String message) {
		return NXPCrashlytics.getInstance().log(message);
	}

	public boolean recordCrashlyticsException(@NonNull Throwable throwable) {
		return NXPCrashlytics.getInstance().recordException(throwable);
	}

	public void trackingEvent(@NonNull String eventName) {
		trackingEvent(eventName, null);
	}

	public void trackingEvent(@NonNull String eventName, @Nullable Map<String, Object> parameters) {
		NUIEventKeys.INSTANCE.trackingEvent(applicationContext, eventName, parameters == null ? new HashMap<>() : parameters);
	}

	public void setEventKeysUserID(@NonNull String userId) {
		NUIEventKeys.INSTANCE.setUserID(applicationContext, userId);
	}

	public void trackAdRevenue(@NonNull NPAdjustAdRevenue adRevenue) {
		NUIEventKeys.INSTANCE.trackAdRevenue(adRevenue);
	}

	//endregion

	//region push and notification settings

	public void showPushMenu(@NonNull Activity activity, @NonNull NPListener listener) {
		NUIPush.Companion.getInstance().showPushSettingDialog(activity, NXPPolicyManager.getInstance(), NXPTermsManager.getInstance(),
				NUIService.getInstance().getAuthenticationEnvironment(), null, error -> {
					listener.onResult(toResult(error, NXToyRequestTag.ShowPushMenu.getValue()));
					return Unit.INSTANCE;
				});
	}

	public void getDeviceNotificationStatus(@NonNull Activity activity, @NonNull NXPDeviceNotificationStatusListener listener) {
		NUIDeviceNotificationSettings.INSTANCE.getDeviceNotificationStatus(activity, status -> {
			listener.onResult(status);
			return Unit.INSTANCE;
		});
	}

	public void openDeviceNotificationSettings(@NonNull Activity activity, @NonNull NXPDeviceNotificationStatusListener listener) {
		NUIDeviceNotificationSettings.INSTANCE.openDeviceNotificationSettings(activity, status -> {
			listener.onResult(status);
			return Unit.INSTANCE;
		});
	}

	public void pushInit(@NonNull Activity activity, @NonNull NPPushInitializeListener listener) {
		initializePush(activity, (code, message) -> {
			listener.onResult(new NPPushInitializeResult(code, message, ""));
			return Unit.INSTANCE;
		});
	}

	/**
	 * As pushInit; the token listener also gets the device's push token once it is registered.
	 */
	public void pushInit(@NonNull Activity activity, boolean isCrossApp, @Nullable NXPPushTokenListener tokenListener, @NonNull NPGCMListener listener) {
		initializePush(activity, (code, message) -> {
			if (tokenListener != null && code == NXToyErrorCode.SUCCESS.getCode()) {
				tokenListener.onResult(new NUIFcmUtil().getRegistrationToken(applicationContext));
			}
			listener.onResult(code);
			return Unit.INSTANCE;
		});
	}

	/**
	 * Gets the device's push token (asking once for the notification permission), then registers
	 * it with the push server; onResult gets the first failure or success.
	 */
	private void initializePush(@NonNull Activity activity, @NonNull Function2<Integer, String, Unit> onResult) {
		NUIFcmUtil fcm = new NUIFcmUtil();
		fcm.initializeFCM(activity, false, (code, message) -> {
			if (code != NXToyErrorCode.SUCCESS.getCode()) {
				return onResult.invoke(code, message);
			}
			NUIPush.Companion.getInstance().registerPush(applicationContext, fcm.getRegistrationToken(applicationContext),
					error -> onResult.invoke(error.getCode(), error.getMessage()));
			return Unit.INSTANCE;
		});
	}

	public void registerPush(@NonNull NPListener listener) {
		NUIPush.Companion.getInstance().registerPush(applicationContext, new NUIFcmUtil().getRegistrationToken(applicationContext), error -> {
			listener.onResult(toResult(error, 0));
			return Unit.INSTANCE;
		});
	}

	/**
	 * Drops the device's push token, so no push reaches it until pushInit makes a new one.
	 */
	public void unregisterPush(@NonNull NPListener listener) {
		NUIFcmUtil.Companion.deleteInstanceId(false);
		new NUIFcmUtil().storeRegistrationToken(applicationContext, null);
		listener.onResult(toResult(null, 0));
	}

	public void getPushPolicy(@NonNull NPListener listener) {
		NUIPush.Companion.getInstance().getPolicy(applicationContext, (error, policies) -> {
			NPGetPushPolicyResult result = error == null ? new NPGetPushPolicyResult(NXToyErrorCode.SUCCESS.getCode(), "", "")
					: new NPGetPushPolicyResult(error.getCode(), error.getMessage(), error.getDetail());
			if (policies != null) {
				result.result = NPPushPolicies.from(policies.toString());
			}
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	public void setPushPolicy(@Nullable NPPushPolicies policies, @NonNull NPListener listener) {
		if (policies == null) {
			listener.onResult(new NXToyResult(NXToyErrorCode.INVALID_ARGS.getCode(), "no push policies", "", NXToyRequestTag.SetPushPolicy.getValue()));
			return;
		}
		NUIPush.Companion.getInstance().setPolicy(applicationContext, NXJsonUtil.fromObject(policies.toString(), NUIPushPolicies.class), error -> {
			listener.onResult(toResult(error, NXToyRequestTag.SetPushPolicy.getValue()));
			return Unit.INSTANCE;
		});
	}

	//endregion

	//region policies, permissions, consent

	public void getAdMessagePolicy(@NonNull Activity activity, @NonNull NXPGetAdMessagePolicyListener listener) {
		NXPPolicyManager.getInstance().getAdMessagePolicy(activity, listener::onResult);
	}

	public void setAdMessagePolicy(@NonNull Activity activity, boolean enable, @NonNull NPListener listener) {
		NXPPolicyManager.getInstance().setAdMessagePolicy(activity, enable, listener::onResult);
	}

	public void getSmsEnabled(@NonNull Activity activity, @NonNull NPListener listener) {
		NXPPolicyManager.getInstance().getSmsEnabled(activity, listener::onResult);
	}

	// The settlement fund calls pass the engine's arguments on in order: item name, price (or
	// item list) and product id.

	public void showSettlementFund(@NonNull Activity activity, String itemName, String itemPrice, NPListener listener) {
		showSettlementFund(activity, itemName, itemPrice, "", listener);
	}

	public void showSettlementFund(@NonNull Activity activity, String itemName, String itemPrice, String productId, NPListener listener) {
		NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, itemPrice, productId, listener::onResult);
	}

	public void showSettlementFund(@NonNull Activity activity, String itemName, List<String> itemList, String productId, NPListener listener) {
		NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, itemList, productId, listener::onResult);
	}

	public void getNexonOpenApiPolicy(@NonNull Activity activity, @NonNull NPGetNexonOpenApiPolicyListener listener) {
		new NPNexonOpenApiPolicy().getPolicy(activity, (error, enable) -> {
			NPNexonOpenApiPolicyResult result = error == null
					? new NPNexonOpenApiPolicyResult(NXToyErrorCode.SUCCESS.getCode(), "", "")
					: new NPNexonOpenApiPolicyResult(error.getCode(), error.getMessage(), error.getDetail());
			if (enable != null) {
				result.setResult(new NPNexonOpenApiPolicyResult.ResultSet(enable));
			}
			listener.onResult(result);
		});
	}

	public void setNexonOpenApiPolicy(@NonNull Activity activity, boolean enable, @NonNull NPListener listener) {
		new NPNexonOpenApiPolicy().setPolicy(activity, enable, listener::onResult);
	}

	public void requestPermissions(@NonNull Activity activity, @Nullable NPRequestPermissionInfo permissionInfo, int requestCode,
								   @NonNull NPRequestPermissionsListener listener) {
		NUIRequestPermissionInfo info = permissionInfo == null ? new NUIRequestPermissionInfo()
				: NUIRequestPermissionInfo.from(NXJsonUtil.toJsonString(permissionInfo));
		NUIRuntimePermission.INSTANCE.requestPermissions(activity, info, requestCode, (code, permissions, grantResults) -> {
			listener.onResult(code, permissions, grantResults);
			return Unit.INSTANCE;
		});
	}

	/**
	 * Asks for the permissions with the message as the title of the explanation shown first.
	 */
	public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode, @Nullable String message,
								   @NonNull NPRequestPermissionsListener listener) {
		NUIRequestPermissionInfo info = new NUIRequestPermissionInfo();
		info.setTitle(message);
		for (String permission : permissions) {
			info.addPermission(permission);
		}
		NUIRuntimePermission.INSTANCE.requestPermissionsInternal(activity, info, requestCode, (code, grantedPermissions, grantResults) -> {
			listener.onResult(code, grantedPermissions, grantResults);
			return Unit.INSTANCE;
		});
	}

	public void showUserConsentPopup(@NonNull Activity activity, @NonNull String consentType, @NonNull NXPUserConsentStateListener listener) {
		NUIOperate.Companion.showUserConsentPopup(activity, consentType, (agreementStatus, agreedAt) -> {
			NXPUserConsentStateResult result = new NXPUserConsentStateResult();
			result.getResult().setAgreementStatus(agreementStatus);
			result.getResult().setAgreedAt(agreedAt);
			listener.onResult(result);
			return Unit.INSTANCE;
		}, error -> {
			listener.onResult(new NXPUserConsentStateResult(error.getCode(), error.getMessage(), error.getDetail()));
			return Unit.INSTANCE;
		});
	}

	//endregion

	//region board and web

	public void showWeb(@NonNull Activity activity, @NonNull NXPWebInfo webInfo, @Nullable NPCloseListener listener) {
		NXBoardManager.getInstance().showWeb(activity, webInfo, listener);
	}

	public void showWeb(@NonNull Activity activity, @NonNull String url, @Nullable String postData) {
		showWeb(activity, url, postData, null);
	}

	public void showWeb(@NonNull Activity activity, @NonNull String url, @Nullable String postData, @Nullable String title) {
		NXPWebInfo webInfo = new NXPWebInfo(url);
		webInfo.setPostData(postData);
		if (title != null) {
			webInfo.setTitleBar(true);
			webInfo.setTitle(title);
		}
		showWeb(activity, webInfo, null);
	}

	public void showEventWeb(@NonNull Activity activity, @NonNull String url) {
		NXPWebInfo webInfo = new NXPWebInfo(url);
		webInfo.setEventWeb(true);
		showWeb(activity, webInfo, null);
	}

	public void closeWeb() {
		dismissDialog(getActivity(), NXPWebDialog.TAG);
	}

	public void showNexonCustomerCenter(@NonNull Activity activity, @Nullable Map<String, Object> params, @Nullable NPCloseListener listener) {
		NXBoardManager.getInstance().showNexonCustomerCenter(activity, params == null ? new HashMap<>() : params, null, listener);
	}

	public void showBatchNotice(@NonNull Activity activity, @Nullable NPCloseListener listener) {
		NUIOperate.Companion.showBatchNotice(activity, (requestTag, screenName) -> {
			if (listener != null) {
				NXToyCloseResult result = new NXToyCloseResult();
				result.requestTag = requestTag;
				result.screenName = screenName;
				listener.onClose(result);
			}
			return Unit.INSTANCE;
		});
	}

	public void showTermsList(@NonNull Activity activity, @NonNull String title) {
		NPBasePlate.showTermsList(activity, title);
	}

	public void showCustomWeb(@NonNull Activity activity, @NonNull Rect margin, @Nullable NPListener listener) {
		NXPCustomWebViewManager.getInstance().show(activity, margin, listener);
	}

	public void closeCustomWeb(@Nullable NPListener listener) {
		NXPCustomWebViewManager.getInstance().close(listener);
	}

	public void goCustomWebUrl(@NonNull String url, @Nullable String postData, @Nullable NPListener listener) {
		NXPCustomWebViewManager.getInstance().goUrl(url, postData, listener);
	}

	public void showPLCC(@NonNull Activity activity, @NonNull String placementId, @Nullable NPListener listener) {
		NXPUrlCallSettingsManager.getInstance().showPLCC(activity, placementId, listener);
	}

	public void getPLCCInfo(@NonNull Activity activity, @NonNull List<String> placementIds, @NonNull NXPGetUrlCallSettingsListener listener) {
		NXPUrlCallSettingsManager.getInstance().getPLCCInfo(activity, placementIds, listener);
	}

	public void showNotice(@NonNull Activity activity) {
		showNotice(activity, null);
	}

	public void showNotice(@NonNull Activity activity, @Nullable NPCloseListener listener) {
		showWeb(activity, new NXPWebInfo(pageUrl("/notice")), listener);
	}

	public void showFAQ(@NonNull Activity activity) {
		showWeb(activity, new NXPWebInfo(pageUrl("/faq")), null);
	}

	public void showItemProbability(@NonNull Activity activity) {
		showWeb(activity, new NXPWebInfo(pageUrl("/probability")), null);
	}

	public void showHelpCenter(@NonNull Activity activity, @Nullable Map<String, Object> params) {
		showHelpCenter(activity, params, null);
	}

	/**
	 * The help center page; the game's params go to it as its meta data.
	 */
	public void showHelpCenter(@NonNull Activity activity, @Nullable Map<String, Object> params, @Nullable NPCloseListener listener) {
		showCustomerService(activity, params, "/cc", listener);
	}

	/**
	 * The list of the user's inquiries in the help center.
	 */
	public void showHelpCenterList(@NonNull Activity activity, @Nullable Map<String, Object> params, @Nullable NPListener listener) {
		showCustomerService(activity, params, "/cc/list", listener == null ? null : listener::onResult);
	}

	private static void showCustomerService(@NonNull Activity activity, @Nullable Map<String, Object> params, @NonNull String path, @Nullable NPCloseListener listener) {
		String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.CSPage) + path;
		NPCSDialog dialog = NPCSDialog.newInstance(activity, new NXPWebInfo(url), NXJsonUtil.toJsonString(params == null ? new HashMap<>() : params), path);
		dialog.setCloseListener(listener);
		dialog.showDialog(activity, NPCSDialog.TAG);
	}

	public void showToday(@NonNull Activity activity, int todayType) {
		showToday(activity, todayType, true, null);
	}

	/**
	 * The "today" page of the type's group, which the user can hide for the day; the dialog always
	 * covers the screen. A group hidden today stays closed, and the listener is told so as by the
	 * dialog's close.
	 */
	public void showToday(@NonNull Activity activity, int todayType, boolean fullScreen, @Nullable NPTodayListener listener) {
		String notShowDate = NXToyCommonPreferenceController.getInstance().getNotShowDateForShowToday(todayType);
		if (notShowDate.equals(NXDateUtil.getCurrentTimeFormat(NPShowTodayDialog.KEY_DATE_FORMAT))) {
			if (listener != null) {
				NXToyCloseResult result = new NXToyCloseResult();
				result.screenName = "today";
				result.requestTag = NXToyRequestTag.ShowToday.getValue();
				listener.onClose(result);
			}
			return;
		}
		NPShowTodayDialog dialog = NPShowTodayDialog.newInstance(activity, new NXPWebInfo(pageUrl("/today/" + todayType)), todayType, true);
		if (listener != null) {
			dialog.setTodayMetaCallbackListener(listener::onClick);
			dialog.setCloseListener(listener::onClose);
		}
		dialog.showDialog(activity, NPShowTodayDialog.TAG);
	}

	/**
	 * One of the pages every Callalin game must offer (webType names it), until it closes or
	 * closeNexonEssentialWeb.
	 */
	public void showNexonEssentialWeb(@NonNull Activity activity, @NonNull String webType, @Nullable NPCloseListener listener) {
		NXPWebDialog dialog = NXPWebDialog.newInstance(activity, new NXPWebInfo(pageUrl("/essential/" + webType)), false);
		dialog.setCloseListener(listener);
		dialog.showDialog(activity, ESSENTIAL_WEB_TAG);
	}

	public void closeNexonEssentialWeb() {
		dismissDialog(getActivity(), ESSENTIAL_WEB_TAG);
	}

	@NonNull
	private static String pageUrl(@NonNull String path) {
		return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page) + path;
	}

	private static void dismissDialog(@Nullable Activity activity, @NonNull String tag) {
		Fragment dialog = activity == null ? null : activity.getFragmentManager().findFragmentByTag(tag);
		if (dialog instanceof DialogFragment) {
			((DialogFragment) dialog).dismiss();
		}
	}

	//endregion

	//region plate, banners, event builder, QR code

	public void showPlate(@NonNull Activity activity, int group, @Nullable Map<String, Object> params, @Nullable NPPlateListener listener) {
		NPBasePlate.showPlate(activity, group, params == null ? new HashMap<>() : params, listener);
	}

	/**
	 * The plate with one listener a kind of answer: the close and the button clicks to their own
	 * listeners, everything else to the plate listener. The plate reports no shown or initialised
	 * answer of its own, so those two listeners are not called.
	 */
	public void showPlate(@NonNull Activity activity, int group, @Nullable Map<String, Object> params, @Nullable NPCloseListener closeListener,
						  @Nullable NPListener onShowListener, @Nullable NPListener onClickListener, @Nullable NPListener onInitializedListener,
						  @Nullable NPPlateListener plateListener) {
		showPlate(activity, group, params, result -> {
			if (result.requestTag == NXToyRequestTag.PlateClosed.getValue() && closeListener != null) {
				NXToyCloseResult closeResult = new NXToyCloseResult(result.errorCode, result.errorText, result.errorDetail);
				closeResult.requestTag = result.requestTag;
				closeListener.onClose(closeResult);
			} else if (result.requestTag == NXToyRequestTag.PlateButtonClick.getValue() && onClickListener != null) {
				onClickListener.onResult(result);
			} else if (plateListener != null) {
				plateListener.onActionPerformedResult(result);
			}
		});
	}

	public void getBanners(int group, @NonNull NPListener listener) {
		NXBannerManager.getInstance().getBanners(group, listener);
	}

	public void showBanner(@NonNull Activity activity, int group, @Nullable NPBannerListener listener) {
		NXBannerManager.getInstance().showBanner(activity, group, listener);
	}

	public void showEndingBanner(@NonNull Activity activity, @Nullable NPEndingBannerListener listener) {
		NXBannerManager.getInstance().showEndingBanner(activity, listener);
	}

	/**
	 * Shows the QR code of the info; without info the QR screen reports the missing link itself.
	 */
	public void showQRCode(@NonNull Activity activity, @Nullable NPQRCodeInfo qrCodeInfo, @Nullable NPListener listener) {
		NPQRCodeInfo info = qrCodeInfo != null ? qrCodeInfo
				: new NPQRCodeInfo(NPQRCodeInfo.NPQRCodeType.URLWithNPACode.INSTANCE, null, null, null);
		NUIPromotion.INSTANCE.showQRCode(activity, info, (code, message) -> {
			if (listener != null) {
				listener.onResult(new NXToyResult(code, message));
			}
			return Unit.INSTANCE;
		});
	}

	public void showEventBuilder(@NonNull Activity activity, @Nullable NPEventBuilderInfo eventBuilderInfo, @Nullable NPEventBuilderListener listener) {
		NPEventBuilder.INSTANCE.showEventBuilder(activity, eventBuilderInfo == null ? new NPEventBuilderInfo() : eventBuilderInfo, listener);
	}

	public void getPromotion(@NonNull Activity activity, @NonNull String code, @NonNull NPListener listener) {
		getPromotion(activity, code, false, listener);
	}

	/**
	 * The promotions the server runs under the code; with showToast, a failure is also told to the
	 * user.
	 */
	public void getPromotion(@NonNull Activity activity, @NonNull String code, boolean showToast, @NonNull NPListener listener) {
		NXToyRequestPostman.getInstance().postRequest(new NXToyGetPromotionRequest(code), result -> {
			if (showToast && result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				activity.runOnUiThread(() -> Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show());
			}
			listener.onResult(result);
		});
	}

	/**
	 * The promotion page of the code over the game (a web page, useWeb or not), once the server
	 * has its promotions: the display listener gets them as the page shows, the listener the
	 * page's close or the failure. A code without promotions fails as the banners do.
	 */
	public void showPromotion(@NonNull Activity activity, @NonNull String code, boolean useWeb, @Nullable NXPPromotionDisplayListener displayListener,
							  @Nullable NPListener listener) {
		getPromotion(activity, code, false, result -> {
			if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				if (listener != null) {
					listener.onResult(result);
				}
				return;
			}
			NXPToyDisplayPromotionResult promotionResult = (NXPToyDisplayPromotionResult) result;
			if (promotionResult.result.promotions.isEmpty()) {
				if (listener != null) {
					NXPToyDisplayPromotionResult noneResult = new NXPToyDisplayPromotionResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode(),
							NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_banner_not_registered), "");
					noneResult.requestTag = result.requestTag;
					listener.onResult(noneResult);
				}
				return;
			}
			activity.runOnUiThread(() -> {
				NXPWebDialog dialog = NXPWebDialog.newInstance(activity, new NXPWebInfo(pageUrl("/promotion/" + code)), false);
				dialog.setCloseListener(listener == null ? null : listener::onResult);
				dialog.showDialog(activity, PROMOTION_TAG);
				if (displayListener != null) {
					displayListener.onResult(promotionResult);
				}
			});
		});
	}

	public void closePromotion(@NonNull Activity activity) {
		dismissDialog(activity, PROMOTION_TAG);
	}

	//endregion

	//region community

	public void showCommunity(@NonNull Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener failedListener) {
		NPCommunity.Companion.showCommunity(activity, bannerClickListener, closeListener, failedListener);
	}

	public void showCommunity(@NonNull Activity activity, @NonNull Map<String, String> meta, NPBannerClickListener bannerClickListener,
							  NPCloseListener closeListener, NPListener failedListener) {
		NPCommunity.Companion.showCommunity(activity, meta, bannerClickListener, closeListener, failedListener, null, null);
	}

	public void showCommunity(@NonNull Activity activity, long communityId, @NonNull Map<String, String> meta, NPBannerClickListener bannerClickListener,
							  NPCloseListener closeListener, NPListener failedListener) {
		NPCommunity.Companion.showCommunity(activity, communityId, meta, bannerClickListener, closeListener, failedListener, null);
	}

	public void getCommunityAlarmInfo(@NonNull NXPCommunityAlarmInfoListener listener) {
		Activity activity = getActivity();
		if (activity != null) {
			NPCommunity.Companion.getCommunityAlarmInfo(activity, listener);
		}
	}

	public void getCommunityAlarmInfo(long communityId, @NonNull NXPCommunityAlarmInfoListener listener) {
		Activity activity = getActivity();
		if (activity != null) {
			NPCommunity.Companion.getCommunityAlarmInfo(activity, communityId, listener);
		}
	}

	//endregion

	//region store, cart, coupon

	public void billingRequestProducts(@NonNull List<String> productIds, @NonNull NPListener listener) {
		new NPStore().requestProduct(applicationContext, productIds, result -> {
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	public void billingPayment(@NonNull NXPPaymentInfo paymentInfo, @NonNull Activity activity, @NonNull NPListener listener) {
		new NPStore().requestPayment(activity, paymentInfo, result -> {
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	public void billingPaymentV2(@NonNull NXPPaymentInfoV2 paymentInfo, @NonNull Activity activity, @NonNull NPListener listener) {
		new NPStore().requestPaymentV2(activity, paymentInfo, result -> {
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	/**
	 * Restores the purchases the store holds; isConsumable has no counterpart in the store and is
	 * not used. The store shows its progress indicator.
	 */
	public void billingRestore(@Nullable NXPRestoreInfo restoreInfo, boolean isConsumable, @NonNull Activity activity, @NonNull NPListener listener) {
		new NPStore().restore(activity, restoreInfo, true, result -> {
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	public void billingFinishForServerless(@NonNull String stampToken, @NonNull NPListener listener) {
		new NPStore().finish(stampToken, result -> {
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	public void checkPurchasableItem(@NonNull String itemCode, @NonNull NXPBillingCheckPurchasableItemListener listener) {
		new NPStore().checkPurchasableItem(applicationContext, itemCode, result -> {
			listener.onResult((NXToyBillingCheckPurchasableItemResult) result);
			return Unit.INSTANCE;
		});
	}

	public void setOutOfAppPurchasesObserver(@NonNull NXPBillingOutOfAppPurchasesObserver observer) {
		new NPStore().setOutOfAppPurchaseObserver(applicationContext, observer);
	}

	public void getOoapEntitlements(@NonNull NPGetOoapEntitlementsInfo info, @NonNull NPGetOoapEntitlementsListener listener) {
		new NPStore().getOoapEntitlements(applicationContext, info, result -> {
			listener.onResult((NPGetOoapEntitlementsResult) result);
			return Unit.INSTANCE;
		});
	}

	public void deliverOoapEntitlement(@NonNull NPDeliverOoapEntitlementInfo info, @NonNull NPDeliverOoapEntitlementListener listener) {
		new NPStore().deliverOoapEntitlement(applicationContext, info, result -> {
			listener.onResult((NPDeliverOoapEntitlementResult) result);
			return Unit.INSTANCE;
		});
	}

	public void openPaymentMethodsManagement(@NonNull Activity activity) {
		new NPStore().openPaymentMethodsManagement(activity);
	}

	public void openSubscriptionManagement(@NonNull Activity activity, @Nullable String productId) {
		new NPStore().openSubscriptionManagement(activity, productId);
	}

	public void requestStoreReview(@NonNull Activity activity) {
		new NPStore().requestStoreReview(activity);
	}

	public void initCart(@NonNull Activity activity, @NonNull String shopId, @NonNull NXPInitCartListener listener) {
		new NPCart().initCart(activity, shopId, result -> {
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	public void addCartItem(@NonNull Activity activity, @NonNull String cartId, @NonNull List<NPCartItem> items, @NonNull NPListener listener) {
		new NPCart().addCartItem(activity, cartId, items, result -> {
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	public void getCartProductCount(@NonNull Activity activity, @NonNull String cartId, @NonNull NXPGetCartProductCountListener listener) {
		new NPCart().getCartProductCount(activity, cartId, result -> {
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	public void showCart(@NonNull Activity activity, @NonNull String cartId, @Nullable NPCloseListener listener) {
		new NPCart().showCart(activity, cartId, listener);
	}

	public void redeemCoupon(@NonNull Context context, @Nullable NPRedeemCouponInfo couponInfo, @NonNull NPListener listener) {
		new NPCoupon().redeemCoupon(context, couponInfo, listener);
	}

	public void showCouponRedemptionWeb(@NonNull Activity activity, @Nullable NPWebRedeemCouponInfo couponInfo, @Nullable NPCloseListener listener) {
		new NPCoupon().showCouponRedemptionWeb(activity, couponInfo, listener);
	}

	//endregion

	//region on-demand resources

	/**
	 * The engine's extra info is the application id of the resources.
	 */
	public void initializeObd(@NonNull Context context, @NonNull String applicationId, @NonNull NPListener listener) {
		NPObd.INSTANCE.initialize(context, applicationId, listener);
	}

	public void checkBuildVersion(@NonNull Context context, @NonNull NPObdCheckBuildVersionResultListener listener) {
		NPObd.INSTANCE.checkBuildVersion(context, listener);
	}

	public void checkResource(@NonNull Context context, @NonNull String[] groups, @Nullable NPObdCheckResourceProgressListener progressListener,
							  @NonNull NPObdCheckResourceResultListener listener) {
		NPObd.INSTANCE.checkResource(context, groups, progressListener, listener);
	}

	public void validateResource(@NonNull Context context, @NonNull String[] groups, @Nullable NPObdValidateResourceProgressListener progressListener,
								 @NonNull NPListener listener) {
		NPObd.INSTANCE.validateResource(context, groups, progressListener, listener);
	}

	public void checkResourceVersion(@NonNull Context context, @NonNull String[] groups, @NonNull NPObdCheckResourceVersionResultListener listener) {
		NPObd.INSTANCE.checkResourceVersion(context, groups, listener);
	}

	public void downloadResource(@NonNull Context context, @Nullable NPObdDownloadResourceProgressListener progressListener,
								 @Nullable NPObdDownloadResourceDownloadedListener downloadedListener, @NonNull NPObdDownloadResourceResultListener listener) {
		NPObd.INSTANCE.downloadResource(context, progressListener, downloadedListener, listener);
	}

	public void getExecutionInfo(@NonNull Context context, @NonNull NPObdGetExecutionInfoResultListener listener) {
		NPObd.INSTANCE.getExecutionInfo(context, listener);
	}

	@NonNull
	public String getResourcePath(@NonNull Context context, @NonNull String fileName) {
		return NPObd.INSTANCE.getResourcePath(context, fileName);
	}

	public boolean removeAllResource(@NonNull Context context) {
		return NPObd.INSTANCE.removeAllResource(context);
	}

	public void registerForWiFiConnectedNotification(@NonNull Context context, @NonNull String message, long initialDelay) {
		NPObd.INSTANCE.registerForWiFiConnectedNotification(context, message, initialDelay);
	}

	public void openStore(@NonNull Context context) {
		NPObd.INSTANCE.openStore(context);
	}

	//endregion

	//region game security, trusted device, instant messages, screenshot

	public void setNgsDetect(@NonNull NPNgsListener listener) {
		NPNexonGameSecurity security = NPNgsFactory.INSTANCE.createNexonGameSecurity();
		if (security == null) {
			NPNgsResult result = new NPNgsResult();
			result.errorCode = NXToyErrorCode.UNSUPPORTED.getCode();
			result.errorText = "no game security module";
			listener.onResult(result);
			return;
		}
		security.setNgsDetect(listener);
	}

	public void getNgsmToken(@NonNull NXPGetNgsmTokenListener listener) {
		NPNexonGameSecurity security = NPNgsFactory.INSTANCE.createNexonGameSecurity();
		if (security == null) {
			NXPGetNgsmTokenResult result = new NXPGetNgsmTokenResult();
			result.errorCode = NXToyErrorCode.UNSUPPORTED.getCode();
			result.errorText = "no game security module";
			listener.onResult(result);
			return;
		}
		security.getNgsToken(applicationContext, listener);
	}

	public void registerInstantMessage(@NonNull String topic, @Nullable NPInstantMessageListener listener) {
		NUILivestream.INSTANCE.registerEvent(topic, listener == null ? null : (eventName, body) -> {
			NPInstantMessageResult result = new NPInstantMessageResult();
			result.getResult().setEventName(eventName);
			result.getResult().setBody(body);
			listener.onResult(result);
			return Unit.INSTANCE;
		});
	}

	/**
	 * The topics go to the stream as one JSON list.
	 */
	public void subscribeInstantMessage(@NonNull List<String> topics) {
		NUILivestream.INSTANCE.subscribe(NXJsonUtil.toJsonString(topics));
	}

	public void unsubscribeInstantMessage(@NonNull List<String> topics) {
		NUILivestream.INSTANCE.unsubscribe(NXJsonUtil.toJsonString(topics));
	}

	public void uploadScreenshot(@NonNull Context context, @NonNull NPUploadScreenshotInfo info, @NonNull NPListener listener) {
		NPScreenshot.INSTANCE.uploadScreenshot(context, info, listener);
	}

	public void getTrustedDeviceStatus(@NonNull NXPTrustedDeviceStatusListener listener) {
		NUITrustedDevice.getInstance().requestStatus(applicationContext, (status, error) -> {
			NXPTrustedDeviceStatusResult result = error == null ? new NXPTrustedDeviceStatusResult()
					: new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(), error.getDetail());
			result.result.status = NXPTrustedDeviceStatus.valueOf(status == null ? 0 : status.getValue());
			listener.onResult(result);
		});
	}

	public void showTrustedDeviceSettings(@NonNull Activity activity, @NonNull NXPTrustedDeviceSettingsListener listener) {
		NUITrustedDevice.getInstance().showSettings(activity, (status, error) -> {
			NXPTrustedDeviceSettingsResult result = error == null ? new NXPTrustedDeviceSettingsResult()
					: new NXPTrustedDeviceSettingsResult(error.getCode(), error.getMessage(), error.getDetail());
			result.result.status = NXPTrustedDeviceStatus.valueOf(status == null ? 0 : status.getValue());
			listener.onResult(result);
		});
	}

	//endregion

	//region helpers

	/**
	 * An error of a UI call as a result: success when there is none.
	 */
	@NonNull
	private static NXToyResult toResult(@Nullable NUIError error, int requestTag) {
		if (error == null) {
			return new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", requestTag);
		}
		return new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(), requestTag);
	}

	private static void onClose(@Nullable NPCloseListener listener) {
		if (listener != null) {
			listener.onClose(new NXToyCloseResult());
		}
	}

	//endregion
}

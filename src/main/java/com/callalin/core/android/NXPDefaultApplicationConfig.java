/*
 * Supplies the live-environment configuration: a fixed base URL per server type, fixed answers for
 * environment, tag, store debugging and sender prefix, and most other settings read on demand
 * through NXToyApplicationInfoUtil using getApplicationContext(). Nothing is cached here, so each
 * getter call performs a fresh util lookup. getServerURL maps a ServerType either to one of the
 * public constants or to an inline literal. getCompanyName replaces the caller's default only for
 * a fixed set of service IDs.
 */
package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Default application configuration.
 *
 * @suppress
 */
@ExcludeFromDocs
public class NXPDefaultApplicationConfig extends NXPApplicationConfig {

    /**
     * Base URLs returned by getServerURL. BOARA_SENDER_ID_PREFIX is not a URL but the value of
     * getBoaraSenderIdPrefix. Because they are public static constants, code can read them without
     * going through a config instance.
     */
    public static final String BOLT_SERVER_URL = "https://m-api.vendor.example";
    public static final String PUSH_SERVER_URL = "https://sdk-push.mp.vendor.example";
    public static final String STORE_SERVER_URL = "https://public.api.vendor.example/stamp/live";
    public static final String LORRALOR_SERVER_URL = "https://lorralor-api.vendor.example";
    public static final String GTABLE_URL = "https://platform.gamescale.vendor.example/pcc";
    public static final String PAGE_SERVER_URL = "https://m-page.vendor.example";
    public static final String ARENA_SERVER_URL = "https://one.vendor.example";
    public static final String ARENA_FRONT_URL = "https://www.vendor.example";
    public static final String BOARA_SERVER_URL = "https://public.api.vendor.example/boara";
    public static final String BOARA_SENDER_ID_PREFIX = "commlive";
    public static final String COMMUNITY_SERVER_URL = "https://forum.vendor.example";
    public static final String NEXON_JAPAN_SERVER_URL = "https://jp.vendor.example/toylogin";
    public static final String NEXON_CUSTOMER_CENTER_URL = "https://support.vendor.example";
    public static final String GAME_STAMP_SERVER_URL = "https://live-game-stamp.mp.vendor.example";
    public static final String INSIGN_SERVER_URL = "https://signin.vendor.example";
    public static final String TRUSTED_DEVICE_URL = "https://safetydevice.vendor.example";
    public static final String BATCH_NOTICE_URL = "https://toy-pages.vendor.example";
    public static final String INFACE_SDK_API_SERVER_URL = "https://public.api.vendor.example/sdk-api";
    public static final String INCART_SERVER_URL = "https://public.api.vendor.example/incart/live/public";
    public static final String COMMERCE_URL = "https://commerce.vendor.example";
    public static final String NGM_SERVER_URL = "https://ngmapi.vendor.example";
    public static final String COUPON_API_URL = "https://coupon-bff.vendor.example/couponplus";
    public static final String COUPON_WEB_URL = "https://coupon.vendor.example";
    public static final String INFACE_GATEWAY_PUBLIC_API_URL = "https://public.api.vendor.example";
    public static final String EVENT_BUILDER_SERVER_URL = "https://events.vendor.example";
    public static final String MY_INFO_URL = "https://myinfo.vendor.example";
    public static final String CS_PAGE_SERVER_URL = "https://cs-page.vendor.example";

    /**
     * The manager is handed to the base class. The util-backed getters below obtain their context
     * through getApplicationContext(), so they depend on a context being available when they are
     * called.
     */
    public NXPDefaultApplicationConfig(@NonNull NXPContextInterface applicationManager) {
        super(applicationManager);
    }

    @Override
    public ServerEnvironment getServerEnvironment() {
        // Fixed to Live, which matches the endpoints that getServerURL returns.
        return ServerEnvironment.Live;
    }

    @Nullable
    @Override
    public Object getTag() {
        // No tag is attached, so callers receive null.
        return null;
    }

    @NonNull
    @Override
    public String getClientId() {
        // Read on each call from NXToyApplicationInfoUtil with the current application context.
        // The service ID, key, store type and the other util-backed getters below follow the same
        // pattern.
        return NXToyApplicationInfoUtil.getClientID(getApplicationContext());
    }

    @NonNull
    @Override
    public String getServiceId() {
        return NXToyApplicationInfoUtil.getServiceID(getApplicationContext());
    }

    @NonNull
    @Override
    public String getServiceKey() {
        return NXToyApplicationInfoUtil.getServiceKey(getApplicationContext());
    }

    @Override
    public boolean getStoreDebugEnabled() {
        // Store debugging is off unconditionally, unlike the flags that are read from the util.
        return false;
    }

    @NonNull
    @Override
    public String getStoreType() {
        return NXToyApplicationInfoUtil.getStoreType(getApplicationContext());
    }

    @NonNull
    @Override
    public String getBoaraSenderIdPrefix() {
        // Returns the constant rather than doing a util lookup, so changing the prefix means
        // editing BOARA_SENDER_ID_PREFIX.
        return BOARA_SENDER_ID_PREFIX;
    }

    @Override
    public boolean getFirebaseEnabled() {
        return NXToyApplicationInfoUtil.isFirebaseEnabled(getApplicationContext());
    }

    @Override
    public boolean getCrashlyticsEnabled() {
        // Uses the same util call as getFirebaseEnabled, so the two flags return the same value
        // and cannot be set apart through this class.
        return NXToyApplicationInfoUtil.isFirebaseEnabled(getApplicationContext());
    }

    @Override
    public boolean getDeleteUserOnInitialize() {
        return NXToyApplicationInfoUtil.getDeleteUserOnInitialize(getApplicationContext());
    }

    @NonNull
    @Override
    public String getLoginSelectorType() {
        return NXToyApplicationInfoUtil.getLoginSelectorType(getApplicationContext());
    }

    @Override
    public boolean getGuestLoginAlertEnabled() {
        return NXToyApplicationInfoUtil.getGuestLoginAlertEnabled(getApplicationContext());
    }

    @Override
    public int getInAppLoginMaxCacheCount() {
        // Backed by getInAppChangeAccountCount, so the maximum cache count is whatever that util
        // reports as the change-account count.
        return NXToyApplicationInfoUtil.getInAppChangeAccountCount(getApplicationContext());
    }

    @Override
    public boolean getInAppLoginAutoCacheEnabled() {
        return NXToyApplicationInfoUtil.getInAppLoginAutoCacheEnabled(getApplicationContext());
    }

    @Override
    public int getNotificationColor() {
        // The colour and, below, the icon resource are ints passed through from the util
        // unchanged; this class adds no default and no range check.
        return NXToyApplicationInfoUtil.getNotificationColor(getApplicationContext());
    }

    @Override
    public String getNotificationGroupSummary() {
        return NXToyApplicationInfoUtil.getNotificationGroupSummary(getApplicationContext());
    }

    @Override
    public int getNotificationIconResource() {
        return NXToyApplicationInfoUtil.getNotificationIconResource(getApplicationContext());
    }

    @Override
    public boolean getNexonAccountWithdrawalEnabled() {
        return NXToyApplicationInfoUtil.getNexonAccountWithdrawalEnabled(getApplicationContext());
    }

    @NonNull
    @Override
    public String getBeanfunClientId() {
        return NXToyApplicationInfoUtil.getBeanfunClientId(getApplicationContext());
    }

    @NonNull
    @Override
    public String getBeanfunGameName() {
        return NXToyApplicationInfoUtil.getBeanfunGameName(getApplicationContext());
    }

    @NonNull
    @Override
    public String getLineLoginChannelId() {
        return NXToyApplicationInfoUtil.getLineLoginChannelId(getApplicationContext());
    }

    @Override
    public boolean getLogoutPopupEnabled() {
        return NXToyApplicationInfoUtil.getLogoutPopupEnabled(getApplicationContext());
    }
    @Override
    public boolean getWebViewTimerEnabled() {
        return NXToyApplicationInfoUtil.getWebViewTimerEnabled(getApplicationContext());
    }

    @Override
    public boolean getLoginHistoryButtonRightAlignEnabled() {
        return NXToyApplicationInfoUtil.getLoginHistoryButtonRightAlignEnabled(getApplicationContext());
    }

    @NonNull
    @Override
    public String getServerURL(@NonNull ServerType serverType) {
        // Each case returns a fixed string. IMS, IAS and GWBolt use inline literals rather than
        // named constants, so those URLs can only be obtained through this method. A null
        // serverType throws NullPointerException at the switch, because switching on an enum
        // dereferences it.
        switch (serverType) {
            case InSign:
                return INSIGN_SERVER_URL;
            case Bolt:
                return BOLT_SERVER_URL;
            case Push:
                return PUSH_SERVER_URL;
            case Store:
                return STORE_SERVER_URL;
            case Page:
                return PAGE_SERVER_URL;
            case Community:
                return COMMUNITY_SERVER_URL;
            case NexonJapan:
                return NEXON_JAPAN_SERVER_URL;
            case GameStamp:
                return GAME_STAMP_SERVER_URL;
            case NexonCustomerCenter:
                return NEXON_CUSTOMER_CENTER_URL;
            case BatchNotice:
                return BATCH_NOTICE_URL;
            case Incart:
                return INCART_SERVER_URL;
            case IMS:
                return "https://public.api.vendor.example/ims/live/public/v1";
            case IAS:
                return "https://public.api.vendor.example/ias/live/public";
            case Lorralor:
                return LORRALOR_SERVER_URL;
            case BoaraServer:
                return BOARA_SERVER_URL;
            case Arena:
                return ARENA_SERVER_URL;
            case ArenaFront:
                return ARENA_FRONT_URL;
            case TrustedDevice:
                return TRUSTED_DEVICE_URL;
            case Gtable:
                return GTABLE_URL;
            case InfaceSdkApi:
                return INFACE_SDK_API_SERVER_URL;
            case GWBolt:
                return "https://public.api.vendor.example/toy";
            case Commerce:
                return COMMERCE_URL;
            case NGM:
                return NGM_SERVER_URL;
            case CouponApi:
                return COUPON_API_URL;
            case CouponWeb:
                return COUPON_WEB_URL;
            case EventBuilder:
                return EVENT_BUILDER_SERVER_URL;
            case MyInfo:
                return MY_INFO_URL;
            case CSPage:
                return CS_PAGE_SERVER_URL;
        }
        // Reached by any ServerType without a case above. It is also required by the compiler,
        // since the switch has no default branch.
        return "";
    }

    @NonNull
    @Override
    public String getCompanyName(String defaultCompanyName) {
        // Read once so that all four comparisons share one util lookup. Each equals is called on a
        // literal, so a null service ID fails every match and the default is returned. Example:
        // service ID "2127" yields the fixed name, while "1000" yields defaultCompanyName.
        final String serviceID = getServiceId();
        if ("2037".equals(serviceID) || "2038".equals(serviceID) || "2039".equals(serviceID) ||
                "2127".equals(serviceID)) {
            return "MapleStory Worlds";
        }
        // Any service ID outside the four listed passes the caller's default through unchanged.
        return defaultCompanyName;
    }
}

package com.callalin.core.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * NXToyApplicationInfoUtil 을 통해 설정 값을 제공하는 기본 구현.
 */
@ExcludeFromDocs
public abstract class NXPApplicationConfig implements NXPApplicationConfigInterface {

    /**
     * Application context 를 제공하는 객체
     */
    private final transient NXPContextInterface contextInterface;

    /**
     * 생성자
     * @param contextInterface application context 를 획득하기 위한 NXPContextInterface 를 가진 객체
     */
    public NXPApplicationConfig(@NonNull NXPContextInterface contextInterface) {
        // Only the context provider is stored. The getters ask it for a context on every call, so
        // values come from NXToyApplicationInfoUtil each time and are not cached. The field is
        // transient, so a Java-serialized copy carries no provider.
        this.contextInterface = contextInterface;
    }

    /**
     * InitParamKey.GameID. gameid
     */
    @Override
    @NonNull
    public String getGameId() {
        // Service, server, UI and store settings of the interface are not implemented in this
        // class and must come from a subclass.
        return NXToyApplicationInfoUtil.getGameID(getApplicationContext());
    }

    /**
     * InitParamKey.GoogleClientID. google client sdk id
     */
    @Override
    @NonNull
    public String getGoogleClientId() {
        return NXToyApplicationInfoUtil.getGoogleClientId(getApplicationContext());
    }

    /**
     * InitParamKey.GoogleGameAppID.
     */
    @Override
    @NonNull
    public String getGoogleGameAppId() {
        return NXToyApplicationInfoUtil.getGoogleGameAppId(getApplicationContext());
    }

    /**
     * InitParamKey.GoogleRedirectUrl.
     */
    @Override
    @NonNull
    public String getGoogleRedirectUrl() {
        return NXToyApplicationInfoUtil.getGoogleRedirectUrl(getApplicationContext());
    }

    /**
     * InitParamKey.GoogleWebClientID. google web client id
     */
    @Override
    @NonNull
    public String getGoogleWebClientId() {
        return NXToyApplicationInfoUtil.getGoogleWebClientId(getApplicationContext());
    }

    /**
     * InitParamKey.NaverOAuthClientID. naver auth client sdk id
     */
    @Override
    @NonNull
    public String getNaverOAuthClientId() {
        return NXToyApplicationInfoUtil.getNaverOAuthClientId(getApplicationContext());
    }

    /**
     * InitParamKey.NaverOAuthClientName. naver auth client sdk name
     */
    @Override
    @NonNull
    public String getNaverOAuthClientName() {
        return NXToyApplicationInfoUtil.getNaverOAuthClientName(getApplicationContext());
    }

    /**
     * InitParamKey.NaverOAuthClientSecret. naver auth client sdk secret
     */
    @Override
    @NonNull
    public String getNaverOAuthClientSecret() {
        return NXToyApplicationInfoUtil.getNaverOAuthClientSecret(getApplicationContext());
    }


    /**
     * InitParamKey.AnalyticsServiceID. analytics service id
     */
    @Override
    @NonNull
    public String getAnalyticsServiceID() {
        return NXToyApplicationInfoUtil.getAnalyticsServiceID(getApplicationContext());
    }

    /**
     * InitParamKey.AnalyticsRegionHost. analytics location
     */
    @Override
    @NonNull
    public String getAnalyticsRegionHost() {
        return NXToyApplicationInfoUtil.getAnalyticsRegionHost(getApplicationContext());
    }

    /**
     * InitParamKey.AnalyticsCustomConfig. analytics custom config
     */
    @Override
    @NonNull
    public String getAnalyticsCustomConfig() {
        return NXToyApplicationInfoUtil.getAnalyticsCustomConfig(getApplicationContext());
    }

    /**
     * Analytics 오프라인 모드 사용 여부. 기본 구현은 설정하지 않음(null).
     */
    @Override
    public Boolean getAnalyticsOfflineMode() {
        // Null means "not set", which is different from false. Callers must check for null before
        // unboxing.
        return null;
    }

    /**
     * 단일 게스트 계정 지원 여부(if true, no need to select username and password in the first guest login)
     * @return : 단일 게스트 계정 지원 여부
     */
    @Override
    public boolean isSupportSnsConnectWithGuest() {
        // The method name differs from the util method it reads, canSnsConnectWithGuest.
        return NXToyApplicationInfoUtil.canSnsConnectWithGuest(getApplicationContext());
    }

    /**
     * A setting value for nexgrid log field filtering whether to enable or not.
     * @return true/false.
     */
    @Override
    public boolean getNexonEventKeysDebugMode() {
        return NXToyApplicationInfoUtil.getNexonEventKeysDebugMode(getApplicationContext());
    }

    /**
     * A setting value for nexgrid log field filtering exclude key type.
     * @return exclude key array.
     */
    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeExclude() {
        // May return null, as may the masking and hashing arrays below.
        return NXToyApplicationInfoUtil.getNxLogFieldFilterTypeExclude(getApplicationContext());
    }

    /**
     * A setting value for nexgrid log field filtering masking key type.
     * @return masking key array.
     */
    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeMasking() {
        return NXToyApplicationInfoUtil.getNxLogFieldFilterTypeMasking(getApplicationContext());
    }

    /**
     * A setting value for nexgrid log field filtering hashing key type.
     * @return hashing key array.
     */
    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeHashing() {
        return NXToyApplicationInfoUtil.getNxLogFieldFilterTypeHashing(getApplicationContext());
    }

    /**
     * Application context
     * @return : Application context
     */
    protected Context getApplicationContext() {
        // Fails with NullPointerException if the provider returns null and a util call then uses
        // the context.
        return contextInterface.getApplicationContext();
    }

    /**
     * Application Context 관리 객체
     * @return : NXPContextInterface 객체
     */
    protected NXPContextInterface getContextInterface() {
        return contextInterface;
    }
}

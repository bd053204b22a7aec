package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * 각 게임의 Application data 를 관리한다.
 */
@ExcludeFromDocs
public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {
    /**
     * System property naming one origin (scheme://host:port) that replaces every server's origin.
     */
    public static final String SERVER_URL_SETTING = "callalin.server.url";

    /**
     * Every getter delegates to this field. It is null until initialize or setApplicationConfig
     * runs, and until then any getter throws NullPointerException.
     */
    private NXPApplicationConfigInterface applicationConfigInterface;

    /**
     * 생성자
     */
    private NXPApplicationConfigManager() {

    }

    /**
     * 싱글톤 객체
     * @return NXPApplicationConfigManager 객체
     */
    public static NXPApplicationConfigManager getInstance() {
        // Holder-class idiom: the instance is created when Singleton is first used. The JVM's
        // class initialization makes that creation thread-safe without locking.
        return NXPApplicationConfigManager.Singleton.getInstance();
    }

    /**
     * 싱글톤 객체
     * @param checkInitializeApplication checkInitializeApplicationConfig 사용 여부
     * @return NXPApplicationConfigManager 객체
     */
    public static NXPApplicationConfigManager getInstance(boolean checkInitializeApplication) {
        // With true, throws IllegalArgumentException if no config has been set yet, and the
        // message points to the manifest's application name. With false, the returned instance may
        // still have no config.
        NXPApplicationConfigManager instance = getInstance();

        // 기존 코드에서 application 동작 없이 N-Toy 모듈만 사용한 경우.
        if(checkInitializeApplication == true) {
            if(instance.applicationConfigInterface == null) {
                throw new IllegalArgumentException("Check the Application's name in AndroidManifest.xml. Set the android:name=\"com.callalin.core.android.NXPToyApplication\" under the application tag.");
            }
        }
        
        return instance;
    }
    
    /**
     * InitParamKey.GameID. gameid
     * @return String GameID.
     */
    @Override
    @NonNull
    public String getGameId() {
        // This getter and all getters below forward the call unchanged. None of them caches a
        // value, adds a default or checks for null.
        return applicationConfigInterface.getGameId();
    }

    /**
     * InitParamKey.ServiceID. serviceId
     * @return String ServiceId.
     */
    @Override
    @NonNull
    public String getServiceId() {
        return applicationConfigInterface.getServiceId();
    }

    /**
     * InitParamKey.ServiceKey. servicekey
     * @return String ServiceKey.
     */
    @Override
    @NonNull
    public String getServiceKey() {
        return applicationConfigInterface.getServiceKey();
    }

    /**
     * InitParamKey.ClientID. clientid
     * @return String ClientID.
     */
    @Override
    @NonNull
    public String getClientId() {
        return applicationConfigInterface.getClientId();
    }

    /**
     * 서버 설정 타입에 따른 url 리턴
     * @param serverType ServerType. Server Type.
     * @return String object. server url.
     */
    @Override
    @NonNull
    public String getServerURL(@NonNull ServerType serverType) {
        // serverType is passed through as is. Choosing the URL for the current environment is left
        // to the delegate. The SERVER_URL_SETTING system property, when set, points every server
        // at that one origin (e.g. a local stand-in server) and keeps each URL's path.
        String url = applicationConfigInterface.getServerURL(serverType);
        String server = System.getProperty(SERVER_URL_SETTING);
        return server == null ? url : server + java.net.URI.create(url).getRawPath();
    }

    /**
     * 현재 서버 Environment를 반환한다.
     * @return ServerEnvironment. 서버 Environment.
     */
    @Override
    public ServerEnvironment getServerEnvironment() {
        return applicationConfigInterface.getServerEnvironment();
    }

    /**
     * 웹뷰 블링크 타이머 설정값<br>
     * JOB 시작 여부 설정<br>
     * @return true : Blink Time 사용, false : Blink Time 미사용<br>
     * <b>default : true</b>
     */
    @Override
    public boolean getWebViewTimerEnabled() {
        return applicationConfigInterface.getWebViewTimerEnabled();
    }

    /**
     * In-app 실패시 재시도할 갯수<br>
     * @return 갯수
     */
    @Override
    public int getInAppLoginMaxCacheCount() {
        return applicationConfigInterface.getInAppLoginMaxCacheCount();
    }

    /**
     * In-app 인증 캐시 사용여부<br>
     * default : false
     * @return true : 캐시 사용
     */
    @Override
    public boolean getInAppLoginAutoCacheEnabled() {
        return applicationConfigInterface.getInAppLoginAutoCacheEnabled();
    }

    /**
     * 넥슨 실계정 회원 탈퇴 사용 여부<br>
     * default : false
     * @return true : 넥슨 실계정 회원 탈퇴 사용
     */
    @Override
    public boolean getNexonAccountWithdrawalEnabled() {
        return applicationConfigInterface.getNexonAccountWithdrawalEnabled();
    }

    /**
     * 로그아웃 시 스토어 확인 팝업 여부<br>
     * default : false
     * @return true : 로그아웃 시 스토어 확인 팝업 사용
     */
    @Override
    public boolean getLogoutPopupEnabled() {
        return applicationConfigInterface.getLogoutPopupEnabled();
    }

    /**
     * 기본 로그인 타입 설정<br>
     * - Default : none -> 스토어 상태에 따라서 로그인을 선택할 수 있음.
     * - GuestOnly -> 게스트 계정만을 지원.
     * - Usual -> 기존 약관 동의가 포함된 계정 선택창 view 를 반환
     * @return 로그인 유형
     */
    @Override
    @NonNull
    public String getLoginSelectorType() {
        return applicationConfigInterface.getLoginSelectorType();
    }

    /**
     * 계정 선택 화면에서 로그인 히스토리 지우기 버튼 위치를 오른쪽으로 변경하는지 여부.
     *
     * @return true: 히스토리 지우기 버튼 위치를 오른쪽으로 변경.
     *         false: 지우기 버튼을 디폴트 UI 로 표시.
     */
    @Override
    public boolean getLoginHistoryButtonRightAlignEnabled() {
        return applicationConfigInterface.getLoginHistoryButtonRightAlignEnabled();
    }

    /**
     * Game 내에서 게스트 계정 생성시 기존 계정 삭제에 대한 alert 창 설정<br>
     * default : true (alert enabled)
     * @return true : alert 창 노출
     */
    @Override
    public boolean getGuestLoginAlertEnabled() {
        return applicationConfigInterface.getGuestLoginAlertEnabled();
    }

    /**
     * Configure the notification icon resourceID
     * @return Notification icon resourceID
     */
    @Override
    public int getNotificationIconResource() {
        return applicationConfigInterface.getNotificationIconResource();
    }

    /**
     * Configure the notification color
     * @return Notification color
     */
    @Override
    public int getNotificationColor() {
        return applicationConfigInterface.getNotificationColor();
    }

    /**
     * Configure the notification group summary
     * @return Notification group summary
     */
    @Override
    public String getNotificationGroupSummary() {
        return applicationConfigInterface.getNotificationGroupSummary();
    }

    /**
     * InitParamKey.BeanfunGameName.
     * @return String Beanfun game code name.
     */
    @Override
    @NonNull
    public String getBeanfunGameName() {
        return applicationConfigInterface.getBeanfunGameName();
    }

    /**
     * InitParamKey.BeanfunClientID.
     * @return String Beanfun Client id.
     */
    @Override
    @NonNull
    public String getBeanfunClientId() {
        return applicationConfigInterface.getBeanfunClientId();
    }

    /**
     * InitParamKey.GoogleClientID. google client sdk id
     * @return String GoogleClientID.
     */
    @Override
    @NonNull
    public String getGoogleClientId() {
        return applicationConfigInterface.getGoogleClientId();
    }

    /**
     * InitParamKey.GoogleGameAppID.
     * @return String GoogleGameAppID.
     */
    @Override
    @NonNull
    public String getGoogleGameAppId() {
        return applicationConfigInterface.getGoogleGameAppId();
    }

    /**
     * InitParamKey.GoogleRedirectUrl.
     * @return String GoogleRedirectUrl.
     */
    @Override
    @NonNull
    public String getGoogleRedirectUrl() {
        return applicationConfigInterface.getGoogleRedirectUrl();
    }

    /**
     * InitParamKey.GoogleWebClientID. google web client id
     * @return String GoogleWebClientID.
     */
    @Override
    @NonNull
    public String getGoogleWebClientId() {
        return applicationConfigInterface.getGoogleWebClientId();
    }

    /**
     * InitParamKey.NaverOAuthClientID. naver auth client sdk id
     * @return String NaverOAuthClientID.
     */
    @Override
    @NonNull
    public String getNaverOAuthClientId() {
        return applicationConfigInterface.getNaverOAuthClientId();
    }

    /**
     * InitParamKey.NaverOAuthClientName. naver auth client sdk name
     * @return String NaverOAuthClientName.
     */
    @Override
    @NonNull
    public String getNaverOAuthClientName() {
        return applicationConfigInterface.getNaverOAuthClientName();
    }

    /**
     * InitParamKey.NaverOAuthClientSecret. naver auth client sdk secret
     * @return String NaverOAuthClientSecret.
     */
    @Override
    @NonNull
    public String getNaverOAuthClientSecret() {
        return applicationConfigInterface.getNaverOAuthClientSecret();
    }


    /**
     * InitParamKey.AnalyticsServiceID. analytics service id
     * @return String AnalyticsServiceID.
     */
    @Override
    @NonNull
    public String getAnalyticsServiceID() {
        return applicationConfigInterface.getAnalyticsServiceID();
    }

    /**
     * InitParamKey.AnalyticsRegionHost. analytics location
     * @return String AnalyticsRegionHost.
     */
    @Override
    @NonNull
    public String getAnalyticsRegionHost() {
        // The SERVER_URL_SETTING origin stands for the analytics collector too.
        String server = System.getProperty(SERVER_URL_SETTING);
        return server == null ? applicationConfigInterface.getAnalyticsRegionHost() : server;
    }

    /**
     * InitParamKey.AnalyticsCustomConfig. analytics custom config
     * @return String AnalyticsCustomConfig.
     */
    @NonNull
    @Override
    public String getAnalyticsCustomConfig() {
        return applicationConfigInterface.getAnalyticsCustomConfig();
    }

    /**
     * 단일 게스트 계정 지원 여부(if true, no need to select username and password in the first guest login)
     * @return : 단일 게스트 계정 지원 여부
     */
    @Override
    public boolean isSupportSnsConnectWithGuest() {
        return applicationConfigInterface.isSupportSnsConnectWithGuest();
    }

    /**
     * 해당 게임이 Sign In with Line 을 사용한다면 Channel ID 를 반환한다.
     * @return string
     */
    @NonNull
    @Override
    public String getLineLoginChannelId() {
        return applicationConfigInterface.getLineLoginChannelId();
    }

    /**
     * Firebase 사용 여부를 설정한다.
     * @return true 는 default. 필요하지 않은 게임은 false 를 설정하면 Firebase 관련 코드가 차단된다.
     */
    @Override
    public boolean getFirebaseEnabled() {
        return applicationConfigInterface.getFirebaseEnabled();
    }

    /**
     * Crashlytics 사용 여부를 설정한다. 기본은 false
     * @return true 는 Crashlytics 사용
     */
    @Override
    public boolean getCrashlyticsEnabled() {
        return applicationConfigInterface.getCrashlyticsEnabled();
    }

    /**
     * Set the company name prefix, it is determined by client id.
     * @return String CompanyName.
     */
    @NonNull
    @Override
    public String getCompanyName(String clientId) {
        // clientId is passed through unchanged, including null.
        return applicationConfigInterface.getCompanyName(clientId);
    }

    /**
     * 처음 한번 초기화시에 로컬의 정보를 삭제한다. 개발팀에서만 사용하도록 한다.
     */
    @Override
    public boolean getDeleteUserOnInitialize() {
        return applicationConfigInterface.getDeleteUserOnInitialize();
    }


    /**
     * A setting value for nexgrid log field filtering whether to enable or not.
     * @return true/false.
     */
    @Override
    public boolean getNexonEventKeysDebugMode() {
        return applicationConfigInterface.getNexonEventKeysDebugMode();
    }

    /**
     * A setting value for nexgrid log field filtering exclude key type.
     * @return exclude key array.
     */
    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeExclude() {
        return applicationConfigInterface.getNxLogFieldFilterTypeExclude();
    }

    /**
     * A setting value for nexgrid log field filtering masking key type.
     * @return masking key array.
     */
    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeMasking() {
        return applicationConfigInterface.getNxLogFieldFilterTypeMasking();
    }

    /**
     * A setting value for nexgrid log field filtering hashing key type.
     * @return hashing key array.
     */
    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeHashing() {
        return applicationConfigInterface.getNxLogFieldFilterTypeHashing();
    }

    /**
     * 스토어 변경 주기
     * store select/musttype/storetapthreshold 순서로 읽음
     * select: store를 탭해서 변경함
     * musttype: store type를 읽음
     * storetapthreshold: 일정 탭 이상이면 store 변경
     * @return String store type.
     */
    @NonNull
    @Override
    public String getStoreType() {
        return applicationConfigInterface.getStoreType();
    }

    /**
     * 스토어 개발자 모드 사용 가능 여부
     * @return 스토어 개발자 모드 사용 가능 여부
     */
    @Override
    public boolean getStoreDebugEnabled() {
        return applicationConfigInterface.getStoreDebugEnabled();
    }

    /**
     * Boara 사용시 firebase senderId 에 추가되는 prefix
     */
    @NonNull
    @Override
    public String getBoaraSenderIdPrefix() {
        return applicationConfigInterface.getBoaraSenderIdPrefix();
    }

    /**
     * 현재 Application의 Tag정보를 가져온다.
     * @return Tag정보를 가져온다.
     */
    @Nullable
    @Override
    public Object getTag() {
        return applicationConfigInterface.getTag();
    }

    /**
     * Analytics 오프라인 모드 사용 여부를 반환한다.
     */
    @Override
    public Boolean getAnalyticsOfflineMode() {
        // Can return null when the delegate leaves the mode unset, as NXPApplicationConfig does.
        return applicationConfigInterface.getAnalyticsOfflineMode();
    }

    /**
     * Application 상태 정보를 업데이트 한다.
     * @param applicationContextInterface applicationContext data interface
     */
    public void initialize(@NonNull NXPContextInterface applicationContextInterface) {
        // A config held in preferences takes precedence. The given context provider is used only
        // for the default config, which is built when preferences return none. Calling this again
        // replaces the current delegate.
        applicationConfigInterface = NXPToyApplicationPreferences.getInstance().getApplicationConfig();

        // 저장된 application 설정이 없는 경우 default 설정 진행함
        if(applicationConfigInterface == null) {
            applicationConfigInterface = new NXPDefaultApplicationConfig(applicationContextInterface);
        }
    }

    /**
     * 각 게임에서 구현한 설정 인스턴스를 설정한다. null 이면 기본 설정으로 되돌린다.
     * @param applicationConfigInterface 각 게임에서 구현한 설정 인스턴스.
     */
    public void setApplicationConfig(@Nullable NXPApplicationConfigInterface applicationConfigInterface) {
        // Null resets to the default config and removes the stored one, so a later initialize also
        // falls back to the default.
        if (applicationConfigInterface == null) {
            this.applicationConfigInterface = new NXPDefaultApplicationConfig(NXPApplicationManager.getInstance());
            NXPToyApplicationPreferences.getInstance().removeApplicationConfig();
            return;
        }

        // The config is set in memory first and then handed to preferences. initialize reads it
        // back from the same preferences.
        this.applicationConfigInterface = applicationConfigInterface;
        NXPToyApplicationPreferences.getInstance().setApplicationConfig(applicationConfigInterface);
    }

    /**
     * 싱글톤 객체
     */
    private static class Singleton {
        /**
         * Created at the first getInstance call, which is the first use of Singleton.
         */
        private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();

        static NXPApplicationConfigManager getInstance() {
            return instance;
        }
    }
}

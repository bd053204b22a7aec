package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * The NXPApplicationConfigInterface contains common information about each game in NXToy.
 */
@ExcludeFromDocs
public interface NXPApplicationConfigInterface {

    /**
     * InitParamKey.GameID. gameid
     * @return String object. game id.
     */
    @NonNull
    String getGameId();

    /**
     * InitParamKey.ServiceID.
     * @return String object. service id.
     */
    @NonNull
    String getServiceId();

    /**
     * InitParamKey.ServiceKey.
     * @return String object. service key.
     */
    @NonNull
    String getServiceKey();

    /**
     * InitParamKey.ClientID.
     * @return String object. Client id.
     */
    @NonNull
    String getClientId();

    /**
     * 서버 주소의 종류
     */
    enum ServerType {
        /**
         * Each constant selects one server address through getServerURL, and the address also
         * depends on the current ServerEnvironment. Renaming or reordering constants changes
         * name() and ordinal(), which any stored or compared value relies on.
         */
        Bolt,
        Push,
        Store,
        Page,
        Community,
        /**
         * Arena and ArenaFront are separate keys and can resolve to different addresses.
         */
        Arena,
        /**jp 만 사용 */
        NexonJapan,
        GameStamp,
        NexonCustomerCenter,
        BoaraServer,
        /** InSign SDK 사용 */
        InSign,
        /** KR 만 사용*/
        TrustedDevice,
        BatchNotice,
        IAS,
        IMS,
        /**
         * Game Server 의 경우, Game 마다 달라질 수 있기 때문에 Game Dev 가 직접 설정을 구현하여 override 해서 사용해야 함
         */
        GWBolt,
        /**
         * jp 만 사용
         */
        InfaceSdkApi,
        /**
         * jp 만 사용
         */
        Lorralor,
        /**
         * global 만 사용
         */
        Gtable,
        /**
         * jp 만 사용
         */
        Incart,
        /**
         * global 만 사용
         */
        Commerce,
        /**
         * 아레나 프론트 서버
         */
        ArenaFront,
        /**
         * next generation marketing
         */
        NGM,
        /**
         * global coupon service API Server
         */
        CouponApi,
        /**
         * global coupon service Web Server
         */
        CouponWeb,
        /**
         * global event builder
         */
        EventBuilder,

        /**
         * MyInfo Server
         */
        MyInfo,

        /**
         * CS Page Web Side Server
         */
        CSPage,

    }

    /**
     * 네트워크 등 통신 과정에서 사용하는 Environment 종류
     */
    enum ServerEnvironment {
        /**
         * Environment returned by getServerEnvironment. getServerURL resolves addresses against
         * it.
         */
        Live,
        Pre,
        QA,
        Alpha
    }


    /**
     * 현재 서버 Environment 를 반환한다.
     * @return ServerEnvironment. 서버 Environment.
     */
    ServerEnvironment getServerEnvironment();

    /**
     * 서버 환경에 따른 서버 주소를 제공한다. 이 주소를 gametoken 이나 custom token 에 사용하면 안된다.
     * @param serverType ServerType. 서버 종류.
     * @return server url 주소를 반환한다.
     */
    @NonNull
    String getServerURL(@NonNull ServerType serverType);

    /**
     * Its timer is turned on by default.
     * @return webview timer status
     */
    boolean getWebViewTimerEnabled();

    /**
     * Number of retries for in-game login failure when using AutoLogin.
     * @return number
     */
    int getInAppLoginMaxCacheCount();

    /**
     * Caching for In-app Purchase on AutoLogin.
     * @return true: Use In-app purchase cache
     *         false : Use Store login cache(default value).
     */
    boolean getInAppLoginAutoCacheEnabled();

    /**
     * NexonAccountWithdrawalEnabled를 통해 해당 게임이 넥슨 회원 탈퇴 기능을 사용하는지 확인 가능하다.<br>
     * default 는 false (use nexon logout)
     * @return true: use nexon account withdrawal
     *         false: use nexon logout(default value).
     */
    boolean getNexonAccountWithdrawalEnabled();

    /**
     * LogoutPopupEnabled를 통해 해당 게임이 로그아웃 시 스토어 확인 팝업을 띄울지 여부를 확인할 수 있다.
     * default 는 false (사용하지 않음)
     * @return true: use store logout popup
     *         false: not use store logout popup(default value).
     */
    boolean getLogoutPopupEnabled();

    /**
     * 로그인 선택창 타입을 설정한다.
     *
     * @return LoginSelectorType 옵션.
     * - Default : 스토어 상태에 따라서 로그인을 선택할 수 있다. (기본값)
     * - GuestOnly: 게스트 계정만을 지원한다.
     * - Usual: 기존 약관 동의가 포함된 계정 선택창 view 를 반환한다.
     *
     */
    @NonNull
    String getLoginSelectorType();

    /**
     * 계정 선택 화면에서 로그인 히스토리 지우기 버튼 위치를 오른쪽으로 변경하는지 여부.
     *
     * @return true: 히스토리 지우기 버튼 위치를 오른쪽으로 변경.
     *         false: 지우기 버튼을 디폴트 UI 로 표시.
     */
    boolean getLoginHistoryButtonRightAlignEnabled();

    /**
     * GuestLoginAlertEnabled는 한 단말 기기에서 여러개의 게스트 계정 생성 시 기존 게스트 계정이 삭제된다는 Alert 창 노출 여부에 대한 설정값이다.<br>
     * default 는 true(alert 사용). 각 게임별로 게스트 계정 연동과 hwId 사용 정책에 따라서 노출 여부 결정
     * @return true: alert 사용(default value).
     *         false: alert 사용하지 않음
     */
    boolean getGuestLoginAlertEnabled();

    /**
     * Return NotificationIconResource
     * @return int Notification icon resource
     */
    int getNotificationIconResource();

    /**
     * Return NotificationColor
     * @return int Notification color
     */
    int getNotificationColor();

    /**
     * Return NotificationGroupSummary
     * @return group summary
     */
    String getNotificationGroupSummary();

    /**
     * InitParamKey.BeanfunGameName.
     * @return String Beanfun game code name.
     */
    @NonNull
    String getBeanfunGameName();

    /**
     * InitParamKey.BeanfunClientID.
     * @return String Beanfun Client id.
     */
    @NonNull
    String getBeanfunClientId();

    /**
     * Company name prefix. company name is determined by client id and so on.
     * @return string
     */
    @NonNull
    String getCompanyName(String clientId);

    /**
     * 해당 게임이 Sign In with Line 을 사용한다면 Channel ID 를 반환한다.
     * @return string
     */
    @NonNull
    String getLineLoginChannelId();

    /**
     * Firebase 사용 여부를 설정한다.
     * @return true 는 default. 필요하지 않은 게임은 false 를 설정하면 Firebase 관련 코드가 차단된다.
     */
    boolean getFirebaseEnabled();

    /**
     * Crashlytics 사용 여부를 설정한다. 기본은 false
     * @return true 는 Crashlytics 사용
     */
    boolean getCrashlyticsEnabled();

    /**
     * 처음 초기화시에 로컬의 정보를 삭제하는지 여부
     */
    boolean getDeleteUserOnInitialize();

    /**
     * 스토어 변경 주기
     * store select/musttype/storetapthreshold 순서로 읽음
     * select: store를 탭해서 변경함
     * musttype: store type를 읽음
     * storetapthreshold: 일정 탭 이상이면 store 변경
     * @return String
     */
    @NonNull
    String getStoreType();

    /**
     * 스토어 개발자 모드 사용 가능 여부
     * @return 스토어 개발자 모드 사용 가능 여부
     */
    boolean getStoreDebugEnabled();

    /**
     * Boara 사용시 firebase senderId 에 추가되는 prefix
     */
    @NonNull
    String getBoaraSenderIdPrefix();

    /**
     * 현재 Application의 Tag정보를 가져온다.
     */
    @Nullable
    Object getTag();


    /**
     * Analytics 오프라인 모드 사용 여부를 반환한다.
     */
    Boolean getAnalyticsOfflineMode();

    String getGoogleClientId();

    String getGoogleGameAppId();

    String getGoogleRedirectUrl();

    String getGoogleWebClientId();

    String getNaverOAuthClientId();

    String getNaverOAuthClientName();

    String getNaverOAuthClientSecret();

    String getAnalyticsServiceID();

    String getAnalyticsRegionHost();

    String getAnalyticsCustomConfig();

    boolean isSupportSnsConnectWithGuest();

    boolean getNexonEventKeysDebugMode();

    String[] getNxLogFieldFilterTypeExclude();

    String[] getNxLogFieldFilterTypeMasking();

    String[] getNxLogFieldFilterTypeHashing();
}

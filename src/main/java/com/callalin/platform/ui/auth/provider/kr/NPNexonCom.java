/*
 * Implements the NXCom sign-in provider. signIn opens NXPNXComSignInDialog prefilled with the last
 * cached account id, and each successful sign-in caches its id in a private SharedPreferences
 * file. Connection state is a separate key in the plugin's own preferences, which isConnect,
 * isConnected and logout read or remove. Sign-up, account lookup and membership withdrawal open in
 * the in-app web view, a Custom Tab or the system browser. Scheme actions registered on NUIWebInfo
 * carry page events back, such as decrypting a newly signed-up account id or passing an OTP result
 * into page JavaScript. The dialog's buttons come back through the NXPNexonComEventDelegate
 * methods.
 */
package com.callalin.platform.ui.auth.provider.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.extensions.NXPStringsKt;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.insign.NUIInSign;
import com.callalin.platform.ui.auth.provider.kr.deletion.NXPNexonOtp;
import com.callalin.platform.ui.auth.provider.kr.deletion.NXPNexonOtpAuthenticationResult;
import com.callalin.platform.ui.auth.provider.kr.view.NXPNXComSignInDialog;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.legacy.compatible.NUILegacyCloseListener;
import com.callalin.platform.ui.util.NUIToastUtil;
import com.callalin.platform.ui.web.NUICustomTabs;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.HashMap;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

import kotlin.Unit;

public class NPNexonCom extends NPAuthPlugin implements NXPNexonComEventDelegate, NXPSignIn {
    /**
     * Path segments that showMyInfoPage appends to the MyInfo server URL.
     */
    private static final String PATH_FIND_NEXON_ID = "find-nexonid";
    private static final String PATH_FIND_NEXON_PASSWORD = "find-pw";

    /**
     * Returned by getServiceName; it is public and not final, so other code can reassign it.
     */
    public static String SERVICE_NAME = "nexon";
    /**
     * File and key holding the account id written by cacheNexonAccountId and used to prefill the
     * sign-in dialog.
     */
    private static final String NEXON_COM_SHARED_PREFERENCE_NAME = "nxinfo";
    private static final String NEXON_ACCOUNT_ID_SHARED_KEY = "nxid";
    /**
     * Key in the plugin's getPref store, not in sharedPreferences; its stored value decides
     * isConnect and isConnected, and logout removes it.
     */
    private static final String NPSNS_PREF_NXCOM = "nxcom";
    private final SharedPreferences sharedPreferences;

    private void cacheNexonAccountId(String nexonAccountId) {
        // apply writes the edit to disk in the background without blocking the caller.
        sharedPreferences.edit().putString(NEXON_ACCOUNT_ID_SHARED_KEY, nexonAccountId).apply();
    }

    private String getCachedNexonAccountId() {
        // Returns an empty string until an id has been cached, for example before the first
        // successful sign-in.
        return sharedPreferences.getString(NEXON_ACCOUNT_ID_SHARED_KEY, "");
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        boolean featureGetNexonSN = false;
        final Intent intent = activity.getIntent();

        if (intent != null && intent.hasExtra(KEY_FEATURE_GET_NEXONSN)) {
            featureGetNexonSN = intent.getBooleanExtra(KEY_FEATURE_GET_NEXONSN, false);
            // The extra is removed once read, so a later signIn on the same activity intent finds
            // it absent and the flag defaults to false.
            intent.removeExtra(KEY_FEATURE_GET_NEXONSN);
        }

        // Withdrawal mode is off whenever the flag was set; otherwise it is on outside TPA, or in
        // TPA only when the app config enables account withdrawal. For example, flag false in TPA
        // with withdrawal disabled gives false.
        boolean usedForDeleteAccount = !featureGetNexonSN
                && (NXPService.INSTANCE.getAuthenticationEnvironment() != NXPAuthenticationEnvironment.TPA
                || NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled());

        signIn(activity, usedForDeleteAccount, listener);
    }

    public void signIn(Activity activity, boolean usedForDeleteAccount, NXPProviderAuthenticationListener listener) {
        // This object receives the dialog's events through the NXPNexonComEventDelegate methods.
        NXPNXComSignInDialog dialog = NXPNXComSignInDialog.newInstance(activity, this.getCachedNexonAccountId(), usedForDeleteAccount);
        dialog.setEventHandler(this);

        // Wraps the caller's listener so the id can be cached on success; a null caller listener
        // is tolerated on both paths.
        NXPProviderAuthenticationListener wrapperHandler = new NXPProviderAuthenticationListener() {
            @Override
            public void onFailure(@NonNull NXPAuthError e) {
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
                String nexonAccountId = nxpProviderAuthenticationInfo.getId();
                // Caching happens before the caller is notified, so the next dialog opens
                // prefilled with this id.
                cacheNexonAccountId(nexonAccountId);

                if (listener != null) {
                    listener.onSuccess(nxpProviderAuthenticationInfo);
                }
            }
        };
        dialog.setResultListener(wrapperHandler);

        dialog.showDialog(activity, "NXPNXComSignInDialog");
    }


    public NPNexonCom(Context context) {
        super(context);
        // MODE_PRIVATE limits the cached id file to this app.
        sharedPreferences = context.getSharedPreferences(NEXON_COM_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }


    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * 넥슨 닷컴 계정 회원 탈퇴 페이지를 웹뷰로 띄운다.<br>
     * OTP 인증 요청이 오면 NXPNexonOtp를 이용해 인증하고 결과를 웹페이지의 콜백 함수로 전달한다.
     *
     * @param activity        Toy Activity 인스턴스
     * @param appcrypt        NXCom 회원 탈퇴시 필요한 appcrypt
     * @param accessCode      NXCom 회원 탈퇴시 필요한 accessCode
     * @param closeCompletion 웹페이지가 닫힐 때 호출되는 리스너
     */
    public void unregisterNexonMembership(@NonNull Activity activity, @NonNull String appcrypt, @NonNull String accessCode, @NonNull NUILegacyCloseListener closeCompletion) {
        // appcrypt and accessCode are concatenated without URL encoding, so callers must pass
        // values that are already valid in a query string.
        String url = "https://member.callalin.com/mobile/secede/mobilesecede.aspx?appcrypt=" + appcrypt + "&accesscode=" + accessCode + "&pagetype=2";
        NUIWebInfo nuiWebInfo = new NUIWebInfo(url);
        // The completion URL marks the page the web view treats as the end of the withdrawal flow.
        nuiWebInfo.setCompletionUrl("https://member.callalin.com/mobile/secede/mobilesecedecomplete.aspx");
        nuiWebInfo.setHasTitleBar(false);

        // Both close schemes only close the web view; closeCompletion is reached through the close
        // listener given to showWeb.
        nuiWebInfo.addSchemeAction("nxp://webviewclose", (scheme, args) -> {
            NUIWeb.closeWeb(activity);
        });
        nuiWebInfo.addSchemeAction("nxp://NexonComSecedeSuccess", (scheme, args) -> {
            NUIWeb.closeWeb(activity);
        });
        nuiWebInfo.addSchemeAction("nxp://nexonotppopup", (scheme, args) -> {
            // args is the scheme's query string, and its openurl entry is the page the OTP step
            // authenticates against.
            String redirectUrl = NXStringUtil.parseQueryString(args).get("openurl");

            // Parameter Check Logic
            if (NXStringUtil.isNullOrEmpty(redirectUrl)) {
                NUIToastUtil.show(activity, "failed to parse openurl");
                NUIWeb.closeWeb(activity);
                return;
            }

            NXPNexonOtp nexonOtp = new NXPNexonOtp();
            nexonOtp.authenticateWithOtp(activity, redirectUrl, new NXPNexonOtp.OtpCallback() {
                @Override
                public void onComplete(@NonNull NXPNexonOtpAuthenticationResult nxpNexonOtpAuthenticationResult) {
                    String callbackFunctionName = nxpNexonOtpAuthenticationResult.callbackFunctionName;
                    String encryptedAuthToken = nxpNexonOtpAuthenticationResult.token;
                    String otpRequestType = nxpNexonOtpAuthenticationResult.requestType;
                    // For function cb, token t and request type 1, this yields javascript:cb('t',
                    // '1'), which the page runs to continue withdrawal.
                    String evaluateJavascript = String.format("javascript:%s('%s', '%s')", callbackFunctionName, encryptedAuthToken, otpRequestType);

                    NUIWeb.evaluateJavascript(activity, evaluateJavascript);
                }

                @Override
                public void onFailure(int errorCode) {
                    // The OTP error code is not passed on; the page just closes and
                    // closeCompletion then fires.
                    NUIWeb.closeWeb(activity);
                }
            });
        });

        // Only the screen name is passed to closeCompletion and the close code is dropped; null
        // satisfies the listener's return type.
        NUIWeb.showWeb(activity, nuiWebInfo, true, (screenName, code) -> {
            NXToyCloseResult result = new NXToyCloseResult();
            result.screenName = (String) screenName;
            closeCompletion.onClose(result);
            return null;
        });
    }

    @Override
    public void getFriends(Context context, boolean friendsToo, NPAuthFriendsListener listener) {
        // Friends are not provided: the listener gets code 90200, an empty message and no list,
        // whatever the arguments.
        listener.onResult(90200, "", false, null);
    }

    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        // User info is just the connection check: the listener receives isConnect's code and
        // message with a null bundle.
        isConnect(context, new NPAuthListener() {

            @Override
            public void onResult(int error, @NonNull String errorMessage, Bundle bundle) {
                listener.onResult(error, errorMessage, bundle);
            }
        });
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        // Reports success with both token keys present but set to empty strings.
        Bundle bundle = new Bundle();

        bundle.putString("KEY_ACCESSTOKEN", "");
        bundle.putString("KEY_SECRETTOKEN", "");
        listener.onResult(0, "", bundle);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // Callers must use signIn, which shows the sign-in dialog; this entry point always throws.
        throw new IllegalStateException("do not support anymore. use signIn method");
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // commit writes synchronously, so by the time the listener runs, isConnected already sees
        // the key removed.
        getEditor().remove(NPSNS_PREF_NXCOM).commit();
        if (listener != null)
            listener.onResult(0, "", null);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXCom.getValue();
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // The listener gets 90200 when NXStringUtil.isNull judges the stored value null, otherwise
        // 0, and no bundle in either case.
        String value = getPref().getString(NPSNS_PREF_NXCOM, "");

        if (NXStringUtil.isNull(value)) {
            listener.onResult(90200, "", null);
        } else {
            listener.onResult(0, "", null);
        }
    }

    @Override
    public boolean isConnected() {
        // Same test as isConnect, returned as a boolean instead of through a listener.
        String value = getPref().getString(NPSNS_PREF_NXCOM, "");

        if (NXStringUtil.isNotNull(value)) {
            return true;
        }

        return false;
    }

    @Override
    public void onSignUpNXCom(Activity activity, @NonNull NPAuthListener listener) {
        // Called by the sign-in dialog; the listener receives results only on the in-app web view
        // path of showSignUpDialog.
        showSignUpDialog(activity, listener);
    }

    @Override
    public void onSearchID(Activity activity) {
        // No listener is passed, so a missing MyInfo URL or a Custom Tab error is not reported
        // back to the dialog.
        showSearchIDDialog(activity, null);
    }

    @Override
    public void onSearchPassword(Activity activity) {
        showSearchPasswordDialog(activity, null);
    }

    @Override
    public void onSimpleSignUp(Activity activity, @NonNull final NPAuthListener listener) {
        new NUIInSign().showSimpleSignUpPage(activity, new NUIInSign.SimpleSignUpCallback() {
            @Override
            public void onSuccess(@NonNull String nexonAccountId, @NonNull String encodedBase64Password) {
                // The id arrives base64-encoded and is decoded here, while the password stays
                // encoded and is passed on under KEY_ENCODED_PASSWORD.
                String base64DecodedId = NXStringUtil.base64DecodeStr(nexonAccountId);

                // Should Send NXID & NXPassword
                Bundle bundle = new Bundle();
                bundle.putString(KEY_NEXON_ACCOUNT_ID, base64DecodedId);
                bundle.putString(KEY_ENCODED_PASSWORD, encodedBase64Password);

                listener.onResult(0, "", bundle);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failure passes Bundle.EMPTY, an immutable empty bundle, rather than null.
                listener.onResult(errorCode, errorMessage, Bundle.EMPTY);
            }
        });
    }

    /**
     * 넥슨 닷컴 회원 가입 페이지를 인밴드 웹뷰로 연다. 회원가입이 완료되어 URL Scheme이 전달되면,<br>
     * 전달된 암호화된 넥슨 계정 정보를 복호화해 로컬에 저장한다.
     */
    private void nxcomSignupInAppWebview(Activity activity, String accessCode, @NonNull final NPAuthListener listener) {

        // Same join page as the browser path, but with pagetype=2 instead of 1 and without the
        // needverify parameter.
        NUIWebInfo nuiWebInfo = new NUIWebInfo("https://member.callalin.com/mobile/join/mobilejoin.aspx?accesscode=" + accessCode + "&pagetype=2");
        nuiWebInfo.setHasTitleBar(false);
        // Scheme actions switch to the UI thread with runOnUiThread before parsing and closing the
        // web view.
        nuiWebInfo.addSchemeAction("nxp://NexonComJoinSuccess", (scheme, args) -> activity.runOnUiThread(() -> {
            // Parse nxid
            HashMap<String, String> parsedQueryMap = parseQueryString(args);
            // The email entry carries the new account id as a hex string of encrypted bytes.
            String nxid = parsedQueryMap.get("email");

            // extract valid nxid & cache it to Android SharedPreference
            if (NXStringUtil.isNotNull(nxid)) {
                byte[] crypt = NXPStringsKt.hexStringToBytes(nxid);
                // Decrypts with the NXCOMSIGNUP crypto type and 0L, then builds the id string with
                // the platform default charset.
                byte[] decrypted = new NXCrypto().decrypt(crypt, NXToyCryptoType.NXCOMSIGNUP, 0L);
                nxid = new String(decrypted);
                cacheNexonAccountId(nxid);
            }

            // close web
            NUIWeb.closeWeb(activity);
        }));

        nuiWebInfo.addSchemeAction("nxp://webviewclose", (scheme, args) -> activity.runOnUiThread(() -> {
            // close web
            NUIWeb.closeWeb(activity);
        }));

        // The close listener always reports code 0 with whatever id is cached: the new one if the
        // join scheme arrived, otherwise the earlier id or an empty string.
        NUIWeb.showWeb(activity, nuiWebInfo, true, (s, o) -> {

            Bundle bundle = new Bundle();
            bundle.putString(NPNexonCom.KEY_NEXON_ACCOUNT_ID, getCachedNexonAccountId());

            listener.onResult(0, "", bundle);
            return null;
        });
    }

    private void nxcomSignupInBrowser(Activity activity, String type, String accessCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Uri uri;
                // needverify is 1 only when type equals "2"; any other value, including null,
                // gives 0.
                uri = Uri.parse("https://member.callalin.com/mobile/join/mobilejoin.aspx?accesscode=" + accessCode + "&pagetype=1&needverify=" + ("2".equals(type) ? "1" : "0"));

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Bundle bundle = new Bundle();
                // EXTRA_CREATE_NEW_TAB asks the browser to open a new tab instead of reusing an
                // existing one.
                bundle.putBoolean(Browser.EXTRA_CREATE_NEW_TAB, true);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Splits on & and then on =, keeping only tokens with exactly one = whose value passes the
     * isNull check. Values are not URL-decoded, and a repeated key keeps its last value. For
     * example, "a=1&b&c=x=y&d=" yields only {a=1}.
     */
    public static HashMap<String, String> parseQueryString(@NonNull String str) {
        HashMap<String, String> result = new HashMap<>();

        final String DELIMITER_QUERY_STRING = "&";
        final String DELIMITER_QUERY_ENTRY = "=";
        String[] queryStrArray = str.split(DELIMITER_QUERY_STRING);


        for (String queryToken : queryStrArray) {
            String[] queryMap = queryToken.split(DELIMITER_QUERY_ENTRY);
            if ((2 != queryMap.length) || (true == NXStringUtil.isNull(queryMap[1]))) {

                continue;
            }

            // 파라미터 완성
            result.put(queryMap[0], queryMap[1]);
        }

        return result;
    }

    /**
     * Opens a MyInfo page in a Custom Tab; the optional listener hears only about failures.
     */
    private void showMyInfoPage(@NonNull Activity activity, @NonNull String path, @Nullable final NPAuthListener listener) {
        final NXPApplicationConfigManager nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance();
        String serverUrl = nxpApplicationConfigManager.getServerURL(NXPApplicationConfigInterface.ServerType.MyInfo);

        // A missing or empty MyInfo server URL is logged and reported as
        // URL_CALL_SETTINGS_INVALID_PARAMETER, and no page opens.
        if (NXStringUtil.isNullOrEmpty(serverUrl)) {
            ToyLog.e("Cannot show myinfo page. path:" + path + ", serverUrl:" + serverUrl);

            if (listener != null) {
                listener.onResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), "", Bundle.EMPTY);
            }
            return;
        }

        // URL을 조합
        Uri.Builder builder = Uri.parse(serverUrl).buildUpon();
        // For path find-pw this gives serverUrl/find-pw?showgnb=0&pagetype=2&gid=serviceId.
        builder.appendPath(path);
        builder.appendQueryParameter("showgnb", "0");
        builder.appendQueryParameter("pagetype", "2");
        builder.appendQueryParameter("gid", nxpApplicationConfigManager.getServiceId());

        final String url = builder.build().toString();
        ToyLog.dd("showMyInfoPage(), url:" + url);

        // 웹페이지 띄우기
        NUICustomTabs.INSTANCE.showCustomTab(activity, url, (NXPError error) -> {
            if (listener != null) {
                listener.onResult(error.getErrorCode(), NXStringUtil.getOrEmpty(error.getErrorDetail()), Bundle.EMPTY);
            }

            return Unit.INSTANCE;
        });
    }

    public void showSearchIDDialog(@NonNull Activity activity, @Nullable final NPAuthListener listener) {
        ToyLog.d("Search ID");
        showMyInfoPage(activity, PATH_FIND_NEXON_ID, listener);
    }

    public void showSearchPasswordDialog(Activity activity, @Nullable final NPAuthListener listener) {
        ToyLog.d("Search PW");
        showMyInfoPage(activity, PATH_FIND_NEXON_PASSWORD, listener);
    }

    public void showSignUpDialog(Activity activity, final NPAuthListener listener) {
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

        // getUseGbKrpc selects the in-app web view, which reports the cached id on close, over the
        // external browser, which takes no listener.
        if (controller.getUseGbKrpc()) {
            nxcomSignupInAppWebview(activity, controller.getNkMemberAccessCode(), listener);
        } else {
            nxcomSignupInBrowser(activity, controller.getNxkATL(), controller.getNkMemberAccessCode());
        }
    }

    /**
     * Bundle keys used to pass the account id and still-encoded password to listeners, and the
     * intent extra read by signIn.
     */
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    public static final String KEY_ENCODED_PASSWORD = "base64EncodedPassword";
    public static final String KEY_FEATURE_GET_NEXONSN = "featureGetNexonSN";

}

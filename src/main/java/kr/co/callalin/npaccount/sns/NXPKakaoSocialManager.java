/*
 * Connects the signed-in game account to a Kakao player and runs Kakao social features: user info,
 * connection status, friends, invitations, message settings, the chat tab and guild chat rooms.
 * Most public operations first fetch the Kakao provider from NXPProviderManager and stop with an
 * error result when it is null or lacks connection support. They then read the current Kakao
 * player from the provider and check or change the server-side link through NXToyRequestPostman
 * requests. validateKakaoConnection is the shared link check, and every confirmation dialog is
 * built through runOnUiThread. Popup options are held in the singleton and persisted as JSON in
 * common preferences.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.model.NUIVendorType;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkKakaoIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateNPSNtoLinkMemIDRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.sns.request.NXPCreateKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPDeleteKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPJoinKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPKickFromKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPLeaveKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendFeedMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendTemplateMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPUpdateKakaoGuildChatProfileRequest;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The Kakao operations here return nothing and report only through the listeners they are given.
 * Many of them chain provider callbacks, server requests and dialogs, so a listener may be called
 * well after the method returns, or never if the caller passed null.
 */
@ExcludeFromDocs
public class NXPKakaoSocialManager {
    /**
     * Event key for the log sent by sendInviteLog after a successful invitation. The three
     * member-key constants below name the entries of that log's parameter map.
     */
    private final String NXLOG_KEY_KAKAO_INVITE = "TOY_KakaoInvite";
    private final String NXLOG_RECEIVER_MEMBER_KEY = "receiverkakaomemberkey";
    private final String NXLOG_SENDER_MEMBER_KEY = "senderkakaomemberkey";
    private final String NXLOG_SENDER_PLAYER_ID = "senderkakaoplayerid";
    /**
     * Map key added to the invite log only when getMarketId recognises the store vendor. When the
     * vendor is unknown, the entry is left out rather than sent with a null value.
     */
    private final String NXLOG_MARKET_ID = "marketid";
    /**
     * Store codes returned by getMarketId. GOOGLE maps to "gps", ONE to "one" and SAMSUNG to
     * "sgs". Changing one of these strings changes the value written under marketid in every later
     * invite log.
     */
    private final String NXLOG_STORE_TYPE_GOOGLE = "gps";
    private final String NXLOG_STORE_TYPE_ONE = "one";
    private final String NXLOG_STORE_TYPE_SAMSUNG = "sgs";

    /**
     * Starts as a default NXPKakaoOptions instance and is replaced by the constructor when saved
     * JSON parses, or by setOptions. The popup helpers read it when their runnable executes, not
     * when the popup is requested, so they always use the latest options.
     */
    private NXPKakaoOptions options = new NXPKakaoOptions();

    /**
     * Holder class: the single instance is created when Singleton is first initialised, which
     * happens on the first getInstance call. Until then, no preferences are read.
     */
    private static class Singleton {
        private static final NXPKakaoSocialManager instance = new NXPKakaoSocialManager();
    }

    /**
     * Restores options saved by setOptions. An empty saved string skips parsing and keeps the
     * defaults. A parse exception is printed and also keeps the defaults, so a corrupt preference
     * never stops the manager from being built.
     */
    private NXPKakaoSocialManager() {
        final String options = NXToyCommonPreferenceController.getInstance().getKakaoOptions();
    
        if (NXStringUtil.isNotEmpty(options)) {
            try {
                this.options = NXJsonUtil.fromObject(options, NXPKakaoOptions.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every caller shares this one instance, and with it the options field that setOptions
     * replaces.
     */
    public static NXPKakaoSocialManager getInstance() {
        return NXPKakaoSocialManager.Singleton.instance;
    }

    /**
     * Returns the held object itself rather than a copy. Only setOptions writes options to
     * preferences.
     */
    @NonNull
    public NXPKakaoOptions getOptions() {
        return options;
    }

    /**
     * <p>Sets the options for using Kakao.</p>
     *
     * <p>
     *     Kakao options includes the following:
     *     <ul>
     *           <li>Customizing connection popup</li>
     *           <li>Customizing disconnection popup</li>
     *     </ul>
     * </p>
     * @param options options for using Kakao
     */
    public void setOptions(@NonNull final NXPKakaoOptions options) {
        // The in-memory options are replaced before serialising. As a result, popups in this
        // process use the new values even when the JSON step below fails.
        this.options = options;
        // If toJsonString throws, this empty string is what gets persisted. On the next launch the
        // constructor sees an empty value and falls back to default options, while the current
        // process keeps the options just passed in.
        String optionsJson = "";
    
        try {
            optionsJson = NXJsonUtil.toJsonString(options);
        } catch(Exception e) {
            e.printStackTrace();
        }
    
        ToyLog.dd("setKakaoOptions options:" + optionsJson);
        // Persisted so the constructor can restore the same options after the process restarts.
        NXToyCommonPreferenceController.getInstance().setKakaoOptions(optionsJson);
    }

    /**
     * <p>Initializes Kakao-related information.</p>
     *
     * <p>
     *     If you want to check the connection status of Kakao, use the {@link NXPKakaoSocialManager#getConnectionStatus(Context, NXPKakaoConnectionStatusListener)} function.
     * </p>
     *
     * @param activity An activity that is used to start Kakao
     */
    public void startKakao(@NonNull Activity activity) {

        // The provider is looked up on every call instead of being cached, so each operation sees
        // whatever provider is registered at that moment.
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");
            return;
        }

        // Validation runs after initialize reports back, whatever error code it reports. The
        // refresh flag is false and the listener is null, so nobody receives a result. The visible
        // effects are the server validation request when a cached player id exists and, on
        // INVALID_NPSN, a Kakao logout.
        provider.initialize(activity, (errorCode, errorText, bundle) -> {
            validateKakaoConnection(activity.getApplicationContext(), provider,false,null);
        });
    }

    /**
     * <p>Checks whether the login connection is supported.</p>
     *
     * <p>
     *     If this function returns false, the {@link NXPKakaoSocialManager#connect(Activity, NXPKakaoConnectionListener)} fails.<br/>
     *     You can check whether Kakao is supported or not.
     * </p>
     *
     * @return true if supported, or false if not
     */
    public boolean isConnectionSupported() {
        NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        // Null-tolerant form of the two gates the other methods apply. It returns false both when
        // no Kakao provider is registered and when the provider reports no connection support.
        return kakaoProvider != null && kakaoProvider.isConnectionSupported();
    }

    /**
     * <p>Gets information of logged Kakao member.</p>
     * <p>This function requests Kakao to get user id, NPSN, membership key, nickname, and other information.</p>
     *
     * @param activity An activity that is used to request information
     * @param listener Listener for processing the results
     */
    public void getUserInfo(
            @NonNull final Activity activity,
            @NonNull final NXPKakaoUserInfoListener listener
    ) {
        final Context context = activity.getApplicationContext();
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        // The two early failures differ only by code. UNSUPPORTED means no provider exists, and
        // KAKAO_CONNECTION_NOT_SUPPORTED means a provider exists but cannot connect. Both use the
        // same localized not-supported text.
        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            listener.onResult(new NXPKakaoUserInfoResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        if (!provider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoUserInfoResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        // The provider supplies a bundle of Kakao user fields. On failure, the localized
        // get-userinfo text becomes errorText and the provider's own text is passed as the detail.
        provider.getUserInfo(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXPKakaoUserInfoResult(
                        errorCode,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail),
                        errorText
                ));
                return;
            }

            // Refresh is false, so the server check uses the player id the provider already holds.
            // An empty id yields KAKAO_NOT_CONNECTED, and a server rejection is copied into the
            // user-info error result unchanged.
            validateKakaoConnection(context, provider, false, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoUserInfoResult errorResult = new NXPKakaoUserInfoResult();
                    errorResult.errorCode = result.errorCode;
                    errorResult.errorText = result.errorText;
                    errorResult.errorDetail = result.errorDetail;

                    listener.onResult(errorResult);
                    return;
                }

                NXPKakaoUserInfoResult successResult = new NXPKakaoUserInfoResult();
                // The guid comes from the session's user id, not from the Kakao bundle. The npsn
                // field is parsed from that guid in initKakaoUserInfo.
                successResult.result = makeKakaoUserInfo(bundle, NXToySessionManager.getInstance().getSession().getUserId());

                listener.onResult(successResult);
            });
        });
    }

    /**
     * <p>Gets the connection status of Kakao.</p>
     *
     * <p>
     *     This function checks the Kakao connection status.
     * </p>
     *
     * @param activity An activity required to check the connection
     * @param listener Listener for processing the results
     */
    public void getConnectionStatus(
            @NonNull final Context activity,
            @NonNull final NXPKakaoConnectionStatusListener listener
    ) {
        // The parameter is named activity, but any Context is accepted. The application context is
        // taken for provider calls, while localized text is built from the passed context.
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            listener.onResult(new NXPKakaoConnectionStatusResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        if (!provider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoConnectionStatusResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        // The local player is reloaded before any check, so the status reflects the Kakao login as
        // it stands now rather than a cached player.
        provider.refreshLocalPlayer(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // Not being connected is a normal answer here, not an error. A fresh result with
                // no error fields set is returned, leaving isConnected at its default.
                if (errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                    listener.onResult(new NXPKakaoConnectionStatusResult());
                    return;
                }

                listener.onResult(new NXPKakaoConnectionStatusResult(
                        errorCode,
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_get_userinfo_fail),
                        errorText
                ));
                return;
            }

            // Refresh is false because refreshLocalPlayer has just run. The server check therefore
            // uses the freshly loaded player id.
            validateKakaoConnection(context, provider, false, result -> {
                final NXPKakaoConnectionStatusResult requestResult = new NXPKakaoConnectionStatusResult();

                // SUCCESS sets isConnected to true. INVALID_NPSN and KAKAO_NOT_CONNECTED both
                // report plain not-connected without an error; for INVALID_NPSN,
                // validateKakaoConnection has already logged Kakao out. Any other code is copied
                // through as an error.
                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
                    case SUCCESS:
                        requestResult.result.isConnected = true;
                        break;
                    case INVALID_NPSN:
                    case KAKAO_NOT_CONNECTED:
                        break;
                    default :
                        requestResult.errorCode = result.errorCode;
                        requestResult.errorText = result.errorText;
                        requestResult.errorDetail = result.errorDetail;
                        break;
                }
                listener.onResult(requestResult);
            });
        });
    }

    /**
     * <p>Connects to Kakao and NXPC.</p>
     *
     * <p>
     *     {@link NXPKakaoConnectionResult} will contain NXPC NPSN, Kakao playerID, memberKey, and access tokens.
     * </p>
     *
     * @param activity An activity that is used to log in to Kakao and connect.
     * @param listener Listener for processing the results
     */
    public void connect(
            @NonNull final Activity activity,
            final NXPKakaoConnectionListener listener
    ) {
        // Passes four null meta arguments. The wrapper in the full overload then skips setMetaInfo
        // after a successful connection.
        connect(activity, null, null, null, null, listener);
    }

    /**
     * <p>Connects to Kakao and NXPC, and gets meta information of all players.</p>
     *
     * <p>
     *     This function requests NXPC to get meta information of each player, after {@link #connect(Activity, NXPKakaoConnectionListener)} is executed.<br/>
     *     This function is the same as when you execute {@link #connect(Activity, NXPKakaoConnectionListener)}
     *     and {@link NXPGames#setMetaInfo(Context, String, String, Map, NXPGameMetaInfoListener)}.<br/>
     *     If {@link NXPKakaoConnectionResult} returns an error, meta information will not be received.
     * </p>
     *
     * @param activity An activity that is used to log in to Kakao and connect.
     * @param serverMetaLabel Meta label value that the server can identify
     * @param serverMetaValue Meta value specified for the key
     * @param serverMeta Map of meta information (key-value) to set
     * @param listener Listener for processing the meta information results
     * @param connectionListener Listener for processing the results
     */
    public void connect(
            @NonNull final Activity activity,
            final String serverMetaLabel,
            final String serverMetaValue,
            final Map<String, String> serverMeta,
            final NXPGameMetaInfoListener listener,
            final NXPKakaoConnectionListener connectionListener
    ) {
        // Application context for localized strings. The activity itself is kept for login,
        // popups, toasts and setMetaInfo, which need a visible screen.
        final Context context = activity.getApplicationContext();
        NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (connectionListener != null) {
                connectionListener.onResult(new NXPKakaoConnectionResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (connectionListener != null) {
                connectionListener.onResult(new NXPKakaoConnectionResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // The current session must carry a recognised login type before any Kakao link is
        // attempted. Otherwise the connect fails with TOYSERVER_AUTH_NOT_VALID.
        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        if (!NXToyLoginType.isValidLoginType(currentLoginType)) {
            if (connectionListener != null) {
                connectionListener.onResult(new NXPKakaoConnectionResult(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_connect_failed)
                ));
            }
            return;
        }

        // Sessions whose login type is not a main provider type are refused with
        // SNS_DONT_CONNECT_WITH_GUEST and a fixed English detail, before any popup or Kakao login
        // appears.
        if (!NXToyLoginType.isMainProviderType(currentLoginType)) {
            if (connectionListener != null) {
                 NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                connectionResult.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
                connectionResult.errorText = NUILocaleManager.localizedContext(context)
                                                             .getString(R.string.npres_dont_connect_with_guest);
                connectionResult.errorDetail = "The guest account cannot use the SNS connection.";
                connectionListener.onResult(connectionResult);

            }
            return;
        }

        // Every connect outcome passes through this wrapper. It first forwards the result to the
        // caller's listener when present, then may request meta information.
        final NXPKakaoConnectionListener finalConnectionlistener = result -> {
            if (connectionListener != null) {
                connectionListener.onResult(result);
            }

            // Meta is skipped on any error, or when all four meta arguments are null. If any one
            // of them is non-null, setMetaInfo is called with all four as given. For example, a
            // label with a null listener still sends the request.
            if ( result.errorCode != NXToyErrorCode.SUCCESS.getCode() ||
                    (serverMetaLabel == null && serverMetaValue == null && serverMeta == null && listener == null)) {
                return;
            }

            NXPGames.getInstance().setMetaInfo(activity, serverMetaLabel, serverMetaValue, serverMeta, listener);
        };

        // Runs after the Kakao login finishes. On success, it checks on the server whether the
        // logged-in Kakao player may be linked to this account, then links it.
        final NPAuthListener authListener = (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // A cancelled login gets the connect-canceled text; every other failure gets the
                // connect-failed text. In both cases the provider text becomes the detail.
                if (errorCode == NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode()) {
                    finalConnectionlistener.onResult(new NXPKakaoConnectionResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_connect_canceled),
                            errorText
                    ));
                } else {
                    finalConnectionlistener.onResult(new NXPKakaoConnectionResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_connect_failed),
                            errorText
                    ));
                }
                return;
            }

            // Login bundle values. They are sent in the validation and link requests and are
            // returned unchanged in the success result built by linkKakaoIDtoNPSN.
            final String playerId = bundle.getString("KEY_ID");
            final String memberKey = bundle.getString("KEY_MEMBER_KEY");
            final String accessToken = bundle.getString("KEY_ACCESSTOKEN");

            int loginType = NXToyLoginType.LoginTypeKakao.getValue();
            // Asks the server whether this Kakao player id can be linked to the current account
            // before the link request is sent.
            NXToyValidateLinkMemIDtoNPSNRequest validateRequest = new NXToyValidateLinkMemIDtoNPSNRequest(loginType, playerId);

            NXToyRequestPostman.getInstance().postRequest(validateRequest, getResult -> {
                // INVALID_NPSN leads to a reconnect confirmation. Confirming still performs the
                // link. Cancelling, or any popup error, logs Kakao out and reports the popup's own
                // result to the caller.
                if (getResult.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                    showReconnectPopup(activity, retryResult -> {
                        if (retryResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            provider.logout(activity, null);

                            final NXPKakaoConnectionResult resetResult = new NXPKakaoConnectionResult();
                            resetResult.errorCode = retryResult.errorCode;
                            resetResult.errorText = retryResult.errorText;
                            resetResult.errorDetail = retryResult.errorDetail;

                            finalConnectionlistener.onResult(resetResult);
                            return;
                        }

                        linkKakaoIDtoNPSN(activity, provider, playerId, memberKey, accessToken, finalConnectionlistener);
                    });
                }
                else if (getResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Any other validation failure logs Kakao out so no half-finished connection
                    // stays on the device, then passes the server's code, text and detail on.
                    provider.logout(activity, null);

                    final NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                    connectionResult.errorCode = getResult.errorCode;
                    connectionResult.errorText = getResult.errorText;
                    connectionResult.errorDetail = getResult.errorDetail;

                    finalConnectionlistener.onResult(connectionResult);
                }
                else {
                    // Validation passed, so the link request is posted directly without a
                    // confirmation dialog.
                    linkKakaoIDtoNPSN(activity, provider, playerId, memberKey, accessToken, finalConnectionlistener);
                }
            });
        };

        // Refresh is true, so the provider reloads the player first. If that player is already
        // linked on the server, success is reported at once with no popup, login or toast;
        // otherwise the connect popup and the Kakao login follow.
        validateKakaoConnection(context, provider, true, result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                finalConnectionlistener.onResult(result);
            }
            else {
                // When connect popups are disabled in options, showConnectPopup reports SUCCESS
                // immediately. The flow then goes straight to provider.login.
                showConnectPopup(activity, result2 -> {
                    if (result2.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                        connectionResult.errorCode = result2.errorCode;
                        connectionResult.errorText = result2.errorText;
                        connectionResult.errorDetail = result2.errorDetail;

                        finalConnectionlistener.onResult(connectionResult);
                        return;
                    }

                    // The login result is handled by authListener, which continues with the server
                    // validation and link.
                    provider.login(activity, authListener);
                });
            }
        });
    }

    /**
     * <p>Disconnects from Kakao and NXPC.</p>
     *
     * <p>
     *     The user information is disconnected and Kakao logs out.
     * </p>
     *
     * @param activity An activity required for disconnection
     */
    public void disconnect(
            @NonNull final Activity activity,
            final NPListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.DisconnectKakao.getValue()
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.DisconnectKakao.getValue()
                ));
            }
            return;
        }

        // Nothing is connected locally, so disconnect reports SUCCESS with empty texts. No popup,
        // logout or unlink request follows.
        if (!provider.isConnected()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.SUCCESS.getCode(),
                        "",
                        "",
                        NXToyRequestTag.DisconnectKakao.getValue()
                ));
            }
            return;
        }

        // The disconnect confirmation may be disabled in options, in which case it reports SUCCESS
        // immediately and the logout proceeds without asking.
        showDisconnectPopup(activity, result1 -> {
            if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    // A cancelled or failed confirmation is forwarded as the popup produced it,
                    // without changing the request tag.
                    listener.onResult(result1);
                }
                return;
            }
            // The member key is read before logout is requested, so the unlink request names the
            // key of the Kakao session being ended.
            final String memberKey = provider.getCurrentMemberKey();
            // The logout callback's own error code is not checked. The unlink request is posted
            // once logout reports back, whatever it reports.
            provider.logout(context, (errorCode, errorText, bundle) -> {
                NXToyUnlinkMemIDtoNPSNRequest unlinkRequest = new NXToyUnlinkMemIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), memberKey);

                NXToyRequestPostman.getInstance().postRequest(unlinkRequest, unlinkResult -> {
                    // When the server unlink fails, its text and detail are reported under the
                    // DisconnectKakao tag, even though the local Kakao logout has already run.
                    if (unlinkResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(
                                    unlinkResult.errorCode,
                                    unlinkResult.errorText,
                                    unlinkResult.errorDetail,
                                    NXToyRequestTag.DisconnectKakao.getValue()
                            ));
                        }
                    }
                    else {
                        // The success toast is shown only after both the logout and the server
                        // unlink have finished. It appears before the listener is called.
                        NUIToastUtil.show(
                                activity,
                                NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_disconnect_success),
                                Toast.LENGTH_SHORT
                        );
                        if (listener != null) {
                            listener.onResult(new NXToyResult(
                                    NXToyErrorCode.SUCCESS.getCode(),
                                    "",
                                    "",
                                    NXToyRequestTag.DisconnectKakao.getValue()
                            ));
                        }
                    }
                });
            });
        });
    }

    /**
     * <p>Gets a list of friends who use Kakao.</p>
     *
     * <p>
     *     Gets the list of games connected to Kakao friends.
     * </p>
     *
     * @param activity An activity that is used to get the list
     * @param listener Listener for processing the results
     */
    public void getFriends(
            @NonNull final Context activity,
            @NonNull final NXPKakaoFriendsListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            listener.onResult(new NXPKakaoFriendsResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error),
                    "",
                    NXToyRequestTag.GetKakaoFriends.getValue()
            ));
            return;
        }

        if (!provider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoFriendsResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error),
                    "",
                    NXToyRequestTag.GetKakaoFriends.getValue()
            ));
            return;
        }

        // The provider returns the Kakao friend list in a bundle. This runs before the server link
        // check, so friend fetch errors take priority over link errors.
        provider.getFriends(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                String errorMsg =  NUILocaleManager.localizedContext(activity)
                                                   .getString(R.string.npres_get_friend_failed);
                // A not-KakaoTalk-user failure gets its own localized text. Any other failure uses
                // the generic friend-failed text, with the provider text kept as the detail.
                if (errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                    errorMsg = NUILocaleManager.localizedContext(activity)
                                               .getString(R.string.npres_kakao_not_kakaotalk_user_error);
                }
                listener.onResult(new NXPKakaoFriendsResult(
                        errorCode,
                        errorMsg,
                        errorText,
                        NXToyRequestTag.GetKakaoFriends.getValue()
                ));
                return;
            }

            // Refresh is false, so the player id loaded by the provider is reused for the server
            // link check.
            validateKakaoConnection(context, provider, false, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    final NXPKakaoFriendsResult kakaoFriendsResult = new NXPKakaoFriendsResult();
                    kakaoFriendsResult.errorCode = result.errorCode;
                    kakaoFriendsResult.errorDetail = result.errorDetail;
                    kakaoFriendsResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
                    // KAKAO_NOT_CONNECTED is shown with the friend-failed text. Other link errors
                    // keep the server's errorText. The code and detail are copied in both cases.
                    if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                        kakaoFriendsResult.errorText = NUILocaleManager.localizedContext(activity)
                                                                       .getString(R.string.npres_get_friend_failed);
                    } else {
                        kakaoFriendsResult.errorText = result.errorText;
                    }

                    listener.onResult(kakaoFriendsResult);
                    return;
                }

                // The bundle may be null. In that case, and when the KEY_FRIEND_LIST entry is
                // missing, contents is null.
                final ArrayList<Bundle> contents = bundle != null ? bundle.getParcelableArrayList("KEY_FRIEND_LIST") : null;

                // Having no Kakao friends is a success, returned with an empty list. No NPSN or
                // meta request is sent.
                if (contents == null || contents.isEmpty()) {
                    final NXPKakaoFriendsResult kakaoFriendsResult = new NXPKakaoFriendsResult();
                    kakaoFriendsResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
                    kakaoFriendsResult.result.friends = new ArrayList<>();

                    listener.onResult(kakaoFriendsResult);
                    return;
                }

                // The ids are collected in the same order as contents, so the server request
                // covers exactly the friends returned by Kakao.
                List<String> idList = new ArrayList<>();
                for (Bundle friend : contents) {
                    idList.add(friend.getString("KEY_ID"));
                }

                // Asks the server which accounts are linked to each Kakao friend id.
                NXToyGetNPSNsRequest getNPSNsRequest = new NXToyGetNPSNsRequest(NXToyLoginType.LoginTypeKakao.getValue(), idList);

                NXToyRequestPostman.getInstance().postRequest(getNPSNsRequest, getNpSNsResult -> {
                    if (getNpSNsResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(new NXPKakaoFriendsResult(
                                getNpSNsResult.errorCode,
                                getNpSNsResult.errorText,
                                getNpSNsResult.errorDetail,
                                NXToyRequestTag.GetKakaoFriends.getValue()
                        ));
                        return;
                    }

                    // The callback result is cast to NXToyNPSNsResult to read linkWithSNS and
                    // npSNs. processFriendsResult then merges those with the original friend
                    // bundles.
                    processFriendsResult(context, contents, (NXToyNPSNsResult) getNpSNsResult, listener);
                });
            });
        });
    }

    /**
     * <p>Sends an invitation message to Kakao friends.</p>
     *
     * <p>
     *     For more information about the settings, see the {@link NXPKakaoFriendInfo#isAllowedMessage}.
     * </p>
     *
     * @param activity An activity required for sending an invitation message
     * @param templateKey The key of the request message to send.
     * @param linkParam List of parameters for adding to a URL.
     * @param listener Listener for processing the results
     */
    public void sendInviteMessage(
            @NonNull final Activity activity,
            @NonNull final String templateKey,
            @NonNull final Map<String, String> linkParam,
            final NPListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.SendKakaoInviteMessage.getValue()
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.SendKakaoInviteMessage.getValue()
                ));
            }
            return;
        }

        // Refresh is true, so the invitation is sent only after the provider reloads the player
        // and the server confirms the link.
        validateKakaoConnection(context, provider, true, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    // Not-connected and get-userinfo failures become the invite-failed text with
                    // an empty detail. Other link errors are forwarded as received, with only
                    // their request tag changed to SendKakaoInviteMessage.
                    if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() ||
                            result.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                        listener.onResult(new NXToyResult(
                                result.errorCode,
                                NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_send_invite_message_failed),
                                "",
                                NXToyRequestTag.SendKakaoInviteMessage.getValue()
                        ));
                    } else {
                        result.requestTag = NXToyRequestTag.SendKakaoInviteMessage.getValue();
                        listener.onResult(result);
                    }
                }
                return;
            }
            // On success, the provider's bundle carries a "uuid" entry. That value is logged below
            // as the receiver member key.
            provider.sendInviteMessage(activity, templateKey, linkParam, (errorCode, errorText, bundle) -> {
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The log is sent before the toast and before the listener is called, so it is
                    // sent even when the caller passed no listener.
                    sendInviteLog(provider, bundle.getString("uuid"));

                    NUIToastUtil.show(
                            activity,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_send_invite_message_success),
                            Toast.LENGTH_SHORT
                    );
                    if (listener != null) {
                        listener.onResult(new NXToyResult(
                                errorCode,
                                "",
                                "",
                                NXToyRequestTag.SendKakaoInviteMessage.getValue()
                        ));
                    }
                } else {
                    String message;
                    // Provider codes map to specific texts. For example, KAKAO_EXCEED_DAILY_USAGE
                    // and KAKAO_EXCEED_MONTHLY_USAGE both map to the exceed-invite-usage text, and
                    // unknown codes get the invite-failed text. The provider's errorText always
                    // becomes the detail.
                    switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
                        case KAKAO_MESSAGE_SETTING_DISABLE:
                            message = NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_message_setting_disable);
                            break;
                        case KAKAO_SEND_INVITE_MESSAGE_CANCELED:
                            message = NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_user_canceled);
                            break;
                        case KAKAO_EXCEED_DAILY_USAGE:
                        case KAKAO_EXCEED_MONTHLY_USAGE:
                            message = NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_exceed_invite_usage);
                            break;
                        case KAKAO_NOT_KAKAOTALK_USER:
                            message = NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_kakaotalk_user_error);
                            break;
                        default:
                            message = NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_send_invite_message_failed);
                            break;
                    }

                    if (listener != null) {
                        listener.onResult(new NXToyResult(
                                errorCode,
                                message,
                                errorText,
                                NXToyRequestTag.SendKakaoInviteMessage.getValue()
                        ));
                    }
                }
            });
        });
    }

    /**
     * <p>Shows the Kakao message settings page.</p>
     *
     * <p>
     *      You can check whether the settings page is enabled or not.
     * </p>
     *
     * @param activity An activity that is used to run the page
     * @param listener Listener for processing the results
     */
    public void showKakaoMessageSettings(
            @NonNull final Activity activity,
            final NXPKakaoMessageSettingsListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Refresh is true, so the settings page opens only for a player whose server link is
        // confirmed after a reload.
        validateKakaoConnection(context, provider, true, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    String message = result.errorText;
                    // Not-connected and get-userinfo failures get the message-settings-failed
                    // text. Any other link error keeps the server's errorText. The code and detail
                    // are copied unchanged.
                    if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() ||
                            result.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                        message = NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_message_settings_failed);
                    }
                    NXPKakaoMessageSettingsResult settingsResult = new NXPKakaoMessageSettingsResult();
                    settingsResult.errorCode = result.errorCode;
                    settingsResult.errorText = message;
                    settingsResult.errorDetail = result.errorDetail;
                    listener.onResult(settingsResult);
                }
                return;
            }

            provider.showKakaoMessageSettings(activity, (errorCode, errorText, bundle) -> {
                // Without a listener the page is still shown, but the provider's outcome is
                // dropped.
                if (listener == null) {
                    return;
                }

                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String message =  NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_message_settings_failed);
                    if (errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                        message = NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_kakaotalk_user_error);
                    }
                    listener.onResult(new NXPKakaoMessageSettingsResult(
                            errorCode,
                            message,
                            errorText
                    ));
                    return;
                }

                NXPKakaoMessageSettingsResult successResult = new NXPKakaoMessageSettingsResult();
                // Reads the user's message permission from the provider bundle. If the key is
                // missing, Bundle.getBoolean returns false.
                successResult.result.isAllowedMessage = bundle.getBoolean("KEY_IS_ALLOWED_MESSAGE");

                listener.onResult(successResult);
            });
        });
    }

    /**
     * <p>Opens the Kakao chatting tab.</p>
     *
     * <p>
     *     KakaoTalk opens and shows the chat list tab.<br/>
     *     To call this function, a user needs to access Kakao.<br/>
     *     If a user is not logged in to Kakao, this function fails.
     * </p>
     *
     * @param activity An activity that is used to open the chat tab
     */
    public void openKakaoTalkChattingTab(@NonNull final Activity activity, @Nullable final NPListener listener) {
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()
                ));
            }
            return;
        }

        // Only the provider's local connection flag is checked. There is no refresh and no server
        // link check before opening the tab.
        if (!provider.isConnected()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(),
                        NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_open_chatting_tab_failed),
                        "",
                        NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()
                ));
            }
            return;
        }

        provider.openKakaoTalkChattingTab(activity, (errorCode, errorText, bundle) -> {
            NXToyResult toyResult = new NXToyResult();
            // The result object is created before this check, but nothing is reported when the
            // caller passed no listener.
            if (listener == null) {
                return;
            }
            // The provider's text always goes into errorDetail. errorText is set only on failure,
            // to the open-chatting-tab-failed text.
            toyResult.errorCode = errorCode;
            toyResult.errorDetail = errorText;
            toyResult.requestTag = NXToyRequestTag.OpenKakaoTalkChattingTab.getValue();
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                toyResult.errorText = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_open_chatting_tab_failed);
            }
            listener.onResult(toyResult);
        });
    }

    /**
     * <p>Sends a feed message to a chat room.</p>
     *
     * <p>
     *     If the local Kakao player cannot be refreshed or the request fails, this function returns an error.
     * </p>
     *
     * @param activity An activity that is used to send the message
     * @param chatId The value of The chat room KEY that is obtained when <strong><em>createGuildChat</em></strong> or <strong><em>joinGuildChat</em></strong> is executed.
     * @param chatSecret The secret value of the chat room.
     * @param templateKey The key of the message template to send.
     * @param linkParam Parameters for adding to a URL
     * @param listener Listener for processing the results
     */
    public void sendGuildChatFeedMessage(
            @NonNull final Context activity,
            @NonNull final String chatId,
            @NonNull final String chatSecret,
            @Nullable final String templateKey,
            @Nullable final String linkParam,
            @Nullable final NPListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // The guild chat request needs the current Kakao player id, so the player is reloaded
        // first. A reload failure is reported with the send-message-failed text.
        provider.refreshLocalPlayer(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(
                            errorCode,
                            NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_send_guild_chat_message_failed),
                            errorText
                    ));
                }
                return;
            }

            // The player id comes from the refreshed bundle, not from the provider's cached value.
            final String playerId = bundle.getString("KEY_ID");
            NXPSendFeedMessageToKakaoGuildChatRequest sendFeedMessageToKakaoGuildChatRequest = new NXPSendFeedMessageToKakaoGuildChatRequest(playerId, chatId, chatSecret, templateKey, linkParam);

            NXToyRequestPostman.getInstance().postRequest(sendFeedMessageToKakaoGuildChatRequest, getResult -> {
                if (listener != null) {
                    // On success, the server's text and detail are blanked so callers see empty
                    // strings. Errors are passed on with the server's own text.
                    if (getResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        getResult.errorText = "";
                        getResult.errorDetail = "";

                    }
                    // The listener receives the postman's result object itself, after the text
                    // fields have been cleared on success.
                    listener.onResult(getResult);
                }
            });
        });
    }

    /**
     * <p>Sends a template message to a chat room.</p>
     *
     * <p>
     *     If the local Kakao player cannot be refreshed or the request fails, this function returns an error.
     * </p>
     *
     * @param activity An activity that is used to send the message
     * @param chatId The value of The chat room KEY that is obtained when <strong><em>createGuildChat</em></strong> or <strong><em>joinGuildChat</em></strong> is executed.
     * @param chatSecret The secret value of the chat room.
     * @param linkParam List of parameters for adding to a URL
     * @param templateKey The key of the message template to send.
     * @param listener Listener for processing the results
     */
    public void sendGuildChatTemplateMessage(
            @NonNull final Context activity,
            @NonNull final String chatId,
            @NonNull final String chatSecret,
            @Nullable final Map<String, String> linkParam,
            @Nullable final String templateKey,
            @Nullable final NPListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Same sequence as the feed message: reload the player, then post. A reload failure gets
        // the send-message-failed text.
        provider.refreshLocalPlayer(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(
                            errorCode,
                            NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_send_guild_chat_message_failed),
                            errorText
                    ));
                }
                return;
            }

            final String playerId = bundle.getString("KEY_ID");
            // Unlike the feed variant, linkParam here is a map. It is passed to the request before
            // templateKey, matching this method's parameter order.
            NXPSendTemplateMessageToKakaoGuildChatRequest sendTemplateMessageToKakaoGuildChatRequest = new NXPSendTemplateMessageToKakaoGuildChatRequest(playerId, chatId, chatSecret, linkParam, templateKey);

            NXToyRequestPostman.getInstance().postRequest(sendTemplateMessageToKakaoGuildChatRequest, getResult -> {
                if (listener != null) {
                    if (getResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        // Success clears the text and detail before the result is handed over.
                        // Error results keep the server's values.
                        getResult.errorText = "";
                        getResult.errorDetail = "";
                    }
                    listener.onResult(getResult);
                }
            });
        });
    }

    /**
     * <p>Creates a chat room.</p>
     *
     * <p>
     *     You can create a chat room.<br/>
     *     The nickname usage agreement is requested first if it has not been given.
     * </p>
     *
     * @param activity An activity that is used to crate the chat room
     * @param chatTitle The title of the chat room to create
     * @param chatType The type of the chat room to create
     * @param memberKey The <strong><em>memberKey</em></strong> of the user with a membership key that is used to invite to the chat room when it is created.
     * @param nickname The nickname of the user with a membership key that is used to invite to the chat room when it is created.
     * @param imageURL The URL of the chat room icon to be created.
     * @param linkParam List of parameters for adding to a URL
     * @param extraInfo Additional value passed with the create request
     * @param listener Listener for processing the results
     */
    public void createGuildChat(
            @NonNull final Activity activity,
            @NonNull final String chatTitle,
            @NonNull final String chatType,
            @NonNull final String memberKey,
            @Nullable final String nickname,
            @Nullable final String imageURL,
            @Nullable final String linkParam,
            @Nullable final String extraInfo,
            @Nullable final NXPCreateKakaoGuildChatListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // The creator's player id comes from a fresh reload. A reload failure is reported with the
        // create-guild-chat-failed text.
        provider.refreshLocalPlayer(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPCreateKakaoGuildChatResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_create_guild_chat_failed),
                            errorText
                    ));
                }
                return;
            }

            final String playerId = bundle.getString("KEY_ID");

            // The nickname usage agreement gates room creation. If the user has already agreed, it
            // returns SUCCESS at once without a dialog.
            showNicknameAgreementPopup(activity, provider, playerId, (errorCode1, errorText1, bundle1) -> {
                if(errorCode1 != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        // Any non-success code from the agreement step is reported with the
                        // nickname-agreement-canceled text. The agreement's own text becomes the
                        // detail.
                        listener.onResult(new NXPCreateKakaoGuildChatResult(
                                errorCode1,
                                NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_nickname_agreement_canceled),
                                errorText1
                        ));
                    }
                    return;
                }
                // Passing true allows one guild-chat agreement prompt if the server answers
                // KAKAO_SERVER_NO_PERMISSION.
                createGuildChat(activity, provider, chatTitle, playerId, chatType, memberKey, nickname, imageURL, linkParam, extraInfo, true, listener);
            });
        });
    }

    /**
     * <p>Joins a chat room.</p>
     *
     * <p>
     *     You can join a chat room.<br/>
     *     The <strong>chatId</strong> and <strong>chatSecret</strong> values of the chat room are required.
     * </p>
     *
     * @param activity An activity that is used to join the chat room
     * @param chatId The value of The chat room KEY that is obtained when <strong><em>createGuildChat</em></strong> or <strong><em>joinGuildChat</em></strong> is executed.
     * @param chatSecret The secret value of the chat room to join.
     * @param memberKey The <strong><em>memberKey</em></strong> of the user with a membership key that is used to invite to the chat room when it is joined.
     * @param nickname The nickname of the user with a membership key that is used to invite to the chat room when it is joined.
     * @param listener Listener for processing the results
     */
    public void joinGuildChat(
            @NonNull final Activity activity,
            @NonNull final String chatId,
            @NonNull final String chatSecret,
            @Nullable final String memberKey,
            @Nullable final String nickname,
            @Nullable final NPListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Joining needs the current Kakao player id, so the player is reloaded first. A failure is
        // reported with the join-failed text.
        provider.refreshLocalPlayer(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPJoinKakaoGuildChatResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_join_guild_chat_failed),
                            errorText
                    ));
                }
                return;
            }

            final String playerId = bundle.getString("KEY_ID");
            // The same nickname agreement gate used by createGuildChat runs before the join
            // request.
            showNicknameAgreementPopup(activity, provider, playerId, (errorCode1, errorText1, bundle1) -> {
                if(errorCode1 != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPJoinKakaoGuildChatResult(
                                errorCode1,
                                NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_nickname_agreement_canceled),
                                errorText1
                        ));
                    }
                    return;
                }
                // Passing true allows one guild-chat agreement prompt and one retry of the join
                // when permission is missing.
                joinGuildChat(activity, provider, chatId, playerId, chatSecret, memberKey, nickname, true, listener);
            });
        });
    }

    /**
     * <p>Leaves a chat room.</p>
     *
     * <p>
     *     The current Kakao player leaves the chat room with the <strong>chatId</strong> value.
     * </p>
     *
     * @param activity An activity that is used to leave the chat room
     * @param chatId The value of The chat room KEY that is obtained when <strong><em>createGuildChat</em></strong> or <strong><em>joinGuildChat</em></strong> is executed.
     * @param chatSecret The secret value of the chat room to leave.
     * @param listener Listener for processing the results
     */
    public void leaveGuildChat(
            @NonNull final Context activity,
            @NonNull final String chatId,
            @Nullable final String chatSecret,
            @Nullable final NPListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Leaving uses the reloaded player id. Unlike join and create, no nickname or guild-chat
        // agreement step is involved.
        provider.refreshLocalPlayer(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPLeaveKakaoGuildChatResult(
                            errorCode,
                            NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_leave_guild_chat_failed),
                            errorText
                    ));
                }
                return;
            }

            final String playerId = bundle.getString("KEY_ID");
            // chatSecret may be null here and is passed to the request as given.
            NXPLeaveKakaoGuildChatRequest leaveKakaoGuildChatRequest = new NXPLeaveKakaoGuildChatRequest(playerId, chatId, chatSecret);

            NXToyRequestPostman.getInstance().postRequest(leaveKakaoGuildChatRequest, getResult -> {
                if (listener != null) {
                    // Success clears the text and detail. A server error reaches the listener
                    // unchanged, and no alert dialog is shown.
                    if (getResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        getResult.errorText = "";
                        getResult.errorDetail = "";
                    }
                    listener.onResult(getResult);
                }
            });
        });
    }

    /**
     * <p>Deletes a chat room.</p>
     *
     * <p>
     *     The current Kakao player deletes the chat room with the <strong>chatId</strong> value.
     * </p>
     *
     * @param activity An activity that is used to delete the chat room
     * @param chatId The value of The chat room KEY that is obtained when <strong><em>createGuildChat</em></strong> or <strong><em>joinGuildChat</em></strong> is executed.
     * @param chatSecret The secret value of the chat room to delete.
     * @param listener Listener for processing the results
     */
    public void deleteGuildChat(
            @NonNull final Context activity,
            @NonNull final String chatId,
            @Nullable final String chatSecret,
            @Nullable final NPListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // Deleting also starts with a player reload. A reload failure gets the delete-failed text.
        provider.refreshLocalPlayer(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPDeleteKakaoGuildChatResult(
                            errorCode,
                            NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_delete_guild_chat_failed),
                            errorText
                    ));
                }
                return;
            }

            final String playerId = bundle.getString("KEY_ID");
            // The reloaded player id identifies who asks for deletion. The chat id and secret are
            // passed as given.
            NXPDeleteKakaoGuildChatRequest deleteKakaoGuildChatRequest = new NXPDeleteKakaoGuildChatRequest(playerId, chatId, chatSecret);

            NXToyRequestPostman.getInstance().postRequest(deleteKakaoGuildChatRequest, getResult -> {
                if (listener != null) {
                    // Success clears the text and detail. Errors are forwarded directly, with no
                    // dialog.
                    if (getResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        getResult.errorText = "";
                        getResult.errorDetail = "";
                    }
                    listener.onResult(getResult);
                }
            });
        });
    }

    /**
     * <p>Updates the nickname and images of a chat room.</p>
     *
     * <p>
     *     You can update the nickname and images of a chat room.
     * </p>
     *
     * @param activity An activity that is used to update the chat room
     * @param chatId The value of The chat room KEY that is obtained when <strong><em>createGuildChat</em></strong> or <strong><em>joinGuildChat</em></strong> is executed.
     * @param chatSecret The secret value of the chat room to update.
     * @param nickname The nickname of the user with a membership key to update.
     * @param imageURL The URL of the chat room icon.
     * @param listener Listener for processing the results
     */
    public void updateGuildChatProfile(
            @NonNull final Context activity,
            @NonNull final String chatId,
            @NonNull final String chatSecret,
            @Nullable final String nickname,
            @Nullable final String imageURL,
            @Nullable final NPListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // The profile update is made on behalf of the reloaded player. A reload failure gets the
        // update-profile-failed text.
        provider.refreshLocalPlayer(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(
                            errorCode,
                            NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_update_guild_chat_profile_failed),
                            errorText
                    ));
                }
                return;
            }

            final String playerId = bundle.getString("KEY_ID");
            // Nickname and imageURL may both be null and are passed as given.
            NXPUpdateKakaoGuildChatProfileRequest updateKakaoGuildChatProfileRequest = new NXPUpdateKakaoGuildChatProfileRequest(playerId, chatId, chatSecret, nickname, imageURL);

            NXToyRequestPostman.getInstance().postRequest(updateKakaoGuildChatProfileRequest, getResult -> {
                if (listener != null) {
                    if (getResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        getResult.errorText = "";
                        getResult.errorDetail = "";
                    }
                    listener.onResult(getResult);
                }
            });
        });
    }

    /**
     * <p>Removes a user from the chat room.</p>
     *
     * <p>
     *     You can remove a user with a <strong>memberKey</strong> value from the chat room.
     * </p>
     *
     * @param activity An activity that is used to remove the user
     * @param chatId The value of The chat room KEY that is obtained when <strong><em>createGuildChat</em></strong> or <strong><em>joinGuildChat</em></strong> is executed.
     * @param chatSecret The secret value of the chat room.
     * @param memberKey memberKey of the user to remove
     * @param listener Listener for processing the results
     */
    public void removeGuildChatUser(
            @NonNull final Context activity,
            @NonNull final String chatId,
            @NonNull final String chatSecret,
            @Nullable final String memberKey,
            @Nullable final NPListener listener
    ) {
        final Context context = activity.getApplicationContext();
        final NXPKakao provider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(provider)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!provider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        // The reloaded player id is the requester. A reload failure gets the remove-user-failed
        // text.
        provider.refreshLocalPlayer(context, (errorCode, errorText, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPRemoveKakaoGuildChatUserResult(
                            errorCode,
                            NUILocaleManager.localizedContext(activity).getString(R.string.npres_kakao_remove_guild_chat_user_failed),
                            errorText
                    ));
                }
                return;
            }

            final String playerId = bundle.getString("KEY_ID");
            // Two ids are involved: playerId is the requesting player, and memberKey names the
            // user to remove from the room.
            NXPKickFromKakaoGuildChatRequest kickFromKakaoGuildChatRequest = new NXPKickFromKakaoGuildChatRequest(playerId, chatId, chatSecret, memberKey);

            NXToyRequestPostman.getInstance().postRequest(kickFromKakaoGuildChatRequest, getResult -> {
                if (listener != null) {
                    // Success clears the text and detail. Errors reach the listener unchanged.
                    if (getResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        getResult.errorText = "";
                        getResult.errorDetail = "";
                    }
                    listener.onResult(getResult);
                }
            });
        });
    }

    /**
     * Unlike the connect and disconnect popups, this one ignores the options. It is always shown,
     * with fixed localized strings, and reuses the connect popup title.
     */
    private void showReconnectPopup(
            @NonNull final Activity activity,
            @NonNull final NPListener listener
    ) {
        // This method is reached from a request callback whose thread is not fixed here. The
        // dialog is therefore built inside runOnUiThread, since Android views must be created on
        // the main thread.
        activity.runOnUiThread(() -> {
            final String title = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_connect_popup_title);
            final String message = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_reconnect_popup_message);

            // The confirm handler receives only the caller's listener. The cancel handler also
            // receives the activity, and both report the choice through that listener.
            final View.OnClickListener positiveListener = new NXPKakaoSocialManager$2(this, listener);

            final View.OnClickListener negativeListener = new NXPKakaoSocialManager$1(this, listener, activity);

            final NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_cancel), negativeListener);
            alertDialog.setPositiveButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.confirm), positiveListener);
            alertDialog.show();
        });
    }

    private void showConnectPopup(
            @NonNull final Activity activity,
            @NonNull final NPListener listener
    ) {
        activity.runOnUiThread(() -> {
            // The options are read when the runnable executes, so a setOptions call made before
            // then is already reflected.
            final NXPKakaoOptions.PopupOptions popupOptions = options.getConnectPopupOptions();

            // A disabled connect popup counts as consent. SUCCESS is reported on the UI thread,
            // and connect continues straight to the Kakao login.
            if (!popupOptions.isEnabled()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                return;
            }

            String title = popupOptions.getTitle();
            String message = popupOptions.getMessage();

            // A null or blank custom title or message falls back to the localized default. For
            // example, a custom message with an empty title shows the default title with the
            // custom message.
            if (NXStringUtil.isNullOrBlank(title)) {
                title = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_connect_popup_title);
            }

            if (NXStringUtil.isNullOrBlank(message)) {
                message =  NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_connect_popup_message);
            }

            final View.OnClickListener positiveListener = new NXPKakaoSocialManager$4(this, listener);

            final View.OnClickListener negativeListener = new NXPKakaoSocialManager$3(this, listener, activity);

            final NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_cancel), negativeListener);
            alertDialog.setPositiveButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.confirm), positiveListener);
            alertDialog.show();
        });
    }

    private void showDisconnectPopup(
            @NonNull final Activity activity,
            @NonNull final NPListener listener
    ) {
        activity.runOnUiThread(() -> {
            // The disconnect options are read at run time, just like the connect options.
            final NXPKakaoOptions.PopupOptions popupOptions = options.getDisconnectPopupOptions();

            // A disabled disconnect popup reports SUCCESS immediately, so disconnect proceeds to
            // logout and unlink without asking.
            if (!popupOptions.isEnabled()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                return;
            }

            String title = popupOptions.getTitle();
            String message = popupOptions.getMessage();

            // Blank custom strings fall back to the localized disconnect title and message.
            if (NXStringUtil.isNullOrBlank(title)) {
                title = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_disconnect_popup_title);
            }

            if (NXStringUtil.isNullOrBlank(message)) {
                message = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_disconnect_popup_message);
            }

            // The confirm handler receives the caller's listener, and disconnect continues only on
            // a SUCCESS result.
            final View.OnClickListener positiveListener = new NXPKakaoSocialManager$6(this, listener);

            // Cancel is reported as KAKAO_LOGOUT_CANCELED with the disconnect-canceled text.
            final View.OnClickListener negativeListener = new NXPKakaoSocialManager$5(this, listener, activity);

            final NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_cancel), negativeListener);
            alertDialog.setPositiveButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.confirm), positiveListener);
            alertDialog.show();
        });
    }

    private void showNicknameAgreementPopup(
            @NonNull final Activity activity,
            @NonNull final NXPKakao provider,
            @NonNull final String playerId,
            @NonNull final NPAuthListener authListener
    ) {
        final NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        // The agreement is tracked per pair of session user id and Kakao player id. A new account
        // or a new Kakao player triggers the prompt again.
        final String guid = sessionManager.getSession().getUserId();

        // When the agreement already exists, SUCCESS is reported synchronously on the calling
        // thread with a null bundle, and no UI is shown.
        if (provider.isNicknameUsageAgreed(guid, playerId)) {
            authListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            return;
        }

        activity.runOnUiThread(() -> {
            final String title = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_nickname_agreement_title);
            final String message = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_nickname_agreement_message);
            final String positiveButtonLabel = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_nickname_agreement_confirm);
            final String negativeButtonLabel = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_cancel);

            // Cancel reports KAKAO_NICKNAME_AGREEMENT_CANCELED. Both callers replace the text with
            // their own agreement-canceled text.
            final View.OnClickListener negativeListener = new NXPKakaoSocialManager$8(this, authListener);

            // Success is reported only after the agreement is stored.
            final View.OnClickListener positiveListener = new NXPKakaoSocialManager$9(this, provider, guid, playerId, authListener);

            // Uses the agreement-specific confirm label, with the shared cancel label on the
            // negative button.
            final NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(negativeButtonLabel, negativeListener);
            alertDialog.setPositiveButton(positiveButtonLabel, positiveListener);
            alertDialog.show();
        });
    }

    /**
     * A plain notice with only a confirm button. The guild chat helpers use it to show a server
     * error before calling their listener.
     */
    private void showAlertDialog(
            @NonNull final Activity activity,
            final String title,
            final String message,
            @NonNull final NPListener listener
    ) {
        activity.runOnUiThread(() -> {
            // The caller's listener is passed into the confirm handler. This is how the guild chat
            // helpers delay their callback until the user confirms.
            final View.OnClickListener positiveListener = new NXPKakaoSocialManager$7(this, listener);

            final NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.confirm), positiveListener);
            alertDialog.show();
        });
    }

    /**
     * Checks the Kakao player against the account's server link. With isRefresh true, the provider
     * reloads the player first. With false, the cached player id decides immediately. Success
     * returns the session guid, npsn, player id, member key and access token.
     */
    private void validateKakaoConnection(
            @NonNull final Context context,
            @NonNull final NXPKakao provider,
            boolean isRefresh,
            NXPKakaoConnectionListener listener
    ) {
        // Shared by both branches below. Its bundle argument is never read, which is why the
        // non-refresh branch can pass null.
        final NPAuthListener linkNPSNListener = (errorCode, errorText, bundle) -> {
            // Any provider or not-connected failure becomes the get-userinfo-fail text, with the
            // provider text as the detail.
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPKakaoConnectionResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail),
                            errorText
                    ));
                }
                return;
            }

            // The ids are read from the provider after the optional refresh, so they describe the
            // current Kakao player.
            final String kakaoPlayerId = provider.getCurrentPlayerId();
            final String kakaoMemberKey = provider.getCurrentMemberKey();

            NXToyValidateNPSNtoLinkMemIDRequest validateNPSNRequest = new NXToyValidateNPSNtoLinkMemIDRequest(NXToyLoginType.LoginTypeKakao.getValue(), kakaoPlayerId);
            NXToyRequestPostman.getInstance().postRequest(validateNPSNRequest, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // INVALID_NPSN means the server does not accept this player for the account,
                    // so Kakao is logged out locally. The error is still reported to the listener.
                    if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                        provider.logout(context, null);
                    }

                    if (listener != null) {
                        NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                        connectionResult.errorCode = result.errorCode;
                        connectionResult.errorText = result.errorText;
                        connectionResult.errorDetail = result.errorDetail;
                        listener.onResult(connectionResult);
                    }
                }
                else if (listener != null) {
                    NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();

                    // The npsn is parsed from the session user id. For example, "12345" gives
                    // 12345, while a null or empty id gives 0 and guid keeps the value as
                    // returned.
                    String guid = NXToySessionManager.getInstance().getSession().getUserId();
                    connectionResult.result.npsn = NXStringUtil.isNullOrEmpty(guid) ? 0 : Long.parseLong(guid);
                    connectionResult.result.guid = guid;
                    connectionResult.result.playerId = kakaoPlayerId;
                    connectionResult.result.memberKey = kakaoMemberKey;
                    connectionResult.result.accessToken = provider.getAccessToken();

                    listener.onResult(connectionResult);
                }
            });
        };
    
        // The refresh path reloads the player asynchronously through the provider, and its outcome
        // feeds linkNPSNListener.
        if (isRefresh) {
            provider.refreshLocalPlayer(context, linkNPSNListener);
        }
        else {
            // Without a refresh, an empty cached player id means not connected. The listener
            // receives KAKAO_NOT_CONNECTED with the get-userinfo-fail text.
            if (NXStringUtil.isNullOrEmpty(provider.getCurrentPlayerId())) {
                linkNPSNListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "", null);
            }
            else {
                linkNPSNListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        }
    }

    /**
     * Posts the create request. When autoGuildChatAgreement is true and the server answers
     * KAKAO_SERVER_NO_PERMISSION, it shows Kakao's guild chat agreement and retries.
     */
    private void createGuildChat(
            @NonNull final Activity activity,
            @NonNull final NXPKakao provider,
            @NonNull final String chatTitle,
            @NonNull final String playerId,
            @NonNull final String chatType,
            @Nullable final String memberKey,
            @Nullable final String nickname,
            @Nullable final String imageURL,
            @Nullable final String linkParam,
            @Nullable final String extraInfo,
            boolean autoGuildChatAgreement,
            @Nullable final NXPCreateKakaoGuildChatListener listener
    ) {
        NXPCreateKakaoGuildChatRequest createKakaoGuildChatRequest = new NXPCreateKakaoGuildChatRequest(chatTitle, chatType, playerId, memberKey, nickname, imageURL, linkParam, extraInfo);

        NXToyRequestPostman.getInstance().postRequest(createKakaoGuildChatRequest, getResult -> {
            // After the user agrees, the retry passes false. A second KAKAO_SERVER_NO_PERMISSION
            // therefore reaches the error dialog below instead of prompting again.
            if (autoGuildChatAgreement && getResult.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                provider.showGuildChatAgreement(activity, (errorCode, errorText, bundle) -> {
                            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                if (listener == null) {
                                    return;
                                }

                                String msg = NUILocaleManager.localizedContext(activity.getApplicationContext())
                                                             .getString(R.string.npres_kakao_create_guild_chat_failed);

                                // A cancelled agreement gets its own text; other agreement
                                // failures get the create-failed text. The provider text is kept
                                // as the detail.
                                if (errorCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                                    msg = NUILocaleManager.localizedContext(activity.getApplicationContext())
                                                                 .getString(R.string.npres_kakao_guildchat_agreement_canceled);
                                }

                                NXPCreateKakaoGuildChatResult agreementResult = new NXPCreateKakaoGuildChatResult();
                                agreementResult.errorCode = errorCode;
                                agreementResult.errorText = msg;
                                agreementResult.errorDetail = errorText;
                                listener.onResult(agreementResult);
                                return;
                            }
                            createGuildChat(activity,
                                    provider,
                                    chatTitle,
                                    playerId,
                                    chatType,
                                    memberKey,
                                    nickname,
                                    imageURL,
                                    linkParam,
                                    extraInfo,
                                    false,
                                    listener);
                }
                );
                return;
            }

            // Past the agreement branch, the result is read as a create result so the listener
            // receives the room data typed as NXPCreateKakaoGuildChatResult.
            final NXPCreateKakaoGuildChatResult result = (NXPCreateKakaoGuildChatResult) getResult;

            // INVALID_NPSN goes straight to the listener with no alert dialog.
            if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }
                return;
            }

            // Other server errors are shown in an alert with the server's errorText. The listener
            // receives the unchanged result only after the user confirms.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                showAlertDialog(activity,
                        NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_common_error_popup_title),
                        result.errorText, result2 -> {
                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                );
                return;
            }

            // Success clears the text and detail before delivery, like the other guild chat calls.
            if (listener != null) {
                result.errorText = "";
                result.errorDetail = "";
                listener.onResult(result);
            }
        });
    }

    private void sendInviteLog(
            @NonNull final NXPKakao provider,
            final String receiverMemberKey
    ) {
        // The sender ids are read from the provider when the log is built, right after the
        // invitation succeeds.
        final String senderPlayerId = provider.getCurrentPlayerId();
        final String senderMemberKey = provider.getCurrentMemberKey();

        Map<String, String> logParams = new HashMap<>();
        logParams.put(NXLOG_RECEIVER_MEMBER_KEY, receiverMemberKey);
        logParams.put(NXLOG_SENDER_MEMBER_KEY, senderMemberKey);
        logParams.put(NXLOG_SENDER_PLAYER_ID, senderPlayerId);

        // getMarketId returns null for an unknown or missing vendor. The marketid entry is then
        // omitted from the log.
        final String marketId = getMarketId();
        if (marketId != null) {
            logParams.put(NXLOG_MARKET_ID, marketId);
        }

        // The whole parameter map is serialised to JSON and sent under the TOY_KakaoInvite key.
        // For example, on the Samsung store, marketid is "sgs".
        NXPNXLog.INSTANCE.sendNXLog(NXLOG_KEY_KAKAO_INVITE, NXJsonUtil.toJsonString(logParams));
    }

    private void processFriendsResult(
            @NonNull final Context context,
            @Nullable final List<Bundle> sourceFriendsInfo,
            @NonNull final NXToyNPSNsResult dbFriendInfoResult,
            @NonNull final NXPKakaoFriendsListener listener
    ) {
        // linkWithSNS maps each Kakao friend id to the account numbers linked to it. npSNs is used
        // here only for its size.
        final Map<String, List<Long>> linkWithSNS = dbFriendInfoResult.result.linkWithSNS;
        final List<Long> npSNs = dbFriendInfoResult.result.npSNs;

        final NXPKakaoFriendsResult kakaoFriendsResult = new NXPKakaoFriendsResult();
        kakaoFriendsResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

        // The server must answer for every friend sent. For example, 3 friend bundles with only 2
        // npSNs, or a missing map, gives KAKAO_GET_FRIENDS_FAILED with the mismatch text.
        if (linkWithSNS == null || npSNs == null || npSNs.size() != sourceFriendsInfo.size()) {
            kakaoFriendsResult.errorCode = NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode();
            kakaoFriendsResult.errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_mismatch_friend_size);

            listener.onResult(kakaoFriendsResult);
            return;
        }

        final List<NXPKakaoFriendInfo> kakaoFriendInfoList = new ArrayList<>();
        final List<String> filteredFriendIds = new ArrayList<>();

        // Each friend is kept only when at least one account is linked to it, and the first linked
        // number becomes its guid. For example, friend "a" linked to [1001, 1002] gets guid
        // "1001", and a friend with an empty list is dropped.
        for(Bundle kakaoFriendInfo : sourceFriendsInfo) {
            final String kakaoFriendId = kakaoFriendInfo.getString("KEY_ID");
            final List<Long> resultNpsnList = linkWithSNS.get(kakaoFriendId);

            if (resultNpsnList != null && !resultNpsnList.isEmpty()) {
                String guid = String.valueOf(resultNpsnList.get(0));
                kakaoFriendInfoList.add(makeKakaoFriendInfo(kakaoFriendInfo, guid));
                filteredFriendIds.add(guid);
            }
        }

        // When no friend is linked, the result is a success with an empty list, a totalCount of 0
        // and no meta request.
        if (kakaoFriendInfoList.isEmpty()) {
            kakaoFriendsResult.result.friends = kakaoFriendInfoList;
            kakaoFriendsResult.result.totalCount = 0;
            kakaoFriendsResult.result.hasNext = false;

            listener.onResult(kakaoFriendsResult);
            return;
        }

        // Game meta is requested only for the linked friends' guids, in the same order as the
        // friend list.
        NXPGames.getInstance().getMetaInfoListByNpsns(context, filteredFriendIds, result -> {
            // A meta failure reports the meta error without attaching the collected friend list.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                kakaoFriendsResult.errorCode = result.errorCode;
                kakaoFriendsResult.errorText = result.errorText;
                kakaoFriendsResult.errorDetail = result.errorDetail;

                listener.onResult(kakaoFriendsResult);
                return;
            }

            kakaoFriendsResult.result.friends = kakaoFriendInfoList;
            // totalCount counts only linked friends. hasNext is always false because the whole
            // list is returned in one response.
            kakaoFriendsResult.result.totalCount = kakaoFriendInfoList.size();
            kakaoFriendsResult.result.hasNext = false;

            Map<String, List<NXPGameMetaInfo>> friendMetalist = result.result.contents;
            // With no meta map, the friends are returned with metaList left unset.
            if (friendMetalist == null) {
                listener.onResult(kakaoFriendsResult);
                return;
            }

            for(NXPKakaoFriendInfo friendInfo : kakaoFriendsResult.result.friends) {
                // Meta is looked up by guid string. A friend with no entry in the map gets a null
                // metaList.
                friendInfo.metaList = friendMetalist.get(String.valueOf(friendInfo.guid));
            }

            listener.onResult(kakaoFriendsResult);
        });
    }

    /**
     * NXPKakaoFriendInfo is filled through initKakaoUserInfo, which takes NXPKakaoUserInfo.
     * Friends and the current user therefore share one field mapping.
     */
    private NXPKakaoFriendInfo makeKakaoFriendInfo(
            @NonNull final Bundle user,
            @Nullable final String guid
    ) {
        NXPKakaoFriendInfo kakaoUserInfo = new NXPKakaoFriendInfo();
        initKakaoUserInfo(kakaoUserInfo, user, guid);

        return kakaoUserInfo;
    }

    private NXPKakaoUserInfo makeKakaoUserInfo(
            @NonNull final Bundle user,
            final String guid
    ) {
        NXPKakaoUserInfo userInfo = new NXPKakaoUserInfo();
        initKakaoUserInfo(userInfo, user, guid);

        return userInfo;
    }

    private void initKakaoUserInfo(
            @NonNull final NXPKakaoUserInfo kakaoUserInfo,
            @NonNull final Bundle user,
            @Nullable final String guid
    ) {
        kakaoUserInfo.guid = NXStringUtil.getOrEmpty(guid);
        // The npsn is parsed from the guid: "1001" gives 1001, and an empty guid gives 0.
        kakaoUserInfo.npsn = NXStringUtil.isNotEmpty(guid) ? Long.parseLong(guid) : 0;

        // The Kakao fields are read by bundle key. A missing key yields null for strings, false
        // for booleans and 0 for the invite and group-message counts, following android.os.Bundle
        // defaults.
        kakaoUserInfo.playerId = user.getString("KEY_ID");
        kakaoUserInfo.memberKey = user.getString("KEY_MEMBER_KEY");
        kakaoUserInfo.nickname = user.getString("KEY_PERSON_NAME");
        kakaoUserInfo.profileImageUrl = user.getString("KEY_PROFILE_IMAGE_URL");
        kakaoUserInfo.thumbnailImageUrl = user.getString("KEY_PICTURE_URL");
        kakaoUserInfo.isAllowedMessage = user.getBoolean("KEY_IS_ALLOWED_MESSAGE");
        kakaoUserInfo.remainingInviteCount = user.getInt("KEY_REMAINING_INVITE_COUNT");
        kakaoUserInfo.remainingGroupMessageCount = user.getInt("KEY_REMAINING_GROUP_MESSAGE_COUNT");
        kakaoUserInfo.accessToken = user.getString("KEY_ACCESSTOKEN");
    }

    /**
     * A null provider is the only case treated as unsupported. The public Kakao operations check
     * this before checking provider.isConnectionSupported.
     */
    private boolean isKakaoNotSupported(final NXPKakao provider) {
        return null == provider;
    }

    private String getMarketId() {
        final NUIVendorType type = NUIStore.Companion.getVendorType();

        // With no vendor type, the invite log is sent without a market entry.
        if (type == null) {
            return null;
        }

        // Maps each known store to its log code. For example, SAMSUNG returns "sgs"; any vendor
        // not listed returns null.
        switch (type) {
            case GOOGLE:
                return NXLOG_STORE_TYPE_GOOGLE;
            case ONE:
                return NXLOG_STORE_TYPE_ONE;
            case SAMSUNG:
                return NXLOG_STORE_TYPE_SAMSUNG;
            default:
                return null;
        }
    }

    private void linkKakaoIDtoNPSN(
            @NonNull final Activity activity,
            @NonNull final NXPKakao provider,
            final String playerId,
            final String memberKey,
            final String accessToken,
            final NXPKakaoConnectionListener listener
    ) {
        // Links the Kakao player id and member key to the current account. The access token is not
        // sent; it is only returned in the success result.
        NXToyLinkKakaoIDtoNPSNRequest linkRequest = new NXToyLinkKakaoIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), playerId, memberKey);

        NXToyRequestPostman.getInstance().postRequest(linkRequest, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // A failed link logs Kakao out, so the device is not left logged in to a Kakao
                // player the server has not linked. The server error is then reported.
                provider.logout(activity, null);

                if (listener != null) {
                    NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                    connectionResult.errorCode = result.errorCode;
                    connectionResult.errorText = result.errorText;
                    connectionResult.errorDetail = result.errorDetail;

                    listener.onResult(connectionResult);
                }
            }
            else {
                // The connect-success toast appears before the listener is called, and only on
                // this link path. An already-linked player found in connect gets no toast.
                NUIToastUtil.show(
                        activity,
                        NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_connect_success),
                        Toast.LENGTH_SHORT
                );

                if (listener != null) {
                    NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();

                    String userId = NXToySessionManager.getInstance().getSession().getUserId();
                    // The npsn comes from the session user id, parsed the same way as in
                    // validateKakaoConnection: an empty id gives 0.
                    connectionResult.result.npsn = NXStringUtil.isNullOrEmpty(userId) ? 0 : Long.parseLong(userId);
                    connectionResult.result.guid = userId;
                    connectionResult.result.playerId = playerId;
                    connectionResult.result.memberKey = memberKey;
                    connectionResult.result.accessToken = accessToken;

                    listener.onResult(connectionResult);
                }
            }
        });
    }

    /**
     * Mirrors the private createGuildChat for joining: it posts the join, handles a
     * missing-permission answer once through the guild chat agreement, and reports through an
     * alert on other errors.
     */
    private void joinGuildChat(
            @NonNull final Activity activity,
            @NonNull final NXPKakao provider,
            @NonNull final String chatId,
            @NonNull final String playerId,
            @NonNull final String chatSecret,
            @Nullable final String memberKey,
            @Nullable final String nickname,
            boolean autoGuildChatAgreement,
            @Nullable final NPListener listener
    ) {
        NXPJoinKakaoGuildChatRequest joinKakaoGuildChatRequest = new NXPJoinKakaoGuildChatRequest(playerId, chatId, chatSecret, memberKey, nickname);

        NXToyRequestPostman.getInstance().postRequest(joinKakaoGuildChatRequest, result -> {
            // With the flag set, KAKAO_SERVER_NO_PERMISSION opens Kakao's guild chat agreement
            // instead of being reported as an error.
            if (autoGuildChatAgreement&&  result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                provider.showGuildChatAgreement(activity, (errorCode, errorText, bundle) -> {
                            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                if (listener == null) {
                                    return;
                                }
                                String msg = NUILocaleManager.localizedContext(activity.getApplicationContext())
                                                             .getString(R.string.npres_kakao_join_guild_chat_failed);

                                // A cancelled agreement gets the agreement-canceled text; other
                                // failures get the join-failed text. The provider text becomes the
                                // detail.
                                if (errorCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                                    msg = NUILocaleManager.localizedContext(activity.getApplicationContext())
                                                                 .getString(R.string.npres_kakao_guildchat_agreement_canceled);
                                }
                                NXToyResult agreementResult = new NXPJoinKakaoGuildChatResult();
                                agreementResult.errorCode = errorCode;
                                agreementResult.errorText = msg;
                                agreementResult.errorDetail = errorText;
                                listener.onResult(agreementResult);
                                return;
                            }
                            // The retry passes false, so a repeated missing-permission answer
                            // shows the error alert instead of a second prompt.
                            joinGuildChat(activity, provider, chatId, playerId, chatSecret, memberKey, nickname, false, listener);
                        }
                );
                return;
            }

            // INVALID_NPSN is delivered directly, with no alert dialog.
            if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }
                return;
            }

            // Other errors show the server text in an alert, and the listener fires after the user
            // confirms.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                showAlertDialog(activity,
                        NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_common_error_popup_title),
                        result.errorText, result2 -> {
                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                );
                return;
            }
            // Success clears the text and detail before the result reaches the listener.
            if (listener != null) {
                result.errorText = "";
                result.errorDetail = "";
                listener.onResult(result);
            }
        });
    }
}

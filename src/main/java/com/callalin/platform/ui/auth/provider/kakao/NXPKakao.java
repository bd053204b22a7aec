/*
 * Adapts the Kakao game SDK (KGSession, KGLocalPlayer, KGPlayer, KGKakaoPicker and related
 * classes) to the NPAuthPlugin callback contract and to NXPSignIn, turning each SDK KGResult into
 * a result code, description and Bundle for an NPAuthListener. Most account operations go through
 * refreshLocalPlayer first, which needs a logged-in session and refreshes the local profile before
 * user info, friends or an existing login are reported. initialize must succeed before loginKakao
 * or logout will run, because both check the initialized flag set by onInitializeResult. A
 * lifecycle callback registered in the constructor tracks the most recently resumed Activity,
 * which logout uses to choose between the SDK logout and a background logout. SharedPreferences
 * record whether a login ever succeeded and which nickname-usage agreements were given.
 */
package com.callalin.platform.ui.auth.provider.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kakaogame.KGIdpProfile;
import com.kakaogame.KGKakaoAuthType;
import com.kakaogame.KGKakaoGuildChat;
import com.kakaogame.KGKakaoPicker;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;
import com.kakaogame.core.CoreManager;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;

public class NXPKakao extends NPAuthPlugin implements NXPSignIn {

    /**
     * Written true by onLoginKakaoResult after a successful login and never cleared in this class;
     * isConnectionSupported treats it as enough to allow connecting whatever the locale.
     */
    private static final String PREF_KEY_HAS_LOGGED_IN = "PREF_KEY_HAS_LOGGED_IN";
    /**
     * Holds a string set whose entries are sender and receiver UUIDs joined by a hyphen; read by
     * isNicknameUsageAgreed and extended by setNicknameUsageAgreed.
     */
    private static final String PREF_KEY_NICKNAME_AGREEMENTS = "PREF_KEY_NICKNAME_AGREEMENTS";
    private static final String KAKAO_PREF_NAME = "nxpKakaoPreferences";

    /**
     * Opened once in the constructor in MODE_PRIVATE under KAKAO_PREF_NAME and shared by
     * isConnectionSupported, the nickname agreement methods and onLoginKakaoResult.
     */
    private final SharedPreferences preferences;
    /**
     * Set true only by a successful KGSession.start in onInitializeResult and never reset here;
     * loginKakao and logout refuse to run while it is false.
     */
    private boolean initialized = false;
    /**
     * Weak so the plugin does not keep a finished Activity in memory; stays null until some
     * Activity resumes after this object is constructed.
     */
    private WeakReference<Activity> weakActivity = null;
    /**
     * Each resume replaces the reference, so weakActivity points at the latest resumed Activity
     * until the garbage collector clears it.
     */
    NXPActivityLifecycleCallbackAdapter activityLifecycleCallbackAdapter = new NXPActivityLifecycleCallbackAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            // Drops the previous reference before storing the new one, so two Activities are never
            // referenced at once.
            if (weakActivity != null) {
                weakActivity.clear();
                weakActivity = null;
            }
            weakActivity = new WeakReference<>(activity);
        }
    };

    /**
     * Bundle keys shared by the user-info, refresh, login and friend results; other keys such as
     * "KEY_ID" and "KEY_ACCESSTOKEN" are written as string literals instead of constants.
     */
    public static final String KEY_MEMBER_KEY = "KEY_MEMBER_KEY";
    public static final String KEY_PROFILE_IMAGE_URL = "KEY_PROFILE_IMAGE_URL";

    public static final String KEY_IS_ALLOWED_MESSAGE = "KEY_IS_ALLOWED_MESSAGE";
    public static final String KEY_REMAINING_INVITE_COUNT = "KEY_REMAINING_INVITE_COUNT";
    public static final String KEY_REMAINING_GROUP_MESSAGE_COUNT = "KEY_REMAINING_GROUP_MESSAGE_COUNT";
    public static final String KEY_INVITABLE_FRIENDS_COUNT = "KEY_INVITABLE_FRIENDS_COUNT";

    public static final String SERVICE_NAME = "kakao";
    /**
     * Key of the ArrayList<Bundle> produced by onLoadFriendsResult; the NPAuthUser overload of
     * getFriends reads the list back under the same key.
     */
    public static final String KEY_FRIEND_LIST = "KEY_FRIEND_LIST";

    /**
     * Returns the session token as the SDK holds it, without refreshing the profile first, unlike
     * the listener-based getAccessToken overload.
     */
    public String getAccessToken() {
        return KGSession.getAccessToken();
    }

    /**
     * Returns null when the SDK has no current player, for example before any login; the key
     * itself is logged only through ToyLog.dd.
     */
    @Nullable
    public String getCurrentMemberKey() {
        String memberKey = null;
        KGLocalPlayer currentPlayer = KGLocalPlayer.getCurrentPlayer();
        if (currentPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentMemberKey - currentPlayer is null");
        } else {
            memberKey = currentPlayer.getMemberKey();
            ToyLog.dd("NXPKakao.getCurrentMemberKey, memberKey:" + memberKey);
        }
        return memberKey;
    }

    /**
     * Same lookup as getCurrentMemberKey but for the player id; null when no current player
     * exists.
     */
    @Nullable
    public String getCurrentPlayerId() {
        String playerId = null;
        KGLocalPlayer currentPlayer = KGLocalPlayer.getCurrentPlayer();
        if (currentPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentPlayerId - currentPlayer is null");
        } else {
            playerId = currentPlayer.getPlayerId();
            ToyLog.dd("NXPKakao.getCurrentPlayerId, playerId:" + playerId);
        }
        return playerId;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean supportSocialConnectWithGuest() {
        return false;
    }

    /**
     * Delegates to getUserInfo, so the token arrives under "KEY_ACCESSTOKEN" inside the full
     * profile bundle, and only after a successful profile refresh.
     */
    @Override
    public void getAccessToken(Context context, final NPAuthListener listener) {
        getUserInfo(context, listener);
    }

    /**
     * Converts the Bundle-based friend list into NPAuthUser objects; isAllAgreedScope is not used,
     * and the listener is called without a null check, so callers must pass one. The third
     * argument of onResult is always false here.
     */
    @Override
    public void getFriends(Context context, boolean isAllAgreedScope, NPAuthFriendsListener listener) {
        getFriends(context, (resultCode, resultDesc, resultData) -> {
            List<NPAuthUser> friends = new ArrayList<>();
            // A null resultData or a missing list becomes an empty loop, so a failure code still
            // reaches the listener together with an empty friends list.
            List<Bundle> friendList = resultData == null ? null : resultData.getParcelableArrayList(KEY_FRIEND_LIST);
            for (Bundle friend : friendList == null ? new ArrayList<Bundle>() : friendList) {
                NPAuthUser user = new NPAuthUser();
                user.memID = friend.getString("KEY_ID");
                user.name = friend.getString("KEY_PERSON_NAME");
                user.pictureURL = friend.getString("KEY_PICTURE_URL");
                friends.add(user);
            }
            listener.onResult(resultCode, resultDesc, false, friends);
        });
    }

    /**
     * Friends are only loaded after refreshLocalPlayer succeeds; any refresh failure, such as
     * KAKAO_NOT_CONNECTED, is forwarded unchanged with its own code, description and data.
     */
    public void getFriends(@NonNull Context context, final NPAuthListener listener) {
        refreshLocalPlayer(context, (resultCode, resultDesc, resultData) -> {
            if (resultCode != AuthErrorCode.Success.value) {
                if (listener != null) {
                    listener.onResult(resultCode, resultDesc, resultData);
                }
            } else {
                loadFriends(listener);
            }
        });
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeKakao.getValue();
    }

    /**
     * Refreshes the profile first, then reads the current player again to fill a bundle with ids,
     * Kakao profile fields and the session token.
     */
    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        refreshLocalPlayer(context, (resultCode, resultDesc, resultData) -> {
            if (resultCode != AuthErrorCode.Success.value) {
                if (listener != null) {
                    listener.onResult(resultCode, resultDesc, resultData);
                }
            } else {
                KGLocalPlayer currentPlayer = KGLocalPlayer.getCurrentPlayer();
                String playerId = currentPlayer.getPlayerId();
                String memberKey = currentPlayer.getMemberKey();
                ToyLog.d("Kakao getUserInfo is success, playerId: " + playerId + ", memberKey: " + memberKey);
                if (listener != null) {
                    // The cast expects the current player's IdP profile to be a KGKakaoProfile;
                    // any other profile type would throw ClassCastException inside this callback.
                    KGKakaoProfile kakaoProfile = (KGKakaoProfile) currentPlayer.getIdpProfile();
                    Bundle result = new Bundle();
                    result.putString("KEY_ID", playerId);
                    result.putString(KEY_MEMBER_KEY, memberKey);
                    result.putString("KEY_PERSON_NAME", kakaoProfile.getNickname());
                    result.putString(KEY_PROFILE_IMAGE_URL, kakaoProfile.getProfileImageUrl());
                    result.putString("KEY_PICTURE_URL", kakaoProfile.getThumbnailImageUrl());
                    result.putBoolean(KEY_IS_ALLOWED_MESSAGE, kakaoProfile.isAllowedMessage());
                    result.putInt(KEY_REMAINING_INVITE_COUNT, kakaoProfile.getRemainingInviteCount());
                    result.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, kakaoProfile.getRemainingGroupMessageCount());
                    // The token is read when this callback runs, so it reflects the session after
                    // the refresh rather than before it.
                    result.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());

                    listener.onResult(AuthErrorCode.Success.value, "", result);
                }
            }
        });
    }

    /**
     * After one successful start, later calls report Success right away without restarting the
     * SDK; until then each call starts the session again.
     */
    public void initialize(@NonNull Activity activity, final NPAuthListener listener) {
        if (initialized) {
            ToyLog.d("NXPKakao.initialize - Already initialized");
            if (listener != null) {
                listener.onResult(AuthErrorCode.Success.value, "", null);
            }
            return;
        }

        // The outcome is delivered asynchronously through onInitializeResult, which sets the
        // initialized flag.
        KGSession.start(activity, result -> onInitializeResult(listener, result));
    }

    /**
     * With a null listener nothing is checked or reported; otherwise the answer is the same as
     * isConnected, but given as a code.
     */
    @Override
    public void isConnect(final Context context, final NPAuthListener listener) {
        if (listener == null) {
            return;
        }

        if (isConnected()) {
            listener.onResult(AuthErrorCode.Success.value, "", null);
        } else {
            listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected.", null);
        }
    }

    @Override
    public boolean isConnected() {
        boolean isLoggedIn = KGSession.isLoggedIn();
        ToyLog.d("NXPKakao.isConnected, isLoggedIn:" + isLoggedIn);
        return isLoggedIn;
    }

    /**
     * Example: a KO_KR app or device locale, or a Korea country setting, returns true; an English
     * locale outside Korea returns false until one Kakao login has succeeded, after which it
     * returns true from then on.
     */
    public boolean isConnectionSupported() {
        final NXPLocale.LOCALE locale = NXPDevice.getLocale();
        final NXPLocale.LOCALE deviceLocale = NXPLocale.INSTANCE.getLocaleCode(Locale.getDefault().toString());
        final NXPLocale.COUNTRY country = NXPDevice.getCountry();
        final boolean hasLoggedIn = preferences.getBoolean(PREF_KEY_HAS_LOGGED_IN, false);
        ToyLog.d("NXPKakao.isConnectionSupported, locale:" + locale.name() + ", deviceLocale:" + deviceLocale.name() + ", country:" + country.name() + ", hasLoggedIn:" + hasLoggedIn);
        return locale == NXPLocale.LOCALE.KO_KR || deviceLocale == NXPLocale.LOCALE.KO_KR || country == NXPLocale.COUNTRY.Korea || hasLoggedIn;
    }

    /**
     * Checks the same key format that setNicknameUsageAgreed writes, for example "a" and "b" give
     * "a-b"; when no set has been stored yet, the result is false.
     */
    public boolean isNicknameUsageAgreed(String senderUUID, String receiverUUID) {
        Set<String> agreements = preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, null);
        return agreements != null && agreements.contains(senderUUID + "-" + receiverUUID);
    }

    /**
     * An existing session is reused without UI when the refresh succeeds; any other result,
     * including not connected or a refresh failure, falls through to the interactive loginKakao.
     */
    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        refreshLocalPlayer(
                activity.getApplicationContext(),
                (resultCode, resultDesc, resultData) -> {
                    if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                        ToyLog.d("Kakao is already logged in, playerId:" + resultData.getString("KEY_ID"));
                        if (listener != null) {
                            listener.onResult(AuthErrorCode.Success.value, "", resultData);
                        }
                    } else {
                        loginKakao(activity, listener);
                    }
                }
        );
    }

    /**
     * Maps login onto the provider listener; a missing token becomes an empty char array because
     * of the "" default passed to getString.
     */
    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        login(activity, (code, message, result) -> {
            if (code != AuthErrorCode.Success.value) {
                listener.onFailure(new NXPAuthError(code, message, ""));
                return;
            }
            listener.onSuccess(new NXPProviderAuthenticationInfo(getProviderCode(), result.getString("KEY_ID"),
                    result.getString("KEY_ACCESSTOKEN", "").toCharArray()));
        });
    }

    /**
     * Requires initialize to have succeeded. With a running Activity the SDK logout goes through
     * KakaoAuthResultCallback; otherwise a background logout is done and Success is reported
     * either way.
     */
    @Override
    public void logout(Context context, final NPAuthListener listener) {
        if (!initialized) {
            ToyLog.e("NXPKakao.logout - Not ready to call before initialize");
            if (listener != null) {
                listener.onResult(NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode(), "Not ready to call before initialize", null);
            }
            return;
        }

        Activity activity = weakActivity != null ? weakActivity.get() : null;
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            ToyLog.i("Kakao logout is failed. Activity is not running");

            // A single-use executor runs the blocking core logout off the calling thread; shutdown
            // right after execute still lets the queued task finish before the thread ends.
            ExecutorService logoutExecutor = Executors.newSingleThreadExecutor();
            logoutExecutor.execute(() -> {
                try {
                    CoreManager.getInstance().logout();
                } catch (Exception e) {
                    ToyLog.e("kakao silent logout failed. exception:" + e);
                } finally {
                    // Posting from finally means the listener is told Success on the main handler
                    // even when the logout throws.
                    NXActivityUtil.getMainHandler().post(() -> {
                        if (listener != null) {
                            listener.onResult(AuthErrorCode.Success.value, "", null);
                        }
                    });
                }
            });
            logoutExecutor.shutdown();
            return;
        }

        // The SDK's logout call needs the resumed Activity found above; its result is handled by
        // KakaoAuthResultCallback.
        KGSessionForCustomUI.logout(activity, new KakaoAuthResultCallback(listener));
    }

    @Override
    public boolean needToLinkMemIdToNpsn() {
        return true;
    }

    /**
     * Result codes are mapped in onOpenKakaoTalkChattingTabResult.
     */
    public void openKakaoTalkChattingTab(@NonNull Activity activity, final NPAuthListener listener) {
        KGKakaoGuildChat.openKakaoTalkChattingTab(activity, result -> onOpenKakaoTalkChattingTabResult(listener, result));
    }

    /**
     * When not logged in, the result is KAKAO_NOT_CONNECTED without contacting the SDK; otherwise
     * the profile refresh result goes to KakaoConnectResultCallback together with this instance,
     * the context and the listener.
     */
    public void refreshLocalPlayer(@NonNull Context context, final NPAuthListener listener) {
        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
            }
            return;
        }

        KGIdpProfile.refreshLocalIdpProfile(new KakaoConnectResultCallback(this, context, listener));
    }

    /**
     * Sends a single invite through the SDK picker with false as its second argument; codes are
     * mapped in onSendInviteMessageResult.
     */
    public void sendInviteMessage(@NonNull Activity activity, @NonNull final String executeParams, @NonNull final Map<String, String> customMessages, final NPAuthListener listener) {
        KGKakaoPicker.sendSingleInviteMessage(activity, false, executeParams, customMessages, result -> onSendInviteMessageResult(listener, result));
    }

    public void setNicknameUsageAgreed(String senderUUID, String receiverUUID) {
        // Copy the stored set; the instance returned by SharedPreferences must not be modified
        Set<String> agreements = new HashSet<>(preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, new HashSet<>()));
        // A repeated pair leaves the set unchanged, and apply writes to storage asynchronously.
        agreements.add(senderUUID + "-" + receiverUUID);
        preferences.edit().putStringSet(PREF_KEY_NICKNAME_AGREEMENTS, agreements).apply();
    }

    public void showGuildChatAgreement(@NonNull Activity activity, final NPAuthListener listener) {
        KGKakaoGuildChat.showGuildChatAgreementView(activity, result -> onShowGuildChatAgreementResult(listener, result));
    }

    public void showKakaoMessageSettings(@NonNull Activity activity, final NPAuthListener listener) {
        KGKakaoTalkMessage.showAllowMessageSettingView(activity, result -> onShowKakaoMessageSettingsResult(listener, result));
    }

    /**
     * The lifecycle adapter is registered here, so weakActivity can only be filled by Activities
     * that resume after construction.
     */
    public NXPKakao(Context context) {
        super(context);

        preferences = context.getSharedPreferences(KAKAO_PREF_NAME, Context.MODE_PRIVATE);
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);
    }

    /**
     * The listener receives Success whether or not the start succeeded; only the initialized flag
     * records the outcome, so a failed start shows up later when loginKakao or logout refuse to
     * run.
     */
    private void onInitializeResult(final NPAuthListener listener, KGResult<Long> result) {
        if (!result.isSuccess()) {
            ToyLog.e("Kakao SDK initialize(start) failed, errorCode: " + result.getCode() + ", errorDesc:" + result.getDescription() + ", errorMessage:" + result.getMessage());
        } else {
            initialized = true;
        }
        if (listener != null) {
            listener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    /**
     * SDK code 7202 is reported as KAKAO_NOT_KAKAOTALK_USER and any other failure as
     * KAKAO_GET_FRIENDS_FAILED, each with the SDK description and no data.
     */
    private static void onLoadFriendsResult(final NPAuthListener listener, KGResult<List<KGPlayer>> result) {
        if (!result.isSuccess()) {
            ToyLog.e("Kakao loadFriendPlayers is failed, resultCode: " + result.getCode() + ", resultDesc: " + result.getDescription() + ", resultMessage: " + result.getMessage());

            if (listener != null) {
                if(result.getCode() == 7202) {
                    listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), result.getDescription(), null);
                }
                else
                {
                    listener.onResult(NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode(), result.getDescription(), null);
                }
            }
        } else {
            Bundle data = new Bundle();
            ArrayList<Bundle> friendList = new ArrayList<Bundle>();
            List<String> playerIds = new ArrayList<String>();
            // The list is put into the bundle before it is filled; the bundle keeps that same list
            // object, so the friends added below appear in it.
            data.putParcelableArrayList(KEY_FRIEND_LIST, friendList);

            // A null content list still reports Success, with an empty friend list.
            List<KGPlayer> friendPlayers = result.getContent();
            if (friendPlayers != null) {
                for (KGPlayer kgPlayer : friendPlayers) {
                    // Each friend's profile is cast to KGKakaoProfile; its member key comes from
                    // the profile, while the player id comes from the player.
                    KGKakaoProfile kakaoProfile = (KGKakaoProfile) kgPlayer.getIdpProfile();
                    String playerId = kgPlayer.getPlayerId();

                    Bundle kakaoFriendBundle = new Bundle();
                    kakaoFriendBundle.putString("KEY_ID", playerId);
                    kakaoFriendBundle.putString(KEY_MEMBER_KEY, kakaoProfile.getMemberKey());
                    kakaoFriendBundle.putString("KEY_PERSON_NAME", kakaoProfile.getNickname());
                    kakaoFriendBundle.putString(KEY_PROFILE_IMAGE_URL, kakaoProfile.getProfileImageUrl());
                    kakaoFriendBundle.putString("KEY_PICTURE_URL", kakaoProfile.getThumbnailImageUrl());
                    kakaoFriendBundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, kakaoProfile.isAllowedMessage());
                    kakaoFriendBundle.putInt(KEY_REMAINING_INVITE_COUNT, kakaoProfile.getRemainingInviteCount());
                    kakaoFriendBundle.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, kakaoProfile.getRemainingGroupMessageCount());

                    friendList.add(kakaoFriendBundle);
                    playerIds.add(playerId);
                }
            }
            ToyLog.d("Kakao loadFriendPlayers is success, count:" + friendList.size() + ", playerIds:[" + TextUtils.join(", ", playerIds) + "]");

            if (listener != null) {
                //KEY_INVITABLE_FRIENDS_COUNT is needed?
                listener.onResult(AuthErrorCode.Success.value, "", data);
            }
        }
    }

    /**
     * Maps SDK login codes: 9001 becomes KAKAO_LOGIN_CANCELED without an error log, 1001, 2001 and
     * 2004 become KAKAO_NETWORK_ERROR, 403 becomes KAKAO_FORBIDDEN, and every other code becomes
     * KAKAO_LOGIN_FAILED.
     */
    void onLoginKakaoResult(final NPAuthListener listener, KGResult<KGLocalPlayer> result) {
        if (!result.isSuccess()) {
            String errorString = "Kakao login is failed, errorCode: " + result.getCode() + ", errorDesc: " + result.getDescription() + ", errorMessage: " + result.getMessage();
            if (listener != null) {
                switch (result.getCode()) {
                    case 9001:
                        listener.onResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), result.getDescription(), null);
                        break;
                    case 1001:
                    case 2001:
                    case 2004:
                        listener.onResult(NXToyErrorCode.KAKAO_NETWORK_ERROR.getCode(), result.getDescription(), null);
                        ToyLog.e(errorString);
                        break;

                    case 403:
                        listener.onResult(NXToyErrorCode.KAKAO_FORBIDDEN.getCode(), result.getDescription(), null);
                        ToyLog.e(errorString);
                        break;

                    default:
                        ToyLog.e(errorString);
                        listener.onResult(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), result.getDescription(), null);
                        break;
                }
            }
        } else {
            // A successful SDK result is still treated as a failure when no current player exists
            // afterwards.
            KGLocalPlayer currentPlayer = KGLocalPlayer.getCurrentPlayer();
            if (currentPlayer != null) {
                String playerId = currentPlayer.getPlayerId();
                String memberKey = currentPlayer.getMemberKey();
                ToyLog.d("Kakao login is success, playerId:" + playerId + ", memberKey:" + memberKey);
                // Recording the first successful login is what lets isConnectionSupported return
                // true outside Korean locales.
                preferences.edit().putBoolean(PREF_KEY_HAS_LOGGED_IN, true).apply();

                if (listener != null) {
                    Bundle data = new Bundle();
                    data.putString("KEY_ID", playerId);
                    data.putString(KEY_MEMBER_KEY, memberKey);
                    data.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                    listener.onResult(AuthErrorCode.Success.value, "", data);
                }
            } else {
                int errorCode = NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode();
                String errorDesc = "Player Id is null or empty.";
                String errorMessage = "";

                ToyLog.e("Kakao login is failed, errorCode: " + errorCode + ", errorDesc: " + errorDesc + ", errorMessage: " + errorMessage);
                if (listener != null) {
                    listener.onResult(errorCode, errorDesc, null);
                }
            }
        }
    }

    /**
     * The listener always receives Success, whatever the SDK returned; only the log level differs
     * between the two outcomes.
     */
    static void onLogoutResult(final NPAuthListener listener, KGResult<Long> result) {
        if (result.isSuccess()) {
            ToyLog.d("Kakao logout is success, resultCode: " + result.getCode() + ", resultDesc: " + result.getDescription() + ", resultMessage: " + result.getMessage());
        } else {
            ToyLog.e("Kakao logout is failed, resultCode: " + result.getCode() + ", resultDesc: " + result.getDescription() + ", resultMessage: " + result.getMessage());
        }

        if (listener != null) {
            listener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    /**
     * The log message is built before the null-listener check, but it is only written when a
     * listener exists.
     */
    private static void onOpenKakaoTalkChattingTabResult(final NPAuthListener listener, KGResult<Long> result) {
        String mesg = "Kakao openKakaoTalkChattingTab, resultCode" + result.getCode() + ", resultDesc:" + result.getDescription() + ", resultMessage:" + result.getMessage();

        if (listener == null) {
            return;
        }

        if (result.isSuccess()) {
            ToyLog.d(mesg);
            listener.onResult(AuthErrorCode.Success.value, "", null);
        } else {
            ToyLog.e(mesg);
            listener.onResult(NXToyErrorCode.KAKAO_OPEN_CHATTING_TAB_FAILED.getCode(), result.getDescription(), null);
        }
    }

    /**
     * Codes -401 and 4010 trigger a logout, and then KAKAO_NOT_CONNECTED is reported whatever the
     * logout returned. Other failures become KAKAO_GET_USERINFO_FAILED, and on success with a null
     * listener nothing happens.
     */
    void onRefreshLocalPlayerResult(Context context, final NPAuthListener listener, KGResult<KGLocalPlayer> result) {
        ToyLog.d("Kakao getUserInfo(refreshLocalIdpProfile), resultCode: " + result.getCode() + ", resultDesc: " + result.getDescription() + ", resultMessage: " + result.getMessage());

        if (!result.isSuccess()) {
            int resultCode = result.getCode();
            if (resultCode == -401 || resultCode == 4010) {
                logout(context, (resultCode1, resultDesc, resultData) -> {
                    if (listener != null) {
                        listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
                    }
                });
            } else {
                if (listener != null) {
                    listener.onResult(NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode(), result.getDescription(), null);
                }
            }
        } else if (listener != null) {
            KGLocalPlayer kgLocalPlayer = KGLocalPlayer.getCurrentPlayer();
            // A successful refresh with no current player is still reported as not connected
            // rather than as success.
            if (kgLocalPlayer == null) {
                listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
            } else {
                Bundle data = new Bundle();
                data.putString("KEY_ID", kgLocalPlayer.getPlayerId());
                data.putString(KEY_MEMBER_KEY, kgLocalPlayer.getMemberKey());
                data.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                listener.onResult(AuthErrorCode.Success.value, "", data);
            }
        }
    }

    /**
     * The bundle is never null: it is empty on failure and on success holds the nickname and
     * "uuid" when the picker returned a user. The SDK description is passed in both cases.
     */
    private static void onSendInviteMessageResult(final NPAuthListener listener, KGResult<KGKakaoPicker.KGKakaoUser> result) {
        int resultCode;
        Bundle data = new Bundle();
        if (result.isSuccess()) {
            ToyLog.d("Kakao sendInviteMessage is success");
            resultCode = NXToyErrorCode.SUCCESS.getCode();

            if (result.getContent() != null) {
                data.putString("KEY_PERSON_NAME", result.getContent().getNickname());
                data.putString("uuid", result.getContent().getUuid());
            }
        } else {
            ToyLog.e("Kakao sendInviteMessage is failed, resultCode:" + result.getCode() + ", resultDesc:" + result.getDescription() + ", resultMessage:" + result.getMessage());
            // 9001 is reported as canceled, 7001 and 7002 as monthly and daily usage exceeded,
            // 7101 as message setting disabled, 7202 as not a KakaoTalk user, and anything else as
            // KAKAO_SEND_INVITE_MESSAGE_FAILED.
            switch (result.getCode()) {
                case 9001:
                    resultCode = NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_CANCELED.getCode();
                    break;
                case 7001:
                    resultCode = NXToyErrorCode.KAKAO_EXCEED_MONTHLY_USAGE.getCode();
                    break;
                case 7002:
                    resultCode = NXToyErrorCode.KAKAO_EXCEED_DAILY_USAGE.getCode();
                    break;
                case 7101:
                    resultCode = NXToyErrorCode.KAKAO_MESSAGE_SETTING_DISABLE.getCode();
                    break;
                case 7202:
                    resultCode = NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode();
                    break;
                default:
                    resultCode = NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_FAILED.getCode();
                    break;
            }
        }

        if (listener != null) {
            listener.onResult(resultCode, result.getDescription(), data);
        }
    }

    /**
     * An SDK failure and a false content both report KAKAO_GUILD_CHAT_AGREEMENT_CANCELED; only a
     * successful result with true content reports Success.
     */
    private static void onShowGuildChatAgreementResult(final NPAuthListener listener, KGResult<Boolean> result) {
        String logMessage="Kakao showGuildChatAgreement, resultCode: " + result.getCode() + ", resultDesc: " + result.getDescription() + ", resultMessage: " + result.getMessage();

        if(listener == null){
            return;
        }

        if(!result.isSuccess()){
            ToyLog.e(logMessage);
            listener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(),result.getDescription(),null);
        }else{
            ToyLog.d(logMessage);
            if(result.getContent()){
                listener.onResult(AuthErrorCode.Success.value,"",null);
            }else{
                listener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(),"User disagrees with the agreement",null);
            }
        }
    }

    /**
     * 7202 maps to KAKAO_NOT_KAKAOTALK_USER, as in the friend loading; on success the returned
     * Boolean is passed on under KEY_IS_ALLOWED_MESSAGE.
     */
    private static void onShowKakaoMessageSettingsResult(final NPAuthListener listener, KGResult<Boolean> result) {
        ToyLog.d("Kakao showKakaoMessageSettings, resultCode: " + result.getCode() + ", resultDesc:" + result.getDescription() + ", resultMessage:" + result.getMessage());

        if (listener == null) {
            return;
        }

        if (!result.isSuccess()) {
            if(result.getCode() == 7202) {
                listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), result.getDescription(), null);
            }
            else {
                listener.onResult(NXToyErrorCode.KAKAO_MESSAGE_SETTINGS_FAILED.getCode(), result.getDescription(), null);

            }
        } else {
            Bundle data = new Bundle();
            data.putBoolean(KEY_IS_ALLOWED_MESSAGE, result.getContent());
            listener.onResult(AuthErrorCode.Success.value, "", data);
        }
    }

    /**
     * No connection check is done here; the only caller, getFriends, reaches it after
     * refreshLocalPlayer has succeeded.
     */
    private void loadFriends(final NPAuthListener listener) {
        KGPlayer.loadFriendPlayers(result -> onLoadFriendsResult(listener, result));
    }

    /**
     * Reached only from login after the silent refresh fails; the interactive login offers
     * KakaoAllType, and its result is handed with this instance to KakaoLoginResultCallback.
     */
    private void loginKakao(@NonNull Activity activity, final NPAuthListener listener) {
        if (!initialized) {
            ToyLog.e("NXPKakao.loginKakao - Not ready to call before initialize");
            if (listener != null) {
                listener.onResult(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), "Not ready to call before initialize", null);
            }
            return;
        }

        KGSessionForCustomUI.loginKakao(activity, KGKakaoAuthType.KakaoAllType, new KakaoLoginResultCallback(this, listener));
    }
}

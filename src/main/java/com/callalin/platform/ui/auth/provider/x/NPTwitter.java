/*
 * Signs a user in to Twitter over OAuth through the twitter4j client and exposes the resulting
 * account to the plugin framework for token lookup, user info, friend paging, posting and token
 * checks. The consumer key, secret and callback URL come from the app manifest's meta-data, while
 * the access token pair, request token pair and user id live in the plugin's preferences. Two
 * pieces of state are shared: the `enabled` flag and the `twitter4j` client. initInstance rebuilds
 * the client from stored tokens and sets the flag, and clearTwitterToken and logout reset both.
 * login either reuses stored tokens or shows an auth dialog, then trades the stored request token
 * and the dialog's verifier for an access token on a background thread.
 */
package com.callalin.platform.ui.auth.provider.x;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;

import twitter4j.PagableResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Network calls run on newly started threads, so most listener callbacks arrive off the main
 * thread; only refreshAccessToken posts its callbacks to the main handler.
 */
public class NPTwitter extends NPAuthPlugin implements NXPSignIn, NXPOAuth {
    /**
     * Returned by getServiceName; the same literal is used as KEY_SNS_NAME in getAccessToken.
     */
    public static final String SERVICE_NAME = "twitter";
    /**
     * Preference keys under which the id and both token pairs persist across instances; each
     * setter commits synchronously.
     */
    private static final String TWITTER_ID = "twitterId";
    private static final String TWITTER_REQUEST_SECRET_TOKEN = "twitterRequestSecretToken";
    private static final String TWITTER_REQUEST_TOKEN = "twitterRequestToken";
    private static final String TWITTER_SECRET_TOKEN = "twitterSecretToken";
    private static final String TWITTER_TOKEN = "twitterToken";
    private String callbackURL;
    private String consumerKey;
    private String consumerSecret;
    /**
     * True only once initInstance has built a client carrying the stored access token; read
     * through isEnabled by every public entry point.
     */
    private boolean enabled = false;
    private NPTwitterAuthDialog authDialog;
    /**
     * Replaced by initInstance, login and logout, and read from background threads, so a thread
     * may see the client as it was before a later replacement.
     */
    private Twitter twitter4j;
    /**
     * Twitter cursor for the next friends page; -1 asks for the first page, and getFriends resets
     * it when isContinue is false.
     */
    private long nextPageOffset= -1;

    /**
     * Throws unchecked (via sneakyThrow) when the package's meta-data cannot be read or any of the
     * three values is missing, so a plugin instance always has consumer credentials.
     */
    public NPTwitter(final Context context) {
        super(context);
        // Client without an access token; initInstance replaces it once stored tokens exist.
        this.twitter4j = new TwitterFactory().getInstance();
        try {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Reads the three values from application meta-data; if the manifest carries no
                // meta-data bundle, metaData is null and the resulting exception is rethrown by
                // the outer catch.
                this.consumerKey = appInfo.metaData.getString("TwitterConsumerKey");
                this.consumerSecret = appInfo.metaData.getString("TwitterConsumerSecret");
                this.callbackURL = appInfo.metaData.getString("TwitterCallbackURL");

                ToyLog.it(NXToyIntegrationTestCode.ActivateTwitter,"NPTwitter(), twConsumerKey:" + this.consumerKey + ", callbackURL:" + this.callbackURL);
            } catch (PackageManager.NameNotFoundException e) {
                ToyLog.d("failed twitter. exception:" + e.toString());
                throw new Exception("consumerKey, consumerSecret, callbackURL CHECK!");
            }

            // isNull only rejects null, so an empty meta-data string still passes this check.
            if (NXStringUtil.isNull(this.consumerKey) || NXStringUtil.isNull(this.consumerSecret) || NXStringUtil.isNull(this.callbackURL)) {
                throw new Exception("consumerKey, consumerSecret, callbackURL CHECK!");
            } else {
                // twitter4j throws IllegalStateException when consumer credentials are already set
                // on an instance; a fresh instance is created and configured in that case.
                try {
                    this.twitter4j.setOAuthConsumer(this.consumerKey, this.consumerSecret);
                } catch (IllegalStateException e2) {
                    this.twitter4j = new TwitterFactory().getInstance();
                    this.twitter4j.setOAuthConsumer(this.consumerKey, this.consumerSecret);
                } catch (Exception e3) {
                    throw e3;
                }
            }
        } catch (Throwable th) {
            // Rethrows the checked Exception unchanged while the constructor declares no throws
            // clause; T is inferred as RuntimeException here.
            throw NPTwitter.<RuntimeException>sneakyThrow(th);
        }
    }

    /**
     * Returns the stored access token, or null when it was never saved.
     */
    private String getAccessToken() {
        return getTwitterToken();
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener npAuthListener) {
        if (!initInstance()) {
            if (npAuthListener != null) {
                npAuthListener.onResult(NXToyErrorCode.TWITTER_NOT_ENABLED.getCode(), "twitter not enabled", null);
                return;
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SNS_NAME", "twitter");
        bundle.putString("KEY_ACCESSTOKEN", getAccessToken());
        bundle.putString("KEY_SECRETTOKEN", getAccessTokenSecret());
        if (npAuthListener != null) {
            npAuthListener.onResult(0, "twitter get token success", bundle);
        }
    }

    /**
     * Seeds preferences with a known session; initInstance is not called here, so `enabled` stays
     * false until a later entry point triggers it.
     */
    public NPTwitter(Context context, String twitterToken, String twitterAccessTokenSecret, String twitterRequestToken, String twitterRequestSecretToken, String twitId) {
        this(context);
        setTwitterId(twitId);
        setTwitterToken(twitterToken);
        setTwitterSecretToken(twitterAccessTokenSecret);
        setTwitterRequestToken(twitterRequestToken);
        setTwitterRequestSecretToken(twitterRequestSecretToken);
    }

    /**
     * Stores empty strings instead of removing the keys; initInstance's isNullOrEmpty check then
     * treats the account as signed out.
     */
    private void clearTwitterToken() {
        enabled = false;
        setTwitterToken("");
        setTwitterSecretToken("");
    }

    private String getAccessTokenSecret() {
        return getTwitterSecretToken();
    }

    /**
     * Blocks on a verifyCredentials network call, so it must not run on the main thread; login's
     * dialog callback also calls it.
     */
    @WorkerThread
    private String getEmail() {
        // Returns "" when not enabled, and also when verification fails or returns no user; the
        // email is available because initInstance turns on include-email.
        if (!isEnabled()) {
            return "";
        }
        String email = "";
        try {
            User user = this.twitter4j.verifyCredentials();
            if (user == null) {
                return "";
            }
            email = user.getEmail();
            return email;
        } catch (TwitterException ex) {
            ex.printStackTrace();
        } catch (Exception ex2) {
            ToyLog.e("Exception when get email from twitter." + ex2.getMessage());
            ex2.printStackTrace();
        }
        return email;
    }

    public String getCallbackURL() {
        return this.callbackURL;
    }

    @Override
    public void getFriends(Context context, boolean isContinue, final NPAuthFriendsListener npAuthListener) {
        // Requires a stored token pair; without one the listener gets
        // TWITTER_GET_REQUEST_TOKEN_FAIL and no thread is started.
        if (!initInstance()) {
            if (npAuthListener != null) {
                npAuthListener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), "Get AccessToken failed. Twitter is not connected.", false, null);
                return;
            }
            return;
        }
        if (!isContinue) {
            this.nextPageOffset = -1;
        }
        // Unlike other branches, this thread calls npAuthListener without a null check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int FRIEND_COUNT_LIMIT = getFriendLimitCount();
                    // getID comes from preferences; a null or non-numeric id raises
                    // NumberFormatException, reported as TWITTER_GET_FRIENDS_FAIL.
                    PagableResponseList<User> result = twitter4j.getFriendsList(Long.parseLong(getID()), nextPageOffset, FRIEND_COUNT_LIMIT);
                    ArrayList<NPAuthUser> friendsList = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        User u = result.get(i);
                        NPAuthUser npAuthUser = new NPAuthUser();
                        npAuthUser.memID = "" + u.getId();
                        npAuthUser.name = u.getName();
                        npAuthUser.accountName = u.getScreenName();
                        npAuthUser.pictureURL = u.getProfileImageURL();
                        friendsList.add(npAuthUser);
                    }
                    // Stores the cursor for the next continued call, e.g. a page with more results
                    // sets the cursor Twitter returned, and the last page sets it back to -1.
                    if (result.hasNext()) {
                        nextPageOffset = result.getNextCursor();
                    } else {
                        nextPageOffset = -1;
                    }

                    npAuthListener.onResult(0, "", result.hasNext(), friendsList);
                } catch (IllegalStateException | NumberFormatException e) {
                    npAuthListener.onResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), e.toString(), false, null);
                } catch (TwitterException e2) {
                    npAuthListener.onResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), e2.toString(), false, null);
                }
            }
        }).start();
    }

    public String getID() {
        return getTwitterId();
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeTwitter.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Preference getters return null when a key was never written and "" after clearTwitterToken.
     */
    String getTwitterId() {
        return getPref().getString(TWITTER_ID, null);
    }

    public Twitter getTwitterInstance() {
        return this.twitter4j;
    }

    String getTwitterRequestSecretToken() {
        return getPref().getString(TWITTER_REQUEST_SECRET_TOKEN, null);
    }

    String getTwitterRequestToken() {
        return getPref().getString(TWITTER_REQUEST_TOKEN, null);
    }

    String getTwitterSecretToken() {
        return getPref().getString(TWITTER_SECRET_TOKEN, null);
    }

    String getTwitterToken() {
        return getPref().getString(TWITTER_TOKEN, null);
    }

    @Override
    public void getUserInfo(final Context context, final NPAuthListener npAuthListener) {
        // Loads stored tokens first so isEnabled reflects them.
        initInstance();
        if (isEnabled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle data = new Bundle();
                        data.putString("KEY_ID", getID());
                        data.putString("KEY_PERSON_NAME", "");
                        data.putString("KEY_PICTURE_URL", "");
                        data.putInt("KEY_GENDER", 3);
                        data.putString("KEY_ACCESSTOKEN", NPTwitter.this.getAccessToken());
                        // getEmail makes a network call, which is why the bundle is built on a
                        // worker thread.
                        data.putString("KEY_EMAIL", NPTwitter.this.getEmail());
                        if (npAuthListener != null) {
                            npAuthListener.onResult(0, "", data);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        logout(context, null);
                        if (npAuthListener != null) {
                            npAuthListener.onResult(NXToyErrorCode.TWITTER_SHOW_USER_FAILED.getCode(), e.toString(), null);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        logout(context, null);
                        if (npAuthListener != null) {
                            npAuthListener.onResult(NXToyErrorCode.TWITTER_SHOW_USER_FAILED.getCode(), e2.toString(), null);
                        }
                    }
                }
            }).start();
        } else if (npAuthListener != null) {
            // Reached when no stored token pair exists; the listener gets
            // TWITTER_GET_REQUEST_TOKEN_FAIL.
            npAuthListener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), "Get AccessToken failed. Twitter is not connected.", null);
        }
    }

    /**
     * Returns true when already enabled; otherwise builds a client from the consumer credentials
     * and stored access token pair and marks the instance enabled. Returns false when either
     * stored token is null or empty, or when building fails.
     */
    public boolean initInstance() {
        if (isEnabled()) {
            return true;
        }
        String initToken = getTwitterToken();
        String initSecretToken = getTwitterSecretToken();
        ToyLog.d("Initialize Twitter.");
        // Both the token and its secret must be present; "" counts as absent, matching
        // clearTwitterToken.
        if (NXStringUtil.isNullOrEmpty(initToken) || NXStringUtil.isNullOrEmpty(initSecretToken)) {
            return false;
        }
        try {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(this.consumerKey);
            builder.setOAuthConsumerSecret(this.consumerSecret);
            builder.setOAuthAccessToken(getAccessToken());
            builder.setOAuthAccessTokenSecret(getAccessTokenSecret());
            // Asks Twitter to include the email in verifyCredentials, which getEmail relies on.
            builder.setIncludeEmailEnabled(true);
            this.twitter4j = new TwitterFactory(builder.build()).getInstance();
            this.enabled = true;
            return true;
        } catch (Exception e) {
            ToyLog.e("Exception when init twitter." + e.getMessage());
            return false;
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener npAuthListener) {
        if (isEnabled()) {
            npAuthListener.onResult(0, "", null);
        } else if (initInstance()) {
            npAuthListener.onResult(0, "", null);
        } else {
            npAuthListener.onResult(NXToyErrorCode.TWITTER_NOT_ENABLED.getCode(), "not connected", null);
        }
    }

    @Override
    public boolean isConnected() {
        return isEnabled() || initInstance();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void login(final Activity activity, final NPAuthListener npAuthListener) {
        initInstance();
        // Checked after initInstance, so a null activity still loads stored tokens before failing
        // with TWITTER_AUTH_FAIL.
        if (activity == null) {
            if (npAuthListener != null) {
                npAuthListener.onResult(NXToyErrorCode.TWITTER_AUTH_FAIL.getCode(), "wrong activity", null);
            }
        } else if (isEnabled()) {
            // getUserInfo calls back on its worker thread, so getEmail inside this listener runs
            // off the main thread.
            getUserInfo(activity, new NPAuthListener() {
                @Override
                public void onResult(int result, @NonNull String message, Bundle data) {
                    if (result != 0) {
                        if (npAuthListener != null) {
                            npAuthListener.onResult(result, message, null);
                        }
                    } else {
                        String accessToken = NPTwitter.this.getAccessToken();
                        String accessTokenSecret = NPTwitter.this.getAccessTokenSecret();
                        Bundle result2 = new Bundle();
                        result2.putString("KEY_ID", getID());
                        result2.putString("KEY_ACCESSTOKEN", accessToken);
                        result2.putString("KEY_SECRETTOKEN", accessTokenSecret);
                        result2.putString("KEY_EMAIL", NPTwitter.this.getEmail());
                        if (npAuthListener != null) {
                            npAuthListener.onResult(0, "", result2);
                        }
                    }
                }
            });
        } else {
            // Clears the access token pair so an old session cannot leak into the new login;
            // `enabled` becomes false.
            clearTwitterToken();
            new ConfigurationBuilder().setGZIPEnabled(false);
            // A fresh client with only consumer credentials is needed because request and access
            // token exchange happen on it.
            this.twitter4j = new TwitterFactory().getInstance();
            this.twitter4j.setOAuthConsumer(this.consumerKey, this.consumerSecret);
            // The dialog receives this plugin instance and a listener; on SUCCESS the listener
            // reports the stored id and tokens.
            this.authDialog = new NPTwitterAuthDialog(activity, this, new NPAuthListener() {
                @Override
                public void onResult(int result, @NonNull String message, Bundle data) {
                    if (result == NXToyErrorCode.SUCCESS.getCode()) {
                        Bundle result2 = new Bundle();
                        result2.putString("KEY_ID", NPTwitter.this.getID());
                        result2.putString("KEY_ACCESSTOKEN", NPTwitter.this.getAccessToken());
                        result2.putString("KEY_SECRETTOKEN", NPTwitter.this.getAccessTokenSecret());
                        result2.putString("KEY_EMAIL", NPTwitter.this.getEmail());
                        npAuthListener.onResult(0, "", result2);
                        return;
                    }
                    npAuthListener.onResult(result, message, data);
                }
            });
            // Runs when the dialog closes; on success the verifier from the dialog's bundle
            // completes the token exchange, and otherwise the dialog's error code, detail and
            // bundle go to the caller.
            this.authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ToyLog.d("Twitter login onDismiss().");
                    if (NPTwitter.this.authDialog.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        final String oauthVerifier = NPTwitter.this.authDialog.bundle.getString("oauthVerifier");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Pairs the stored request token and secret with the verifier;
                                    // getOAuthAccessToken is a network call, hence the worker
                                    // thread.
                                    AccessToken accessToken = NPTwitter.this.twitter4j.getOAuthAccessToken(new RequestToken(getTwitterRequestToken(), getTwitterRequestSecretToken()), oauthVerifier);
                                    // A null token ends the flow with a log line only, and the
                                    // listener is never called.
                                    if (accessToken == null) {
                                        ToyLog.d("Twitter login result. accessToken null");
                                        return;
                                    }
                                    ToyLog.v("Twitter login result accessToken received");
                                    // Saves the pair before initInstance so it can rebuild the
                                    // client from preferences and set `enabled`.
                                    setTwitterToken(accessToken.getToken());
                                    NPTwitter.this.setTwitterSecretToken(accessToken.getTokenSecret());
                                    NPTwitter.this.twitter4j.setOAuthAccessToken(accessToken);
                                    initInstance();
                                    // The id is stored after initInstance, which does not read it,
                                    // and before the bundle that reports it.
                                    NPTwitter.this.setTwitterId("" + accessToken.getUserId());
                                    ToyLog.v("Twitter login result. twitId " + NPTwitter.this.getID());
                                    Bundle result = new Bundle();
                                    result.putString("KEY_ID", NPTwitter.this.getID());
                                    result.putString("KEY_ACCESSTOKEN", NPTwitter.this.getAccessToken());
                                    result.putString("KEY_SECRETTOKEN", NPTwitter.this.getAccessTokenSecret());
                                    result.putString("KEY_EMAIL", NPTwitter.this.getEmail());
                                    npAuthListener.onResult(0, "Login Success", result);
                                } catch (TwitterException e) {
                                    e.printStackTrace();
                                    npAuthListener.onResult(NXToyErrorCode.TWITTER_TOKEN_SETUP_FAIL.getCode(), e.toString(), null);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }).start();
                        return;
                    }
                    npAuthListener.onResult(NPTwitter.this.authDialog.errorCode, NPTwitter.this.authDialog.errorDetail, NPTwitter.this.authDialog.bundle);
                }
            });
            // Showing the dialog starts the flow; everything after it happens in the dismiss
            // listener.
            this.authDialog.show();
        }
    }

    @Override
    public void logout(Context context, NPAuthListener npAuthListener) {
        clearTwitterToken();
        if (npAuthListener != null) {
            npAuthListener.onResult(0, "", null);
        }
        this.twitter4j = new TwitterFactory().getInstance();
        this.twitter4j.setOAuthConsumer(this.consumerKey, this.consumerSecret);
    }

    @Override
    public void refreshAccessToken(@NonNull Context context, @NonNull RefreshAccessTokenCallback callback) {
        initInstance();
        // Without a stored token pair the callback fails synchronously with TWITTER_INVALID_TOKEN
        // on the caller's thread.
        if (!isEnabled()) {
            callback.onFailure(NXToyErrorCode.TWITTER_INVALID_TOKEN.getCode(), "Invalid token", "Invalid token");
            return;
        }
        new Thread(() -> {
            try {
                twitter4j.verifyCredentials();
                // Callbacks are posted to the main handler, so the caller receives them on the UI
                // thread.
                NXActivityUtil.getMainHandler().post(() -> {
                    String accessToken = getAccessToken();
                    callback.onSuccess(accessToken);
                });
            } catch (TwitterException e) {
                NXActivityUtil.getMainHandler().post(() -> {
                    callback.onFailure(NXToyErrorCode.TWITTER_INVALID_TOKEN.getCode(), "Invalid token", e.toString());
                });
            } catch (Exception e2) {
                ToyLog.e("Exception when refreshAccessToken from twitter." + e2.getMessage());
                NXActivityUtil.getMainHandler().post(() -> {
                    String accessToken = getAccessToken();
                    callback.onSuccess(accessToken);
                });
            }
        }).start();
    }

    /**
     * Posts msg as a status; on success the listener's message is the text of the created status.
     */
    public void sendPost(final String msg, final NPAuthListener npAuthListener) {
        initInstance();
        if (isEnabled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A TwitterException reports TWITTER_POST_FAILED, and so does a null
                        // status.
                        Status status = NPTwitter.this.twitter4j.updateStatus(msg);
                        if (status == null) {
                            if (npAuthListener != null) {
                                npAuthListener.onResult(NXToyErrorCode.TWITTER_POST_FAILED.getCode(), "return status is null", null);
                            }
                        } else if (npAuthListener != null) {
                            npAuthListener.onResult(0, status.getText(), null);
                        }
                    } catch (TwitterException e) {
                        e.printStackTrace();
                        if (npAuthListener != null) {
                            npAuthListener.onResult(NXToyErrorCode.TWITTER_POST_FAILED.getCode(), "updateStatus failed " + e.toString(), null);
                        }
                    }
                }
            }).start();
        } else if (npAuthListener != null) {
            npAuthListener.onResult(NXToyErrorCode.TWITTER_NOT_ENABLED.getCode(), "twitter not enabled", null);
        }
    }

    /**
     * commit writes synchronously and blocks until the preference file is updated, so values are
     * readable at once by later steps.
     */
    void setTwitterId(String twitterId) {
        getEditor().putString(TWITTER_ID, twitterId).commit();
    }

    void setTwitterRequestSecretToken(String requestSecretToken) {
        getEditor().putString(TWITTER_REQUEST_SECRET_TOKEN, requestSecretToken).commit();
    }

    void setTwitterRequestToken(String requestToken) {
        getEditor().putString(TWITTER_REQUEST_TOKEN, requestToken).commit();
    }

    void setTwitterSecretToken(String accessTokenSecret) {
        getEditor().putString(TWITTER_SECRET_TOKEN, accessTokenSecret).commit();
    }

    void setTwitterToken(String accessToken) {
        getEditor().putString(TWITTER_TOKEN, accessToken).commit();
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        login(activity, new NPAuthListener() {
            @Override
            public void onResult(int result, @NonNull final String message, Bundle data) {
                if (result != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onFailure(new NXPAuthError(result, message, ""));
                } else {
                    String id = data.getString("KEY_ID");
                    // The token falls back to "" so toCharArray cannot fail when the key is
                    // absent; the secret token is not passed on.
                    String accessToken = data.getString("KEY_ACCESSTOKEN", "");
                    String email = data.getString("KEY_EMAIL");

                    NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(
                            NXToyLoginType.LoginTypeTwitter.getValue(),
                            id,
                            accessToken.toCharArray(),
                            email
                    );
                    listener.onSuccess(info);
                }
            }
        });
    }

    // Rethrows a checked exception from the constructor without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the declared RuntimeException return type only lets callers
        // write `throw`, so the compiler accepts the call in an expression.
        throw (T) thrown;
    }
}

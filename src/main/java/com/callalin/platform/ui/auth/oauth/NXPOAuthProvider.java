/*
 * Runs an OpenID Connect authorization-code login with AppAuth and hands the outcome to one
 * listener. performAuthorizationRequest sets up the AuthorizationService and client-secret
 * authentication. fetchFromIssuer then loads the issuer's configuration, builds a code request
 * with the openid scope, registers a result callback with NPActivityResultManager and launches the
 * request under RC_OAUTH. That callback turns a cancel or an error into a failure, or exchanges
 * the returned code for tokens and passes the TokenResponse to the subclass's fetchUserInfo.
 * Subclasses supply endpoints, credentials and user-info handling, and they report through
 * onSuccess or onFailure, which post to the UI thread and deliver at most one result per request.
 */
package com.callalin.platform.ui.auth.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.json.JSONObject;

public abstract class NXPOAuthProvider {
    /**
     * The only scope put on the authorization request.
     */
    private final String SCOPE = "openid";
    /**
     * The same code is used both to register the result callback and to launch the activity; the
     * callback ignores results carrying any other request code.
     */
    private final int RC_OAUTH = 6938;

    private final String issuerEndpoint;
    protected final int providerType;
    /**
     * Cleared after the first onSuccess or onFailure delivery, so any later outcome for the same
     * request is dropped.
     */
    protected OAuthResultListener resultListener;

    /**
     * Recreated by each performAuthorizationRequest. It builds the authorization intent and also
     * runs the token exchange, so it must exist before fetchFromIssuer starts.
     */
    private AuthorizationService authService;
    /**
     * Built from getSecretID() and sent with the token exchange request.
     */
    private ClientAuthentication clientAuth;

    /**
     * Must be set by performAuthorizationRequest before onSuccess or onFailure runs, because both
     * post through this activity's UI thread.
     */
    protected Activity currentActivity;
    protected AuthorizationRequest authorizationRequest;

    protected NXPOAuthProvider(int providerType, @NonNull String issuerEndpoint) {
        this.providerType = providerType;
        this.issuerEndpoint = issuerEndpoint;
    }

    @NonNull
    protected abstract String getTokenEndpoint();
    @NonNull
    protected abstract String getRedirectUrl();
    @NonNull
    protected abstract String getClientID();
    @NonNull
    protected abstract String getSecretID();
    /**
     * Called with the token response after a successful code exchange. After this call the base
     * class tells the listener nothing further, so the outcome has to go through onSuccess or
     * onFailure.
     */
    protected abstract void fetchUserInfo(@NonNull TokenResponse response);

    /**
     * Sends the token request asynchronously with clientAuth. The callback either hands the
     * response to fetchUserInfo or reports the generic failure text, and the catch covers
     * exceptions thrown while starting the request.
     */
    private void exchangeAuthorizationCodeToAccessToken(@NonNull TokenRequest tokenRequest) {
        try {
            authService.performTokenRequest(tokenRequest, clientAuth, new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(@Nullable TokenResponse tokenResponse,
                                                    @Nullable AuthorizationException ex) {
                    if (ex == null) {
                        fetchUserInfo(tokenResponse);
                    } else {
                        ToyLog.e("Failed to token request :"+ex.errorDescription);
                        onFailure("internal parsing error occurred.");
                    }
                }
            });
        } catch (Exception e) {
            ToyLog.e("Failed to exchange authorizationCode to accessToken request :"+e);
            onFailure("internal parsing error occurred.");
        }
    }

    /**
     * fetchFromIssuer
     * - Retrieves the AuthorizationServiceConfiguration from the issuer endpoint and builds the authorization request.
     * @param activity
     */
    private void fetchFromIssuer(@NonNull Activity activity) {
        // The client ID and redirect URL are checked before any network call, so a blank value
        // fails at once with the generic message and no issuer fetch happens.
        String clientID = getClientID();
        if (NXStringUtil.isNullOrBlank(clientID)) {
            ToyLog.d("Failed to fetchFromIssuer request : clientID is Null");
            onFailure("internal parsing error occurred.");
            return;
        }

        String redirectEndpoint = getRedirectUrl();
        if (NXStringUtil.isNullOrBlank(redirectEndpoint)) {
            ToyLog.d("Failed to fetchFromIssuer request : redirectEndpoint is Null");
            onFailure("internal parsing error occurred.");
            return;
        }

        // The configuration fetch is asynchronous; the authorization request is built and launched
        // only from inside this callback.
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(issuerEndpoint), new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(
                    @Nullable AuthorizationServiceConfiguration serviceConfiguration,
                    @Nullable AuthorizationException ex) {
                if (ex == null) {
                    // Used unchanged when the fetched configuration already has a token endpoint.
                    AuthorizationServiceConfiguration httpsServiceConfiguration = serviceConfiguration;
                    // The rebuilt configuration keeps the fetched authorization endpoint and takes
                    // getTokenEndpoint() as its token endpoint.
                    if (serviceConfiguration.tokenEndpoint == null) {
                        // set token endpoint when the issuer does not provide one
                        httpsServiceConfiguration = new AuthorizationServiceConfiguration(
                                serviceConfiguration.authorizationEndpoint,
                                Uri.parse(getTokenEndpoint())
                        );
                    }

                    // Response type "code" asks for an authorization code, which the result
                    // callback later exchanges for tokens. The redirect URI is the one checked as
                    // non-blank above.
                    AuthorizationRequest.Builder builder =
                            new AuthorizationRequest.Builder(
                                    httpsServiceConfiguration,
                                    clientID,
                                    ("code"),
                                    Uri.parse(redirectEndpoint)
                            ).setScope(SCOPE);

                    // Stored in the field first, because startActivityForResult reads
                    // authorizationRequest to build the intent.
                    authorizationRequest = builder.build();
                    startActivityForResult(activity);
                } else {
                    ToyLog.d("Failed to fetchFromIssuer request :"+ex);
                    onFailure("internal parsing error occurred.");
                }
            }
        });
    }

    /**
     * Registers a callback under RC_OAUTH with the shared NPActivityResultManager. The application
     * context is captured only to build the localized cancel message.
     */
    private void registerActivityResult(@NonNull Activity activity) {
        Context applicationContext = activity.getApplicationContext();
        NPActivityResultManager npActivityResultManager = NPActivityResultManager.getInstance();
        // register callback
        npActivityResultManager.registerActivityResultCallback(RC_OAUTH, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                if (RC_OAUTH != requestCode) {
                    return;
                }

                // A cancel becomes the localized login-cancel text with the user-canceled code
                // appended in parentheses, as in "<text>(<code>)".
                if ( resultCode == Activity.RESULT_CANCELED ) {
                    int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
                    Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
                    String errorMessage = localizedContext.getString(R.string.npres_logincancel);
                    onFailure(errorMessage + "(" + errorCode+")");
                    return;
                }

                try {
                    // An error carried in the result intent is checked first. Only when there is
                    // none is the intent parsed as a successful response and turned into a token
                    // exchange request. Any exception thrown while parsing ends in the generic
                    // failure.
                    AuthorizationException ex = AuthorizationException.fromIntent(data);
                    if (ex != null) {
                        ToyLog.d("Failed to authorization request :"+ex.errorDescription);
                        onFailure("internal parsing error occurred.");
                        return;
                    }

                    TokenRequest tokenRequest = AuthorizationResponse.fromIntent(data).createTokenExchangeRequest();
                    exchangeAuthorizationCodeToAccessToken(tokenRequest);

                } catch (Exception e) {
                    ToyLog.d("Failed to authorization request :"+e);
                    onFailure("internal parsing error occurred.");
                }
            }
        });
    }

    /**
     * startActivityForResult
     * - Launches the authorization request activity
     * @param activity
     */
    private void startActivityForResult(@NonNull Activity activity) {
        // The authorizationCode is returned to the onActivityResult through the NPActivityResultManager class.
        registerActivityResult(activity);
        // Registration runs before the launch, so the callback is in place before any result can
        // arrive.
        activity.startActivityForResult(authService.getAuthorizationRequestIntent(authorizationRequest), RC_OAUTH);
    }

    /**
     * The vendor's URL, or the same path on the origin of the SERVER_URL_SETTING when that points
     * the SDK's servers elsewhere (a local stand-in).
     */
    @NonNull
    protected static String serverURL(@NonNull String url) {
        String server = System.getProperty(NXPApplicationConfigManager.SERVER_URL_SETTING);
        return server == null ? url : server + Uri.parse(url).getPath();
    }

    /**
     * The "sub" of an OpenID id token (a JWT header.payload.signature, base64url), or null.
     */
    @Nullable
    protected static String getSubject(@Nullable String idToken) {
        // Takes the second dot-separated segment, base64url-decodes it, parses it as JSON and
        // reads "sub". A null token, a token with no second segment, unparsable JSON or a missing
        // "sub" all give null.
        try {
            return new JSONObject(NXStringUtil.base64DecodeStr(idToken.split("\\.")[1], Base64.URL_SAFE)).optString("sub", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Like onFailure: the signed-in account goes to the listener on the UI thread, once.
     */
    protected void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo) {
        // The listener is read and cleared on the UI thread before it is called, so a second
        // success or a later failure finds it null and is ignored.
        currentActivity.runOnUiThread(() -> {
            OAuthResultListener listener = resultListener;
            if (listener != null) {
                resultListener = null;
                listener.onSuccess(providerAuthenticationInfo);
            }
        });
    }

    /**
     * Posts to the UI thread, then calls and clears the listener, so only the first outcome per
     * request reaches it; the message becomes the listener's failure text.
     */
    protected void onFailure(String errorMessage) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OAuthResultListener listener = resultListener;
                if (listener != null) {
                    listener.onFailure(errorMessage);
                    resultListener = null;
                }
            }
        });
    }

    /**
     * A new call replaces the stored activity and listener, so a listener from an earlier
     * unfinished request no longer hears its outcome. The previous AuthorizationService is
     * disposed, and fresh service and client authentication objects are set up before
     * fetchFromIssuer starts the flow.
     */
    public void performAuthorizationRequest(@NonNull Activity activity, @NonNull OAuthResultListener listener) {
        this.currentActivity = activity;
        this.resultListener = listener;
        if (authService != null) {
            authService.dispose();
        }
        authService = new AuthorizationService(activity);
        clientAuth = new ClientSecretBasic(getSecretID());
        fetchFromIssuer(activity);
    }

    /**
     * Per request, at most one of these two methods is called, always on the UI thread.
     */
    public interface OAuthResultListener {
        void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo);
        void onFailure(@NonNull String errorMessage);
    }
}

// Stand-in for AppAuth (net.openid.appauth): an OAuth error, from the redirect (error,
// error_description) or from a failed discovery/token call.
package net.openid.appauth;

import android.content.Intent;
import android.net.Uri;

public class AuthorizationException extends Exception {
    public static final int TYPE_GENERAL_ERROR = 0;
    public static final int TYPE_OAUTH_AUTHORIZATION_ERROR = 1;
    public static final int TYPE_OAUTH_TOKEN_ERROR = 2;

    public final int type;
    public final String error;
    public final String errorDescription;

    AuthorizationException(int type, String error, String errorDescription, Throwable cause) {
        super(error + (errorDescription != null ? ": " + errorDescription : ""), cause);
        this.type = type;
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /** The error carried by an authorization result intent, or null if there is none. */
    public static AuthorizationException fromIntent(Intent data) {
        Uri uri = data != null ? data.getData() : null;
        String error = uri != null ? uri.getQueryParameter("error") : null;
        if (error == null) {
            return null;
        }
        return new AuthorizationException(TYPE_OAUTH_AUTHORIZATION_ERROR, error,
                uri.getQueryParameter("error_description"), null);
    }
}

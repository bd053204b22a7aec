// Stand-in for Play Games Services v2 (com.google.android.gms.games): names of status codes.
package com.google.android.gms.games;

public final class GamesClientStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;

    private GamesClientStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        return statusCode == SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : "unknown status code: " + statusCode;
    }
}

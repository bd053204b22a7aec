// Stand-in for Play Games Services v2 (com.google.android.gms.games): names of status codes.
package com.google.android.gms.games;

public final class GamesClientStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int ACHIEVEMENT_UNKNOWN = 3001;
    public static final int ACHIEVEMENT_NOT_INCREMENTAL = 3002;

    private GamesClientStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            case ACHIEVEMENT_UNKNOWN:
                return "ACHIEVEMENT_UNKNOWN";
            case ACHIEVEMENT_NOT_INCREMENTAL:
                return "ACHIEVEMENT_NOT_INCREMENTAL";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}

package com.callalin.core.requestpostman.constants;

/**
 * Share targets of the share dialog: the type number it puts in button tags and the package of
 * the app that receives the share (null where the target is not one app).
 */
public enum NXToyShareType {
    FACEBOOK(1, "com.facebook.katana"),
    LINE(2, "jp.naver.line.android"),
    BAND(3, "com.nhn.android.band"),
    TWITTER(4, "com.twitter.android"),
    SMS(5, null),
    EMAIL(6, null),
    ALL(0, null);

    private final int type;
    private final String packageName;

    NXToyShareType(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }
}

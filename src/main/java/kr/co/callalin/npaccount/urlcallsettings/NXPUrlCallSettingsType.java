/*
 * Maps the integer type codes stored in URL call settings to enum constants, and falls back to
 * UNKNOWN for any code with no match.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * URL 호출 타입
 * 현재 타입: ( 인앱 웹뷰, 외부 브라우저, Auth우회)
 */
@ExcludeFromDocs
public enum NXPUrlCallSettingsType {
    UNKNOWN(-1),
    TYPE_WEB_VIEW(0),
    TYPE_BROWSER(1),
    TYPE_BYPASS_AUTH_WEB_VIEW(2);

    private int value;

    /**
     * Searches values() in order. For example, 1 yields TYPE_BROWSER and 7 yields UNKNOWN, so the
     * result is never null.
     */
    public static NXPUrlCallSettingsType valueOf(int value) {
        for(NXPUrlCallSettingsType type : NXPUrlCallSettingsType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    NXPUrlCallSettingsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

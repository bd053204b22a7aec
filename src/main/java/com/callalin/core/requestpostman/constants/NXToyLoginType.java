package com.callalin.core.requestpostman.constants;

/**
 * Login types of a session ({@code NXToySession.getType()}). The provider types keep the numbers of
 * {@code com.callalin.core_ktx.auth.NXPAuthProviderCode}; the types it lacks are fixed here.
 */
public enum NXToyLoginType {
    LoginTypeNotLogined(0),
    LoginTypeDefault(-1),
    LoginTypeNXCom(1),
    LoginTypeNaverChannel(3),
    LoginTypeMapleId(7),
    LoginTypeNXJapan(9),
    LoginTypeFaceBook(101),
    LoginTypeTwitter(102),
    LoginTypeGoogle(103),
    LoginTypeNaver(104),
    LoginTypeNXArena(107),
    LoginTypePSN(108),
    LoginTypeSteam(109),
    LoginTypeApple(110),
    LoginTypeXbox(111),
    LoginTypeNintendo(112),
    LoginTypeKakao(201),
    LoginTypeBeanfun(202),
    LoginTypeNexonPlay(203),
    LoginTypeEmail(204),
    LoginTypePlayPark(9002),
    LoginTypeLine(9003),
    LoginTypePlayNow(9996),
    LoginTypeGameCenter(9998),
    LoginTypeGuest(9999);

    public final int value;

    NXToyLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values map to LoginTypeNotLogined.
     */
    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(int loginType) {
        NXToyLoginType type = valueOrNullOf(loginType);
        return type != null ? type : LoginTypeNotLogined;
    }

    /**
     * Guest and PlayNow are the only types that are not main providers.
     */
    public static boolean isMainProviderType(int loginType) {
        NXToyLoginType type = valueOrNullOf(loginType);
        return type != LoginTypeGuest && type != LoginTypePlayNow;
    }

    /**
     * A signed-in type: listed here and neither NotLogined nor Default.
     */
    public static boolean isValidLoginType(int loginType) {
        NXToyLoginType type = valueOrNullOf(loginType);
        return type != null && type != LoginTypeNotLogined && type != LoginTypeDefault;
    }

    private static NXToyLoginType valueOrNullOf(int loginType) {
        for (NXToyLoginType type : values()) {
            if (type.value == loginType) {
                return type;
            }
        }
        return null;
    }
}

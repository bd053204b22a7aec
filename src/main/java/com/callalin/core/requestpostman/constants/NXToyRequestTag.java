package com.callalin.core.requestpostman.constants;

/**
 * Tags that tell the game which call a result answers ({@code NXToyResult.requestTag}). The
 * numbers are fixed here, in order from 1.
 */
public enum NXToyRequestTag {
    Login(1),
    LoginWithNXArena(2),
    Logout(3),
    EnterToy(4),
    ShowAccountMenu(5),
    UnregisterNexonMembership(6),
    DataRestore(7),
    GetPolicyList(8),
    SetPushPolicy(9),
    ShowPushMenu(10),
    GetEmailPolicy(11),
    PutEmailPolicy(12),
    DeleteEmailPolicy(13),
    GetSmsEnabled(14),
    PutFundsSettlementPolicy(15),
    DisconnectKakao(16),
    GetKakaoFriends(17),
    SendKakaoInviteMessage(18),
    OpenKakaoTalkChattingTab(19),
    LoginToKakao(20),
    InAppWebView(21),
    CloseWeb(22),
    ShowCommunity(23),
    ShowToday(24),
    PlateClosed(25),
    PlateButtonClick(26),
    BillingFinish(27),
    BillingRequestProduct(28),
    BillingPayment(29),
    BillingRestore(30),
    DeleteGameMetaInfo(31),
    GetGameMetaInfo(32),
    GetGameMetaInfoListByNpsns(33),
    SetGameMetaInfo(34),
    GetBannerList(35),
    Share(36);

    public final int value;

    NXToyRequestTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The tag of a login result: LoginWithNXArena for an Arena login, Login for every other type.
     */
    public static int getCodeFromLoginType(int loginType) {
        if (loginType == NXToyLoginType.LoginTypeNXArena.getValue()) {
            return LoginWithNXArena.value;
        }
        return Login.value;
    }
}

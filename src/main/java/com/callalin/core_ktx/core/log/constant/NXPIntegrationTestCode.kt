/*
 * Names the SDK calls that a log entry can be tagged with: each constant carries a functionName
 * string, and getName hands that string out but turns the NotDefine placeholder into an empty
 * string, so callers get no tag for it. Every string shown equals its constant's own name, so
 * valueOf on a functionName returns the same constant.
 */
package com.callalin.core_ktx.core.log.constant

/**
 * functionName is the text that appears in logs, and it is a plain String, so two constants could
 * share one; getName compares by that text, not by constant identity.
 */
enum class NXPIntegrationTestCode(val functionName: String) {

    /**
     * NotDefine is the only entry for which getName gives an empty string, because no other
     * functionName here equals its text.
     */
    NotDefine("NotDefine"),

    // Initialize
    GetManifestOrPlist("GetManifestOrPlist"),
    /**
     * Entries keep declaration order, which fixes each ordinal, so inserting a constant inside a
     * group shifts the ordinal of every later constant. Anything stored by ordinal rather than by
     * name or functionName would then point at a different entry.
     */
    ActivateToy("ActivateToy"),
    ActivateDaum("ActivateDaum"),
    ActivateFacebook("ActivateFacebook"),
    ActivateTwitter("ActivateTwitter"),
    ActivateGoogleSignIn("ActivateGoogleSignIn"),
    ActivateNaverLogin("ActivateNaverLogin"),
    ActivateLine("ActivateLine"),
    Initialize("Initialize"),
    Maintenance("Maintenance"),
    UseNGSM("UseNGSM"),
    UseNGSX("UseNGSX"),
    /**
     * Entries ending in Callback, such as InitializeCallback, are constants of their own, separate
     * from Initialize, so a log tagged with one never matches the other.
     */
    InitializeCallback("InitializeCallback"),

    // Intialize - Maintenance
    CheckMaintenance("CheckMaintenance"),

    // Intialize - UserInfo
    GetUserInfo("GetUserInfo"),
    GetUserInfoCallback("GetUserInfoCallback"),
    VerifyRealNameForNexonMembership("VerifyRealNameForNexonMembership"),

    // Country , Locale
    SetNPOption("SetNPOption"),
    GetLocale("GetLocale"),
    GetCountry("GetCountry"),
    GetCountryLetterCode("GetCountryLetterCode"),
    LoadLocatedCountry("LoadLocatedCountry"),
    SetLocale("SetLocale"),
    SetCountry("SetCountry"),

    // Log-In
    LoginBySelector("LoginBySelector"),
    LoginByType("LoginByType"),
    Logout("Logout"),
    LogoutUser("LogoutUser"),
    UnregisterAccount("UnregisterAccount"),
    UnregisterAccountCallback("UnregisterAccountCallback"),
    ShowAccount("ShowAccount"),
    ShowAccountButNotLoginUser("ShowAccountButNotLoginUser"),
    ChangeAccount("ChangeAccount"),
    AlertGuestAccount("AlertGuestAccount"),
    UseTPA("UseTPA"),
    RestoreAccount("RestoreAccount"),
    LoginCallback("LoginCallback"),
    ShowTerms("ShowTerms"),
    DismissAgreeToTerms("DismissAgreeToTerms"),

    // Guest
    BackupGuestData("BackupGuestData"),
    RestoreGuestData("RestoreGuestData"),
    GetGuestBackupCode("GetGuestBackupCode"),
    ValidateGuestBackupCode("ValidateGuestBackupCode"),
    MigrationGuest("MigrationGuest"),
    ShowSecondPassword("ShowSecondPassword"),
    ShowSecondPasswordCallback("ShowSecondPasswordCallback"),

    // Banner
    GetBanner("GetBanner"),
    ShowBanner("ShowBanner"),
    ShowBannerCallback("ShowBannerCallback"),
    GetPromotionBanner("GetPromotionBanner"),
    GetPromotionBannerCallback("GetPromotionBannerCallback"),
    ShowPromotionBanner("ShowPromotionBanner"),
    ShowPromotionBannerCallback("ShowPromotionBannerCallback"),
    ShowEndingBanner("ShowEndingBanner"),

    // Ad
    ShowToday("ShowToday"),
    UseADID("UseADID"),
    ShareToSNS("ShareToSNS"),
    ShowOfferwall("ShowOfferwall"),
    GetPLCCInfo("GetPLCCInfo"),
    ShowPLCC("ShowPLCC"),
    GetTrustedDeviceStatus("GetTrustedDeviceStatus"),
    ShowTrustedDeviceSettings("ShowTrustedDeviceSettings"),

    // LocalPush
    SetPushVersion("SetPushVersion"),
    RegisterPushToken("RegisterPushToken"),
    ReceivePushNotification("ReceivePushNotification"),
    DispatchLocalNotification("DispatchLocalNotification"),
    CancelLocalNotification("CancelLocalNotification"),
    CancelAllLocalNotification("CancelAllLocalNotification"),

    // Menu
    ShowBasePlate("ShowBasePlate"),
    ShowNotice("ShowNotice"),
    ShowFAQ("ShowFAQ"),
    ShowHelpCenter("ShowHelpCenter"),
    ShowHelpCenterList("ShowHelpCenterList"),
    ShowNexonCustomerCenter("ShowNexonCustomerCenter"),
    SetOrientationMaskInPlistForShowHelpCenter("SetOrientationMaskInPlistForShowHelpCenter"),
    ShowWebView("ShowWebView"),
    ShowCommunity("ShowCommunity"),
    GetCommunityAlarmInfo("GetCommunityAlarmInfo"),
    ShowSettlementFund("ShowSettlementFund"),

    // Push Policy
    GetPushPolicy("GetPushPolicy"),
    SetPushPolicy("SetPushPolicy"),
    ShowPushPolicyMenu("ShowPushPolicyMenu"),
    GetAdMessagePolicy("GetAdMessagePolicy"),
    SetAdMessagePolicy("SetAdMessagePolicy"),

    // SNS
    ConnectSNS("ConnectSNS"),
    GetSNSConnectionStatus("GetSNSConnectionStatus"),
    GetSNSTokenList("GetSNSTokenList"),
    GetSNSUserInfo("GetSNSUserInfo"),
    GetSNSFriendList("GetSNSFriendList"),
    DisconnectSNS("DisconnectSNS"),

    // Billing
    RequestProducts("RequestProducts"),
    CheckPurchasableItem("CheckPurchasableItem"),
    AddApplicationMethodToRequestPayment("AddApplicationMethodToRequestPayment"),
    RequestPayment("RequestPayment"),
    RestoreProduct("RestoreProduct"),
    SetOutOfAppPurchasesObserver("SetOutOfAppPurchasesObserver"),
    ShowWebShop("ShowWebShop"),
    HandleURLForWebShop("HandleURLForWebShop"),
    // Billing - Mobile
    UseOneStore("UseOneStore"),

    // Login - GamePlatform
    ConnectGamePlatform("ConnectGamePlatform"),
    DisconnectGamePlatform("DisconnectGamePlatform"),
    LogoutGamePlatform("LogoutGamePlatform"),
    IsEnableGamePlatform("IsEnableGamePlatform"),

    // Login - GamePlatform - LeaderBoard
    ShowLeaderBoard("ShowLeaderBoard"),
    ShowAllLeaderBoard("ShowAllLeaderBoard"),
    SubmitScore("SubmitScore"),
    LoadCurrentPlayerLeaderboardScore("LoadCurrentPlayerLeaderboardScore"),
    ShowAchievement("ShowAchievement"),
    LoadAchievementData("LoadAchievementData"),
    SetStepsAchievementImmediate("SetStepsAchievementImmediate"),
    IncrementAchievementImmediate("IncrementAchievementImmediate"),
    UnlockAchievementImmediate("UnlockAchievementImmediate"),
    /**
     * The group comments only label the list and form no grouping in code, so an entry like
     * CaptureScreen is simply the next constant after UnlockAchievementImmediate.
     */
    CaptureScreen("CaptureScreen"),
    GetPlayerStats("GetPlayerStats"),
    SetGameIdentifiers("SetGameIdentifiers"),
    ShowRuntimePermission("ShowRuntimePermission"),


    // NexonSN
    GetNexonSN("GetNexonSN"),
    GetNexonSNByNaverChannel("GetNexonSNByNaverChannel"),
    EventKeys("EventKeys"),
    /**
     * The semicolon after the last constant is required by Kotlin before the enum's members.
     */
    CachedResult("CachedResult");


    /**
     * Worked cases: ShowFAQ.getName() returns "ShowFAQ" and NotDefine.getName() returns "". When
     * that result is passed as integrationTestCode to NXPLogcatLogger.addLog, the empty string
     * makes addLog write a single space instead of a <...> tag.
     */
    fun getName(): String {
        if (this.functionName == NotDefine.functionName)
            return ""
        return this.functionName
    }
}

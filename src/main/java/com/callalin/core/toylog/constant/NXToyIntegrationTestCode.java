/*
 * Lists the test codes a log call can carry, each paired with the string that getName returns as
 * the function label. NXToyLogManager.log reads only getName, so the stored string reaches the
 * loggers, not the constant's name. Most strings equal their constant's name. RemoveAllResource
 * and GetExecutionInfo store strings with a lowercase first letter, and verifyEmailForMSUWallet is
 * itself lowercase.
 */
package com.callalin.core.toylog.constant;

public enum NXToyIntegrationTestCode {
    /**
     * Default code for every ToyLog call except it; getName maps it to an empty string rather than
     * its stored text.
     */
    NotDefine("NotDefine"),

    GetManifestOrPlist("GetManifestOrPlist"),

    /**
     * Blank lines group related codes but change nothing at runtime, since only each constant's
     * stored string is used.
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
    InitializeCallback("InitializeCallback"),

    CheckMaintenance("CheckMaintenance"),

    GetUserInfo("GetUserInfo"),
    GetUserInfoCallback("GetUserInfoCallback"),

    VerifyRealNameForNexonMembership("VerifyRealNameForNexonMembership"),
    SetNPOption("SetNPOption"),

    GetLocale("GetLocale"),
    GetCountry("GetCountry"),
    GetCountryLetterCode("GetCountryLetterCode"),
    LoadLocatedCountry("LoadLocatedCountry"),

    SetLocale("SetLocale"),
    SetCountry("SetCountry"),
    LoginBySelector("LoginBySelector"),
    LoginByType("LoginByType"),
    Logout("Logout"),
    LogoutUser("LogoutUser"),
    UnregisterAccount("UnregisterAccount"),
    UnregisterAccountCallback("UnregisterAccountCallback"),
    UnregisterNexonMembership("UnregisterNexonMembership"),
    DeleteAccount("DeleteAccount"),

    ShowAccount("ShowAccount"),
    ShowAccountButNotLoginUser("ShowAccountButNotLoginUser"),

    ChangeAccount("ChangeAccount"),

    InAppChangeAccount("InAppChangeAccount"),
    InAppResignIn("InAppResignIn"),
    ShowInAppAccountDialog("ShowInAppAccountDialog"),
    SetInAppAccountDisplayName("SetInAppAccountDisplayName"),
    AlertGuestAccount("AlertGuestAccount"),

    UseTPA("UseTPA"),

    RestoreAccount("RestoreAccount"),
    LoginCallback("LoginCallback"),
    ShowTerms("ShowTerms"),
    DismissAgreeToTerms("DismissAgreeToTerms"),

    ShowPlayNowCode("ShowPlayNowCode"),
    VerifyHuman("VerifyHuman"),
    /**
     * The constant name starts with a lowercase letter, and its stored string matches it exactly.
     */
    verifyEmailForMSUWallet("verifyEmailForMSUWallet"),

    BackupGuestData("BackupGuestData"),
    RestoreGuestData("RestoreGuestData"),
    GetGuestBackupCode("GetGuestBackupCode"),
    ValidateGuestBackupCode("ValidateGuestBackupCode"),
    MigrationGuest("MigrationGuest"),

    GetBanner("GetBanner"),
    ShowBanner("ShowBanner"),
    ShowBannerCallback("ShowBannerCallback"),

    GetPromotionBanner("GetPromotionBanner"),
    ShowPromotionBanner("ShowPromotionBanner"),
    ClosePromotionBanner("ClosePromotionBanner"),
    ShowEndingBanner("ShowEndingBanner"),
    ShowToday("ShowToday"),

    UseADID("UseADID"),

    ShareToSNS("ShareToSNS"),

    GetPLCCInfo("GetPLCCInfo"),
    ShowPLCC("ShowPLCC"),

    GetTrustedDeviceStatus("GetTrustedDeviceStatus"),
    ShowTrustedDeviceSettings("ShowTrustedDeviceSettings"),

    SetPushVersion("SetPushVersion"),
    RegisterPushToken("RegisterPushToken"),
    ReceivePushNotification("ReceivePushNotification"),
    DispatchLocalNotification("DispatchLocalNotification"),
    CancelLocalNotification("CancelLocalNotification"),
    CancelAllLocalNotification("CancelAllLocalNotification"),

    ShowBasePlate("ShowBasePlate"),

    ShowNotice("ShowNotice"),

    ShowFAQ("ShowFAQ"),
    ShowHelpCenter("ShowHelpCenter"),
    ShowHelpCenterList("ShowHelpCenterList"),
    ShowNexonCustomerCenter("ShowNexonCustomerCenter"),
    SetOrientationMaskInPlistForShowHelpCenter("SetOrientationMaskInPlistForShowHelpCenter"),

    ShowWebView("ShowWebView"),
    ShowNexonEssentialWebView("ShowNexonEssentialWebView"),

    ShowCommunity("ShowCommunity"),

    GetCommunityAlarmInfo("GetCommunityAlarmInfo"),

    ShowBatchNotice("ShowBatchNotice"),

    ShowUserConsentPopup("ShowUserConsentPopup"),

    ShowSettlementFund("ShowSettlementFund"),

    GetPushPolicy("GetPushPolicy"),
    SetPushPolicy("SetPushPolicy"),
    ShowPushPolicyMenu("ShowPushPolicyMenu"),
    GetAdMessagePolicy("GetAdMessagePolicy"),
    SetAdMessagePolicy("SetAdMessagePolicy"),
    GetNexonOpenApiPolicy("GetNexonOpenApiPolicy"),
    SetNexonOpenApiPolicy("SetNexonOpenApiPolicy"),

    ConnectSNS("ConnectSNS"),
    GetSNSConnectionStatus("GetSNSConnectionStatus"),
    GetSNSTokenList("GetSNSTokenList"),
    GetSNSUserInfo("GetSNSUserInfo"),
    GetSNSFriendList("GetSNSFriendList"),
    DisconnectSNS("DisconnectSNS"),

    RequestProducts("RequestProducts"),
    CheckPurchasableItem("CheckPurchasableItem"),
    AddApplicationMethodToRequestPayment("AddApplicationMethodToRequestPayment"),
    RequestPayment("RequestPayment"),
    RestoreProduct("RestoreProduct"),
    SetOutOfAppPurchasesObserver("SetOutOfAppPurchasesObserver"),
    GetOoapEntitlements("GetOoapEntitlements"),
    DeliverOoapEntitlement("DeliverOoapEntitlement"),
    UseOneStore("UseOneStore"),

    ConnectGamePlatform("ConnectGamePlatform"),
    DisconnectGamePlatform("DisconnectGamePlatform"),
    LogoutGamePlatform("LogoutGamePlatform"),
    IsEnableGamePlatform("IsEnableGamePlatform"),

    ShowLeaderBoard("ShowLeaderBoard"),
    ShowAllLeaderBoard("ShowAllLeaderBoard"),
    SubmitScore("SubmitScore"),
    LoadCurrentPlayerLeaderboardScore("LoadCurrentPlayerLeaderboardScore"),

    ShowAchievement("ShowAchievement"),
    LoadAchievementData("LoadAchievementData"),

    SetStepsAchievementImmediate("SetStepsAchievementImmediate"),
    IncrementAchievementImmediate("IncrementAchievementImmediate"),
    UnlockAchievementImmediate("UnlockAchievementImmediate"),

    CaptureScreen("CaptureScreen"),

    GetPlayerStats("GetPlayerStats"),
    RecordPlayerGameEvent("RecordPlayerGameEvent"),
    RecordPlayerGameEvents("RecordPlayerGameEvents"),
    RequestPlayerGameEventsUpload("RequestPlayerGameEventsUpload"),

    SetGameInputMap("SetGameInputMap"),
    SetGameInputContext("SetGameInputContext"),
    ClearGameInputMap("ClearGameInputMap"),
    SetGameInputMapChangedListener("SetGameInputMapChangedListener"),
    RemoveGameInputMapChangedListener("RemoveGameInputMapChangedListener"),

    GetRuntimeEnvironment("GetRuntimeEnvironment"),
    SetGameIdentifiers("SetGameIdentifiers"),

    ShowRuntimePermission("ShowRuntimePermission"),

    GetNexonSN("GetNexonSN"),
    GetNexonSNByNaverChannel("GetNexonSNByNaverChannel"),

    EventKeys("EventKeys"),
    CachedResult("CachedResult"),
    GetNgsmToken("GetNgsmToken"),
    RegisterInstantMessage("RegisterInstantMessage"),
    SubscribeInstantMessage("SubscribeInstantMessage"),
    UnsubscribeInstantMessage("UnsubscribeInstantMessage"),

    NotifyConnectGame("NotifyConnectGame"),

    VerifyParentalIdentity("VerifyParentalIdentity"),

    InitCart("InitCart"),
    AddCartItem("AddCartItem"),
    ShowCart("ShowCart"),
    GetCartProductCount("GetCartProductCount"),

    GetCloudSave("GetCloudSave"),
    PutCloudSave("PutCloudSave"),
    DeleteCloudSave("DeleteCloudSave"),
    GetCloudSaveList("GetCloudSaveList"),

    InitializeObd("InitializeObd"),
    CheckBuildVersion("CheckBuildVersion"),
    CheckResourceVersion("CheckResourceVersion"),
    CheckResource("CheckResource"),
    DownloadResource("DownloadResource"),
    ValidateResource("ValidateResource"),
    GetResourcePath("GetResourcePath"),
    RegisterForWiFiConnectedNotification("RegisterForWiFiConnectedNotification"),
    OpenStore("OpenStore"),
    /**
     * The stored string begins lowercase, unlike the constant name, so logs show
     * removeAllResource.
     */
    RemoveAllResource("removeAllResource"),
    /**
     * Likewise labelled getExecutionInfo in logs, with a lowercase first letter.
     */
    GetExecutionInfo("getExecutionInfo"),

    RedeemCoupon("RedeemCoupon"),
    ShowCouponRedemptionWeb("ShowCouponRedemptionWeb"),

    ShowEventBuilder("ShowEventBuilder"),

    ShowQRCode("ShowQRCode"),

    UploadScreenshot("UploadScreenshot"),
    /**
     * The lone semicolon ends the constant list; a new code goes above it with a trailing comma,
     * like the others. Inserting a constant shifts the ordinal of each later one, though the shown
     * code reads only the stored string.
     */
    ;

    /**
     * Set once per constant and never changed; it is the label text handed to the loggers.
     */
    private final String functionName;

    NXToyIntegrationTestCode(String functionName){
        this.functionName = functionName;
    }

    /**
     * Compares string content with NotDefine's stored text, so NotDefine returns an empty string
     * and every other constant returns its own string; for example, ShowBanner returns ShowBanner.
     */
    public String getName(){
        if(functionName.equals(NotDefine.functionName)){
            return "";
        }
        return functionName;
    }
}

package com.callalin.core.auth;

/**
 * Error codes of the sign-in flows. Codes that also stand in
 * {@link com.callalin.core.requestpostman.constants.NXToyErrorCode} keep the same number there
 * (Success, Unknown, InvalidAuth = TOYSERVER_AUTH_NOT_VALID, TokenExpired = TOYSERVER_TOKEN_EXPIRED, ...);
 * the others are fixed here from 30001.
 */
public enum AuthErrorCode {
    TokenExpired(-3),
    InvalidAuth(-2),
    Success(0),
    Unknown(1004),
    AlreadyRunningInAnotherProcess(10102),
    CustomTabsSupportNotFound(10107),
    InternalLogicError(10122),
    Unsupported(10123),
    UserCancel(10124),
    ArenaAuthAlreadyExistID(30001),
    ArenaAuthNeedEmailVerification(30002),
    ArenaAuthPasswordResetRequired(30003),
    ArenaAuthReactivationRequired(30004),
    ArenaCSPageClosed(30005),
    AuthBannedUser(30006),
    BanGamaniaLocktype1(30007),
    BanGamaniaLocktype2(30008),
    BeanfunInvalidClientId(30009),
    BeanfunInvalidSignInResponse(30010),
    CanNotDeleteGlobalAccount(30011),
    CanceledDueToNexonPlayAppInstall(30012),
    CanceledNexonPlayAppInstall(30013),
    InAppAccountUserCanceled(30014),
    InsignTurnstileUserCancel(30015),
    InsignTurnstileVerificationFail(30016),
    InvalidQueryParameter(30017),
    InvalidSignUpCredentials(30018),
    MSUAuthenticationFailedByEmailVerificationPage(30019),
    MintRocketAccountDeletionInProgress(30020),
    NeedAuth(30021),
    NeedChannelingAgree(30022),
    NeedToCreateArenaAccount(30023),
    NeedToSelectPrimaryPlatform(30024),
    NeedToSelectPrimaryPlatformForAccountChange(30025),
    NeedToSelectPrimaryPlatformWithoutGuid(30026),
    NeedToSwapWithCfToken(30027),
    NeedToVerifyEmailForMSUWallet(30028),
    NeedTurnstileVerification(30029),
    NexonAccountWithdrawalNotSupported(30030),
    NoActionRequired(30031),
    NotUsedGuestUserOrNotLoggedInUser(30032),
    NotVerifiedArenaUser(30033),
    NotVerifiedKrpcUser(30034),
    NsrrsBlockIdentityVerification(30035),
    NsrrsCommonBlock(30036),
    OTPInternalError(30037),
    OTPSchemeParsingFailed(30038),
    PlayNowInvalidLocalCredential(30039),
    PlayNowLocalCredentialNotFound(30040),
    PlayNowNotExistUser(30041),
    PlayNowNotFoundGuid(30042),
    TurnstilePageTimeout(30043),
    UnregisterNexonAccountCancel(30044),
    UnregisterNexonAccountFailed(30045),
    UnsupportedEnvironment(30046),
    UsingNpsnUserNeedResolve(30047),
    VerifyParentalIdentityCancel(30048),
    WithdrawalProcessingByTheUser(30049);

    public final int value;

    AuthErrorCode(int value) {
        this.value = value;
    }

    /**
     * Unknown codes map to Unknown.
     */
    public static AuthErrorCode convertIntErrorCodeToEnumErrorCode(int code) {
        for (AuthErrorCode errorCode : values()) {
            if (errorCode.value == code) {
                return errorCode;
            }
        }
        return Unknown;
    }
}

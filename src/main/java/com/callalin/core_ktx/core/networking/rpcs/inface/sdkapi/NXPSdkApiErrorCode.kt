package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

/**
 * The code values are compared directly with server error codes, so each number must match the
 * server exactly.
 */
enum class NXPSdkApiErrorCode(val code: Int) {

    // Success(성공)
    Success(0),

    // Common - General(일반, 레벨1)
    UnknownError(200001),
    InvalidParameter(200002),
    InvalidHeader(200003),
    InvalidGameSetting(200004),
    NotFound(200404),

    // Common - External system(외부 시스템, 레벨 2)
    ExternalServiceError(200500),
    DynamoDBError(200501),
    ElasticCacheError(200502),
    SdkApiError(200503),
    IasError(200504),
    ImsError(200505),
    StampError(200506),
    InsignAdminError(200507),
    PlatformShieldError(200508),
    MsmsError(200509),
    ArenaError(200510),
    SignInError(200511),
    IlsError(200512),
    CommunityError(200513),

    // Common - SQS(UnknownEventMessage)
    UnknownEventMessageError(200600),

    // Common - ServerEtc
    UndergoMaintenance(200900),

    // Common - AccountModule (IAS, SignIn)
    InvalidAccountInfo(201000),
    BlockedUser(201204),
    BlockedUserWithSelfVerificationAvailable(201206),
    BlockedUserButIgnore(201207),

    // Common - ConsentInfoModule
    CannotFindConsentPopupInfo(202010),
    CannotFindMatchingConsentPopupInfo(202011),

    // Common - TrustedDeviceModule
    TrustedDeviceServiceError(202600),
    TrustedDeviceNotAvailable(202601),
    TrustedDeviceNotAvailableForGuest(202602),

    // Common - Unsupported Region
    UnsupportedRegion(202701),

    // Game meta data
    InvalidGameMetaData(202800),

    // Common - Auth Token
    UnauthorizedAuthToken(205001),
    /**
     * Together with UnauthorizedAuthToken, this code is the only one validateAuth maps to a
     * token-expiry state, so renumbering it changes token-refresh behaviour.
     */
    ExpiredAuthToken(205002),

    // 208000 ~ 209000: Service specific error codes
    CannotFoundSteamWebApiKey(208000),
    CannotFoundSteamId(208001),

    // 209000 ~: Permission Error
    ParameterLimitExceededLastLogin(209200)


}

package com.callalin.core_ktx.core

/**
 *  NXPErrorCode
 *
 *  NXP internal error code 정리 enum
 *
 */
enum class NXPErrorCode(val code: Int) {

    //*************************************************
    // NXP 4 digit error code
    ////////////////////////////////////////////////
    SUCCESS(0),

    /**
     * Callers compare the Int code, so changing an existing value breaks their checks. The numbers
     * have gaps (no 10006, none from 10011 to 10015), so a code cannot be derived from an entry's
     * position.
     */
    UNKNOWN_ERROR(1004),                         //Unknown error

    //*************************************************
    // NXP Platforn Layer 5 digit error code
    ////////////////////////////////////////////////
    //*************************************************
    // [IdForVendor]
    // ID FOR VENDOR 4 digit error값
    ////////////////////////////////////////////////
    ID_FOR_VENDOR_FAIL_INFO(9201),
    /**
     * Missing context, a thrown exception and a cancellation each have their own code, so a caller
     * can tell these three failures apart.
     */
    ID_FOR_VENDOR_FAIL_CONTEXT(9202),
    ID_FOR_VENDOR_EXCEPTION(9203),
    ID_FOR_VENDOR_CANCEL(9204),

    //*************************************************
    // [NXToyError 실패]
    // Parsing Fail, NXToyError 생성에 실패, JSON 변환 실패 등...
    ////////////////////////////////////////////////
    PARSE_ERR1(10001),

    //*************************************************
    // [NXToyError 실패]
    // Parsing Fail, JSON 변환 실패 등내부 An implementation 의 문제로 버그로 볼 수 있는 부분. 이외의 Plugin 과 Parsing Fail 과 분리하여 예외처리를 하기위함.
    // Internal : in internal code.
    ////////////////////////////////////////////////
    PARSE_ERR2(10002),

    //*************************************************
    // [NXToyError 실패]
    // Parsing Fail, JSON 변환 실패 등
    // Plugin : in external(3rd party) code.
    ////////////////////////////////////////////////
    PARSE_ERR3(10003),

    //*************************************************
    // [NETWORK_NONE]
    // NXToyError Code
    // Network Connection 없음!, 네트워크 비활성화 등
    ////////////////////////////////////////////////
    INVALID_NETWORK(10004),

    //*************************************************
    // [INVALID_ARGS]
    // NXToyError Code
    // Parameter/Argument 값 잘못됨!
    ////////////////////////////////////////////////
    INVALID_ARGS(10005),

    //*************************************************
    // [NETWORK_CANCELED]
    // NXToyError Code
    // 사전적요청 happen 뒤, request cancel.
    ////////////////////////////////////////////////
    NETWORK_CANCELED(10007),

    //*************************************************
    // [NETWORK_TIMEOUT]
    // NXToyError Code
    // Network Response timeout happen,
    ////////////////////////////////////////////////
    NETWORK_TIMEOUT(10008),

    //*************************************************
    // [NETWORK_UNAVAILABLE]
    // NXToyError Code
    // timeout 이외 general network unavailable
    ////////////////////////////////////////////////
    NETWORK_UNAVAILABLE(10009),

    //*************************************************
    // [NETWORK_CONNECTION_LOST]
    // NXToyError Code
    // Network Connection Lost!
    ////////////////////////////////////////////////
    NETWORK_CONNECTION_LOST(10010),

    //*************************************************
    // [PARSE_ERR]
    // NXToyError Code
    // Parsing Fail, JSON 변환 실패 등
    // Internal : in internal code. 내부 implementation  문제로 불수 있는 부분.
    ////////////////////////////////////////////////
    PARSE_ERR4(10016),

    //*************************************************
    // [PARSE_ERR]
    // NXToyError Code
    /// Parsing Fail, JSON 변환 실패 등 3rd Party 와 관련.
    // Plugin : in external(3rd party) code.
    ////////////////////////////////////////////////
    PARSE_ERR5(10017),

    //*************************************************
    // [TOYSERVER_INTERNAL_SERVER_ERROR]
    // NXToyError Code
    ////////////////////////////////////////////////
    TOYSERVER_INTERNAL_SERVER_ERROR(10019),

    //*************************************************
    // [NEED_ADDITIONAL_ACTION]
    // NXToyError Code
    ////////////////////////////////////////////////
    NEED_ADDITIONAL_ACTION(10024),

    //*************************************************
    // [GOOGLE_GET_ADVERTISING_FAILED]
    // NXToyError Code
    ////////////////////////////////////////////////
    GOOGLE_GET_ADVERTISING_FAILED(90618),

    //*************************************************
    // NGM User 6 digit error code
    ////////////////////////////////////////////////
    NGM_UNAUTHORIZED_USER(500204),                   // invalid auth
    NGM_FILE_NOT_FOUND(500404),                      // file not found
    /**
     * This lone semicolon closes the entry list. Any property or function added to the enum must
     * go after it.
     */
    ;
}

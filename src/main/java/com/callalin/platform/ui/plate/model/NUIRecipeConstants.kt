/*
 * Maps each recipe kind to the type string received with a recipe, and the factories compare
 * against that string.
 */
package com.callalin.platform.ui.plate.model

/**
 * Several names differ from their strings, such as ACCOUNT, which is "MY_ACCOUNT", and GAME_INFO,
 * which is "GAME_RATING", so matching must use type and never the enum name.
 */
internal enum class NUIRecipeConstants(val type: String) {
    // 설정 배너
    BATCH_NOTICE("BATCH_NOTICE"),
    NOTICE("NOTICE"),
    FAQ("FAQ"),
    TERMS("TERMS"),
    ACCOUNT("MY_ACCOUNT"),
    CUSTOMER_CENTER("CUSTOMER_CENTER"),
    NEXON_CUSTOMER_CENTER("CUSTOMER_CENTER_NCS"),
    GAME_INFO("GAME_RATING"),
    URL("GO_URL_WEB_VIEW"),
    /**
     * UrlRecipeFactory turns URL, URL_BYPASS_AUTH and URL_EXTERNAL into link recipes.
     */
    URL_BYPASS_AUTH("BYPASS_AUTH_URL_WEB_VIEW"),
    URL_EXTERNAL("GO_URL_BROWSER"),
    DATA_BACKUP("GAME_DATA_BACKUP"),
    DATA_RESTORE("GAME_DATA_RESTORE"),
    META("META"),
    PUSH_SETTING("PUSH"),
    TODAY("TODAY"),
    PROBABILITY("PROBABILITY"),
    COMMUNITY("COMMUNITY"),
    KRPC_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_KR"),
    GLOBAL_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_ARENA"),
    KAKAO_ACCOUNT("KAKAO_ACCOUNT_SETTINGS"),
    USER_CONSENT_LIST("CONSENT_POPUP"),

    // 넥슨오픈api 정책
    NEXON_OPEN_API_POLICY("NX_OPEN_API")
}

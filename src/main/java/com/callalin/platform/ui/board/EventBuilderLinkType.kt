package com.callalin.platform.ui.board

enum class EventBuilderLinkType(val value: Int) {
    NONE(0),

    // 주소 - 새 WebView 모드로 전환하여 열기
    URL_WEBVIEW(1),

    // 주소 - 외부 브라우저 앱을 실행하여 열기
    URL_BROWSER(2),

    META(3),

    META_PURCHASED(4);

    companion object {
        /**
         * Any value not listed here maps to NONE.
         */
        fun from(value: Int) = values().firstOrNull { it.value == value } ?: NONE
    }
}

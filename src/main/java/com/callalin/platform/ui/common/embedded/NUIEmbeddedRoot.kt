package com.callalin.platform.ui.common.embedded

/**
 * 임베디드 다이얼로그 최상위 루트 식별용 마커 인터페이스.
 * 실제 KeyEvent 를 처리하는 것은 NUIEmbeddedController의 EmbeddedRootLayout 이며,
 * 이 인터페이스는 "임베디드 다이얼로그의 최상위 루트"임을 나타낼 뿐이다.
 */
internal interface NUIEmbeddedRoot

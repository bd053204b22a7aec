package com.callalin.core_ktx.core.networking.rpcs.community.model

/**
 * Community Banner 정보 데이터 클래스
 *
 * @property title 배너 제목
 * @property verticalImageUrl 세로 이미지 URL
 * @property horizontalImageUrl 가로 이미지 URL
 * @property webImageUrl 웹 이미지 URL
 * @property linkType 링크 타입 (썸네일에 연결된 링크 형식)
 * @property linkValue 링크 값
 * @property bannerId 배너 ID
 * @property exposureType 게시물 노출 타입
 * @property startDate 배너 노출 시작 시간
 * @property endDate 배너 노출 종료 시간
 * @property osType 적용 OS
 * @property threadBarColor 게시판 하단 바 표시 컬러
 *
 */
data class NXPCommunityBanner(
    val title: String?,
    val verticalImageUrl: String?,
    val horizontalImageUrl: String?,
    val webImageUrl: String?,
    val linkType: String,
    val linkValue: String,
    val bannerId: Long,
    val exposureType: String,
    val startDate: String,
    val endDate: String,
    val osType: String,
    val threadBarColor: String = "000000"
) {
    /**
     * 배너가 비어있는지 확인하는 Method
     *
     * @return 배너가 비어있는지 여부 (true = 비어있음, false = 비어있지 않음)
     */
    fun isEmptyBanner(): Boolean {
        // True only when both URLs are present and empty; a null URL makes the banner count as
        // non-empty.
        return horizontalImageUrl?.isEmpty() == true && verticalImageUrl?.isEmpty() == true
    }

    /**
     * 게시물 Detail 쿼리 파라미터에 사용할 Enum class
     *
     * @param numericValue API를 위한 링크 타입 값
     */
    enum class LinkType(private val numericValue: Int) {
        WEB_LINK(0),       // 링크
        THREAD(1),         // 컨텐츠 디테일
        BOARD(2),          // 게시판
        META(3),           // 메타 컨텐츠
        CUSTOM_VIEW(4),    // 컨텐츠 커스텀 뷰
        TAB(5),            // 커뮤니티 탭
        INSIGN_AUTH(6),    // 인증이 필요한 링크
        NONE(999);         // Invalid Link Type (발급되지 않는 값)

        /**
         * The API value as text, e.g. BOARD gives "2".
         */
        fun getValue(): String {
            return numericValue.toString()
        }

        companion object {
            /**
             * 이름이 일치하는 Enum 값을 반환하는 Method
             *
             * @param name Enum 이름
             * @return 일치하는 Enum 값, 없으면 null
             */
            fun valueOrNullOf(name: String): LinkType? {
                // Exact, case-sensitive match on the constant name; an unknown name gives null
                // instead of throwing as valueOf would.
                return values().firstOrNull { it.name == name }
            }
        }
    }

}

package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityHome
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPLastAdminThreadInfo

/**
 * 커뮤니티의 기본 정보를 담는 응답 데이터 클래스입니다.
 *
 * 이 클래스는 [NXPCommunityResponseBase]를 상속받아
 * 응답 데이터를 JSON 문자열로 변환하는 기본 동작을 제공합니다.
 *
 * @property communityId 커뮤니티의 고유 ID.
 * @property userTitle 커뮤니티에서 사용자의 타이틀.
 * @property languageCode 커뮤니티의 기본 언어 코드.
 * @property countryCodes 커뮤니티에서 지원하는 국가 코드 목록.
 * @property alias 커뮤니티의 별칭.
 * @property communityHome 커뮤니티의 홈 정보 (NXPCommunityHome, optional).
 * @property lastAdminThread 관리자가 작성한 마지막 스레드 정보 (NXPLastAdminThreadInfo, optional).
 */
data class NXPGetCommunityResponse(
    val communityId: Long = 0,
    val userTitle: String? = null,
    val languageCode: String? = null,
    val countryCodes: List<String>? = null,
    val alias: String? = null,
    val communityHome: NXPCommunityHome? = null,
    val lastAdminThread: NXPLastAdminThreadInfo? = null
) : NXPCommunityResponseBase()

package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityThread

/**
 * 커뮤니티 게시글(스레드) 리스트 응답 클래스
 *
 * - 커뮤니티에서 조회한 게시글 목록과 페이지네이션 정보를 포함합니다.
 * - [NXPCommunityResponseBase]를 상속받아 공통 기능을 재사용합니다.
 *
 * @property threads 커뮤니티 스레드(게시글) 리스트
 * @property totalElements 전체 게시글 개수
 * @property totalPages 전체 페이지 개수
 * @property numberOfElements 현재 페이지에 포함된 게시글 개수
 * @property boardTitle 게시판 제목
 */
data class NXPGetCommunityThreadsResponse(
    val threads: List<NXPCommunityThread> = listOf(),
    val totalElements: Int = 0,
    val totalPages: Int = 0,
    val numberOfElements: Int = 0,
    val boardTitle: String? = ""
) : NXPCommunityResponseBase()

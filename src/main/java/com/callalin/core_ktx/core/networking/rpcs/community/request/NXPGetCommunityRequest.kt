package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

/**
 * 커뮤니티의 기본 정보를 조회하는 요청 클래스입니다.
 *
 * 이 요청은 `communityId` 또는 `countryCode`를 사용하여 커뮤니티 정보를 가져옵니다.
 *
 * @property clientId 클라이언트 ID (필수).
 * @property countryCode 국가 코드 (communityId가 없을 때 사용).
 * @property meta 경로 변수(Path Variable) 구성에 사용하는 메타데이터 맵입니다. 기본적으로 빈 맵이 설정됩니다.
 * @property communityId 커뮤니티 ID (선택). 이 값이 제공되면 countryCode는 무시됩니다.
 *
 * [NXPRequest] 인터페이스의 프로퍼티 설명:
 * - [httpMethod]: 요청 메서드가 GET으로 설정됩니다.
 * - [requestValues]: 요청에 포함될 기본 요청 값(Request Values)을 설정합니다. clientId와 communityId 또는 countryCode를 포함합니다.
 * - [path]: 요청 경로 문자열을 설정합니다. 기본 경로는 "/api/v1/community"이며, pathVariable이 존재하면 추가 경로가 구성됩니다.
 * - [pathVariable]: 경로 변수 리스트를 구성합니다. meta에 포함된 값으로 threadId 또는 boardId가 있으면 이를 경로 변수로 설정합니다.
 */
class NXPGetCommunityRequest(
    private val clientId: String,
    private val countryCode: String,
    private val meta: Map<String, String> = emptyMap(),
    private val communityId: Long? = null,
) : NXPCommunityRequestBase() {

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    /**
     * communityId takes precedence: when it is set, countryCode is not sent at all, e.g. clientId
     * plus communityId=42 only.
     */
    override var requestValues: Map<String, Any> =
        buildMap<String, Any> {
            put("clientId", clientId)
            if (communityId != null) {
                put("communityId", communityId)
            } else {
                put("countryCode", countryCode)
            }
        }

    // meta에 threadId(또는 thread)가 있으면 thread 경로 변수를, 없고 boardId(또는 board)가 있으면 board 경로 변수를 사용함.
    override val pathVariable: List<Pair<String, String>> =
        buildSet<Pair<String, String>> {
            val threadId: String? = meta["threadId"] ?: meta["thread"]
            val boardId: String? = meta["boardId"] ?: meta["board"]
            // At most one pair is ever added, so the resulting list holds zero or one entry.
            if (threadId != null) {
                add("thread" to threadId)
            } else if (boardId != null) {
                add("board" to boardId)
            }
        }.toList()

    /**
     * Recomputed on each access; any thread or board variable from meta switches the request to
     * the communityInfo form, otherwise ids travel only in requestValues.
     */
    override val path: String
        get() = if (pathVariable.isNotEmpty()) {
            "/api/v1/${assembledPaths()}/communityInfo"
        } else {
            "/api/v1/community"
        }
}

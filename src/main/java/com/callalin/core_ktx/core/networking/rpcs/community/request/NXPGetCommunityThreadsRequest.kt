/*
 * Builds the GET request for one board's thread list. Every constructor argument becomes a string
 * query value, and optional arguments left null are left out. The board id becomes the only path
 * variable, from which the thread path is assembled.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

/**
 * Community Threads 리스트 요청 클래스.
 */
class NXPGetCommunityThreadsRequest(
    boardId: Long,
    pageSize: Int? = 25,
    paginationType: String = "MORE",
    lastKey: List<Long>? = null,
    pageNo: Int? = null,
    blockSize: Int? = null,
    blockStartKey: List<Long>? = null,
    blockStartNo: Int? = null,
    searchKeywordType: String? = null,
    keywords: String? = null,
) : NXPCommunityRequestBase() {

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    /**
     * Every value is stored as a String, and each list is joined with commas, so lastKey [10, 20]
     * is sent as "10,20"; pageSize defaults to 25 unless null is passed.
     */
    override val requestValues: Map<String, Any> =
        mutableMapOf<String, String>().apply {
            put("paginationType", paginationType)
            pageSize?.let { put("pageSize", it.toString()) }
            lastKey?.let { put("lastKey", it.joinToString(",")) }
            pageNo?.let { put("pageNo", it.toString()) }
            blockSize?.let { put("blockSize", it.toString()) }
            blockStartKey?.let { put("blockStartKey", it.joinToString(",")) }
            blockStartNo?.let { put("blockStartNo", it.toString()) }
            searchKeywordType?.let { put("searchKeywordType", it) }
            keywords?.let { put("keywords", it) }
        }.toMap()

    override val pathVariable: List<Pair<String, String>> = listOf("board" to boardId.toString())

    /**
     * assembledPaths() runs while the object is being constructed, so it sees only properties
     * initialized above this line, including pathVariable.
     */
    override val path: String = "/api/v1/${assembledPaths()}/threads"
}

/*
 * Wraps community network calls. Each public function builds one request object, creates a fresh
 * request manager and enqueues the request with the expected response class and the caller's
 * callback, so results arrive only through that callback. Thread listing has two forms: a short
 * one that fixes the paging defaults, and a full one that forwards every paging and search field.
 * Community info takes its client ID from the application config unless one is passed. The
 * new-record count call builds a sender ID from a configured prefix plus the community ID.
 */
package com.callalin.core_ktx.community

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.NXPCommunityRequestManager
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityRequest
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityThreadsRequest
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.request.NXPNewRecordNumRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse

/**
 *  NXPCommunity
 *
 *  커뮤니티 API 모음 class
 */
object NXPCommunity {

    /**
     * 읽을 커뮤니티 ID 설정후 [callback]를 넘겨서 데이터를 호출합니다.
     *
     * @param     boardId
     * @param     callback
     */
    fun fetchThreads(
        boardId: Long,
        callback: NXPNetworkCallback<NXPGetCommunityThreadsResponse>
    ) {
        // Pins four items per page and MORE paging, with every cursor, block and search field
        // null. The four here is used instead of the full overload's default of 25.
        fetchThreads(
            boardId = boardId,
            callback = callback,
            pageSize = 4,
            paginationType = "MORE",
            lastKey = null,
            pageNo = null,
            blockSize = null,
            blockStartKey = null,
            blockStartNo = null,
            searchKeywordType = null,
            keywords = null
        )
    }

    /**
     * 읽을 커뮤니티 ID 설정후 [callback]를 넘겨서 데이터를 호출합니다.
     *
     * @param     boardId
     * @param     callback
     */
    fun fetchThreads(
        boardId: Long,
        pageSize: Int? = 25,
        paginationType: String = "MORE",
        lastKey: List<Long>?,
        pageNo: Int?,
        blockSize: Int?,
        blockStartKey: List<Long>?,
        blockStartNo: Int?,
        searchKeywordType: String?,
        keywords: String?,
        callback: NXPNetworkCallback<NXPGetCommunityThreadsResponse>,
    ) {
        // A new request manager is created per call. Every field, null included, passes through
        // unchanged.
        NXPCommunityRequestManager().enqueue(
            NXPGetCommunityThreadsRequest(
                boardId = boardId,
                pageSize = pageSize,
                paginationType = paginationType,
                lastKey = lastKey,
                pageNo = pageNo,
                blockSize = blockSize,
                blockStartKey = blockStartKey,
                blockStartNo = blockStartNo,
                searchKeywordType = searchKeywordType,
                keywords = keywords
            ),
            NXPGetCommunityThreadsResponse::class.java,
            callback
        )
    }

    /**
     * 커뮤니티 정보를 조회합니다.
     *
     * @param   clientId From [NXPApplicationConfigManager.getClientId]
     * @param   countryCode
     * @param   metaData
     * @param   communityId
     */
    fun fetchCommunityInfo(
        clientId: String = NXPApplicationConfigManager.getInstance().getClientId(),
        countryCode: String,
        metaData: Map<String, String> = mapOf(),
        communityId: Long? = null,
        callback: NXPNetworkCallback<NXPGetCommunityResponse>,
    ) {
        // When the caller omits the client ID, the default is read from the config singleton at
        // call time. An empty metadata map and a null community ID go into the request as given.
        NXPCommunityRequestManager().enqueue(
            NXPGetCommunityRequest(
                clientId = clientId,
                countryCode = countryCode,
                meta = metaData,
                communityId = communityId
            ),
            NXPGetCommunityResponse::class.java,
            callback
        )
    }

    /**
     * 새 record 번호를 조회합니다.
     *
     * @param communityId
     * @param apiKey
     */
    fun fetchNewRecordNum(
        communityId: Long,
        apiKey: String,
        callback: NXPNetworkCallback<NXPNewRecordNumResponse>
    ) {
        // The sender ID is the configured prefix with the community ID appended in decimal; for
        // example, a prefix of "p_" and ID 42 give "p_42".
        val senderId =
            "${NXPApplicationConfigManager.getInstance().getBoaraSenderIdPrefix()}${communityId}"
        // Unlike the other calls, this one goes through the inface request manager rather than the
        // community one, passing the sender ID and API key by position.
        NXPInfaceRequestManager().enqueue(
            NXPNewRecordNumRequest(
                senderId,
                apiKey
            ), NXPNewRecordNumResponse::class.java, callback
        )
    }
}

package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * Community API 요청의 기본 클래스.
 *
 * - 공통적으로 사용하는 baseUrl을 제공
 */
sealed class NXPCommunityRequestBase : NXPRequest {
    // Community 서버의 Base URL을 가져옴
    override val baseUrl: String = NXPApplicationConfigManager.getInstance()
        .getServerURL(NXPApplicationConfigInterface.ServerType.Community)

    /**
     * Both header maps start empty and stay fixed per instance, while the server URL above is read
     * once when each request is built.
     */
    override val headers: Map<String, Any> = mutableMapOf()

    override val additionalHeaders: Map<String, Any> = emptyMap()
}

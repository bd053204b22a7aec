package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Community API 응답의 기본 클래스.
 *
 * - 응답 데이터의 암호화 여부를 평가하는 기본 동작 제공
 * - JSON 문자열 변환 메서드를 상속받아 사용 가능
 */
abstract class NXPCommunityResponseBase : NXPResponse {
    /**
     * These overrides only forward to the NXPResponse defaults and change nothing for community
     * responses.
     */
    override fun toJsonString(): String = super.toJsonString()
    override fun toJsonString(isPrettyPrint: Boolean): String = super.toJsonString(isPrettyPrint)
    override val isNeedDecryption: Boolean
        get() = super.isNeedDecryption
}

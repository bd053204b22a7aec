/*
 * Builds the query for the current open API policy value. It gives NXPBoltRequestBase a fixed
 * endpoint path, the PRIVATE crypto type and an empty message body, while credentials and
 * configuration pass straight through to the base class.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 *  넥슨 오픈 API 정책 값 조회 요청
 *
 * */
@ExcludeFromDocs
class NXPGetNexonOpenApiPolicyRequest(
  authRequestCredential: NXPAuthRequestCredential,
  requestConfiguration: NXPRequestConfiguration
) : NXPBoltRequestBase(
  authRequestCredential = authRequestCredential,
  requestConfiguration = requestConfiguration
) {

  override val path: String
    get() = "/sdk/getNxOpenApiPolicy.nx"


  override val cryptoType: NXPCryptoType
    get() = NXPCryptoType.PRIVATE


  override fun messageBody(): Map<String, Any?> {
    // Empty map, so the request sends no fields of its own.
    return mapOf()
  }
}

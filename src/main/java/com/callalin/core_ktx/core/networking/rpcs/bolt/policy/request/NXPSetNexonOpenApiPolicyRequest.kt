/*
 * Builds the request that changes the open API policy value. Credentials and configuration go to
 * NXPBoltRequestBase, and this class adds the PRIVATE crypto type, the put endpoint path and a
 * body carrying the chosen state.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 넥슨 오픈 API 정책 값 변경 요청
 *
 * @property state 넥슨 오픈 API 수신 여부 (2: 수신거부, 1: 수신동의, 0: 미설정)
 *
 * */
@ExcludeFromDocs
class NXPSetNexonOpenApiPolicyRequest(
  authRequestCredential: NXPAuthRequestCredential,
  requestConfiguration: NXPRequestConfiguration,
  val state: Int
) : NXPBoltRequestBase(
  authRequestCredential    = authRequestCredential,
  requestConfiguration = requestConfiguration
) {


  override val path: String
    get() = "/sdk/putNxOpenApiPolicy.nx"


  override val cryptoType: NXPCryptoType = NXPCryptoType.PRIVATE



  override fun messageBody(): Map<String, Any?> {
    // State is sent as given with no range check; for example 2, the STATE_DISAGREE value, gives
    // the body map state -> 2.
    return mapOf(
      "state" to state
    )
  }
}

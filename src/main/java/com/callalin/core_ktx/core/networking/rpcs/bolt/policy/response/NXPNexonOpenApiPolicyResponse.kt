/*
 * Response type for the open API policy, carrying an optional NXPNexonOpenApiEnable in result,
 * null by default, and declaring the PRIVATE crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPNexonOpenApiPolicyResponse(
  val result: NXPNexonOpenApiEnable? = null
) : NXPBoltResponseBase() {

  override val cryptoType  = NXPCryptoType.PRIVATE
}

/*
 * Builds a Bolt request to the getCountry path that sends the given mnc and mcc integers under
 * keys of the same names, using the COMMON crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPGetCountryRequest(
  authRequestCredential: NXPAuthRequestCredential,
  requestConfiguration : NXPRequestConfiguration,
  val mnc: Int,
  val mcc: Int
): NXPBoltRequestBase(authRequestCredential, requestConfiguration) {

  override val path: String = "/sdk/getCountry.nx"
  override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON

  /**
   * Key order is mnc then mcc, since mapOf keeps insertion order.
   */
  override fun messageBody(): Map<String, Any> = mapOf(
   "mnc" to mnc,
    "mcc" to mcc
  )

}

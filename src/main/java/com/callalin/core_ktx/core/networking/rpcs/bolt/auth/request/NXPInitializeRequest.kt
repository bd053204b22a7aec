/*
 * Builds a Bolt request to the enterToy path whose body carries mcc and mnc together with the
 * terms and policy API versions read from the request configuration, under COMMON crypto.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPInitializeRequest(
  authRequestCredential: NXPAuthRequestCredential,
  requestConfiguration : NXPRequestConfiguration,
  val mnc: Int,
  val mcc: Int
): NXPBoltRequestBase(authRequestCredential, requestConfiguration) {

  /**
   * Declared var, so the path can be reassigned after construction, unlike the val paths of the
   * other requests.
   */
  override var path: String = "/sdk/enterToy.nx"
  override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON

  override fun messageBody(): Map<String, Any> = mapOf(
   "mcc" to mcc,
    "mnc" to mnc,
    "termsApiVer" to requestConfiguration.termsApiVersion,
    "policyApiVer" to requestConfiguration.policyApiVersion,
  )


}

/*
 * Defines a Bolt request to the createNPToken path that sends an empty message body, so all of its
 * content comes from the credential and configuration passed to the base class.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPCreateNPTokenRequest(
  authRequestCredential: NXPAuthRequestCredential,
  requestConfiguration: NXPRequestConfiguration
): NXPBoltRequestBase(authRequestCredential, requestConfiguration) {
  override val path: String = "/sdk/createNPToken.nx"
  /**
   * PRIVATE is chosen here, while the other requests in this package use COMMON.
   */
  override val cryptoType: NXPCryptoType = NXPCryptoType.PRIVATE

  override fun messageBody(): Map<String,Any>  =  mapOf()
}

/*
 * Builds the body of a Bolt request to the OTP sign-in path, filled from credential fields that
 * callers set on the instance after construction. messageBody reads those fields together with the
 * request configuration and device info, base64-encodes the password, and nests extra data under
 * an optional map. Null fields in that map either become empty strings or are left out.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.isValidEmail
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.interfaces.NXPAuthCredentialRequest

class NXPSignInWithNexonOtpRequest(
  authRequestCredential: NXPAuthRequestCredential,
  requestConfiguration : NXPRequestConfiguration
): NXPBoltRequestBase(authRequestCredential, requestConfiguration), NXPAuthCredentialRequest {

  override val path: String = "/sdk/signInWithNexonOTP.nx"
  override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON
  override var facebookBizToken: String? = null
  override var email: String? = null
  override var refreshToken: String? = null
  override var userID: String = ""
  override var password: String = ""
  override var autoLogin: Boolean? = null
  override var memberSN: String? = null
  override var securityToken: String? = null
  override var securityState: Long? = null
  override var providerCode: Int = 0
  override var platformType: String? = null
  override var platformUserID: String? = null

  override fun messageBody(): Map<String, Any> {
    // Only the password is encoded, while userID is sent as is.
    val base64password = NXStringUtil.base64EncodeStr(password, 0)
    return buildMap {
      put("userID", userID )
      put("passwd", base64password )
      // A null autoLogin is sent as false, so this key always holds a Boolean.
      put("autoLogin", autoLogin == true)
      put("termsApiVer", requestConfiguration.termsApiVersion)
      put("memType", providerCode)
      put("uuid", requestConfiguration.uuid)
      put("uuid2", requestConfiguration.uuid2)
      put("optional", buildMap<String, Any> {
        put("fbBizToken", facebookBizToken ?: "")
        put("carrierName", NXPDevice.carrierName)
        put("device", NXPDevice.deviceModel)
        put("name", "")
        // An email that fails isValidEmail is replaced by an empty string, the same as a null one.
        put("email", email?.takeIf { it.isValidEmail() } ?: "")
        put("toySecurityToken", securityToken ?: "")
        // falls back to 0 when the serial number is missing or not numeric
        put("memberSN", (memberSN ?: "").toLongOrNull() ?: 0L)
        // These four keys are added only when non-null, so they are absent from the map rather
        // than empty.
        refreshToken?.let { put("refreshToken", it) }
        platformType?.let { put("platformType", it) }
        platformUserID?.let { put("platformUserId", it) }
        securityState?.let { put("securityState", it) }
      })
    }
  }
}

/*
 * Base credentials holding a provider code and an optional email. Subclasses extend
 * prepareAuthCredentialRequest and must call super, which writes the provider code's int value and
 * the email into the request.
 */
package com.callalin.core_ktx.auth

import androidx.annotation.CallSuper
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.interfaces.NXPAuthCredentialRequest
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

@ExcludeFromDocs
open class NXPAuthCredentials(
  val providerCode: NXPAuthProviderCode,
  val email: String? = null,
) {

  /**
   * No-op by default; subclasses override it.
   */
  open fun clear() {

  }

  @CallSuper
  @Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
  open fun prepareAuthCredentialRequest(request: NXPAuthCredentialRequest) {
    request.providerCode = providerCode.value
    request.email = email
  }
}

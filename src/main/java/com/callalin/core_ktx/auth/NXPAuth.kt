/*
 * Builds account and authentication requests and sends each through the shared NXToyRequestPostman
 * instance. Most methods wrap their arguments in a request body and pass the raw NXToyResult
 * straight back to the caller's lambda. issueWebToken instead splits the outcome into
 * onComplete(state, token) or onFailure(NXPError). updatePrimaryPlatform posts synchronously on
 * the IO dispatcher and returns a Kotlin Result. clearAuthInfo resets the session user, and
 * sendAuthFlowLog reports an auth flow stage with its error to NXLog.
 */
package com.callalin.core_ktx.auth

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.NXPStandardError
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPTurnstileVerificationInfo
import com.callalin.platform.stat.NXPNXLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.request.NXPEncryptForIdentityVerificationRequest
import kr.co.callalin.npaccount.auth.request.NXPGetJoinServiceListByNpsnRequest
import kr.co.callalin.npaccount.auth.request.NXPUpdatePrimaryPlatformRequest
import kr.co.callalin.npaccount.auth.request.NXToyGetUserSecurityInfoRequest
import kr.co.callalin.npaccount.auth.request.model.NXPArenaUserSecurityInfoBody
import kr.co.callalin.npaccount.auth.request.model.NXPJppcUserSecurityInfoBody
import kr.co.callalin.npaccount.auth.request.model.NXPKrpcUserSecurityInfoBody
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse

@ExcludeFromDocs
object NXPAuth {

  /**
   * Read from the config manager's serviceId and clientId on first access, then cached, so later
   * config changes are not seen here.
   */
  internal val requestConfiguration: NXPRequestConfiguration by lazy {
    val instance = NXPApplicationConfigManager.getInstance()

    NXPRequestConfiguration(instance.serviceId, instance.clientId)
  }

  /**
   * Arena lookup for auto sign-in: the body carries only the device identifier and the platform
   * user id, which may be null.
   */
  fun getArenaUserSecurityInfo(
    platformUserIdForAutoSignIn: String?,
    deviceIdentifier: String,
    callback: (NXToyResult) -> Unit,
  ) {
    val body = NXPArenaUserSecurityInfoBody(deviceIdentifier, platformUserIdForAutoSignIn)
    val nxToyGetUserSecurityInfoRequest = NXToyGetUserSecurityInfoRequest(body)

    NXToyRequestPostman.getInstance().postRequest(nxToyGetUserSecurityInfoRequest) { callback(it) }
  }

  /**
   * Krpc lookup keyed by auth identifier and member serial number rather than by login
   * credentials.
   */
  fun getUserSecurityInfo(
    authIdentifier: String,
    memberSN: Long,
    deviceIdentifier: String,
    callback: (NXToyResult) -> Unit,
  ) {
    val body =
      NXPKrpcUserSecurityInfoBody(authIdentifier, deviceIdentifier, memberSN)
    val nxToyGetUserSecurityInfoRequest = NXToyGetUserSecurityInfoRequest(body)
    NXToyRequestPostman.getInstance().postRequest(nxToyGetUserSecurityInfoRequest) { callback(it) }
  }

  /**
   * Arena lookup that sends the provider's login fields (login type, id, password chars,
   * fbBizToken, email) with the device identifier.
   */
  fun getArenaUserSecurityInfo(
    authInfo: NXPProviderAuthenticationInfo,
    deviceIdentifier: String,
    callback: (NXToyResult) -> Unit,
  ) {
    val body = NXPArenaUserSecurityInfoBody(
      authInfo.loginType,
      authInfo.id,
      authInfo.passwordChars,
      authInfo.fbBizToken,
      deviceIdentifier,
      authInfo.email
    )
    val nxToyGetUserSecurityInfoRequest = NXToyGetUserSecurityInfoRequest(body)
    NXToyRequestPostman.getInstance().postRequest(nxToyGetUserSecurityInfoRequest) { callback(it) }
  }

  fun getUserSecurityInfo(
    authInfo: NXPProviderAuthenticationInfo,
    authIdentifier: String,
    deviceIdentifier: String,
    callback: (NXToyResult) -> Unit,
  ) {
    // Only an NXPTurnstileVerificationInfo carries cfToken; for any other provider info an empty
    // string is sent in the body.
    var cfToken = ""
    if (authInfo is NXPTurnstileVerificationInfo) {
      cfToken = authInfo.cfToken
    }

    val body = NXPKrpcUserSecurityInfoBody(
      authInfo.loginType,
      authInfo.id,
      authInfo.passwordChars,
      authInfo.fbBizToken,
      authIdentifier,
      deviceIdentifier,
      cfToken,
      authInfo.email
    )

    val nxToyGetUserSecurityInfoRequest = NXToyGetUserSecurityInfoRequest(body)
    NXToyRequestPostman.getInstance().postRequest(nxToyGetUserSecurityInfoRequest) { callback(it) }
  }

  /**
   * Jppc lookup: every identifier is nullable and is passed to the body as given.
   */
  fun getUserSecurityInfo(
    providerCode: Int,
    userId: String?,
    encryptedMemberSn: String?,
    email: String?,
    callback: (NXToyResult) -> Unit,
  ) {
    val body = NXPJppcUserSecurityInfoBody(providerCode, userId, encryptedMemberSn, email)
    val nxToyGetUserSecurityInfoRequest = NXToyGetUserSecurityInfoRequest(body)
    NXToyRequestPostman.getInstance().postRequest(nxToyGetUserSecurityInfoRequest) { callback(it) }
  }

  @JvmStatic
  fun clearAuthInfo() {
    val session = NXToySessionManager.getInstance()
    // Passing null as the user to the session manager clears the signed-in user.
    session.onUpdateUser(null)
  }

  @JvmStatic
  fun issueWebToken(callback: EncryptForIdentityVerificationCallback) {
    val req = NXPEncryptForIdentityVerificationRequest()

    NXToyRequestPostman.getInstance().postRequest(req) {
      // The cast below is reached only when errorCode equals NXToyErrorCode.SUCCESS, so error
      // responses are never cast.
      if (it.errorCode == NXToyErrorCode.SUCCESS.value) {
        val webToken = it as NXPEncryptForIdentityVerificationResponse
        val state = webToken.result.state
        val token = webToken.result.webToken

        callback.onComplete(state, token)
      } else {
        // Any non-success code is handed to onFailure as an NXPError built from the code, text and
        // detail.
        callback.onFailure(NXPError(it.errorCode, it.errorText, it.errorDetail))
      }
    }
  }

  fun getServiceListByUser(loginType: Int, callback: (NXToyResult) -> Unit) {
    val req = NXPGetJoinServiceListByNpsnRequest(loginType)

    NXToyRequestPostman.getInstance().postRequest(req) { callback(it) }
  }

  /**
   * The credential default is read from the session manager on each call. Null strings are sent as
   * empty strings, and the blocking postSyncRequest runs on Dispatchers.IO.
   */
  suspend fun updatePrimaryPlatform(
    ppToken: String?,
    platformType: String?,
    platformUserID: String?,
    authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential
  ) = withContext(Dispatchers.IO) {
    val response = NXToyRequestPostman.getInstance().postSyncRequest(
      NXPUpdatePrimaryPlatformRequest(authRequestCredential, ppToken.orEmpty(), platformType.orEmpty(), platformUserID.orEmpty())
    )

    // Success here is checked against AuthErrorCode.Success, not NXToyErrorCode.SUCCESS as in
    // issueWebToken.
    if (response.errorCode == AuthErrorCode.Success.value) {
      return@withContext Result.success(Unit)
    } else {
      return@withContext Result.failure(NXPError(response.errorCode, response.errorText, response.errorDetail))
    }
  }

  @JvmStatic
  fun sendAuthFlowLog(type: NXPAuthFlowType, error: NXPStandardError?) {
    // With a null error, code 0 and an empty message are logged; e.g. Terms with no error gives
    // toyautherrorcode 0, toyautherrormessage "" and toyauthflow "terms".
    val params =
      NXPJsonUtil.toPrettyPrintingJsonString(
        mapOf(
          "toyautherrorcode" to (error?.standardErrorCode ?: 0),
          "toyautherrormessage" to (error?.standardErrorMessage ?: ""),
          "toyauthflow" to type.value
        )
      )
        .orEmptyJsonString()

    // Sent under the "TOY_Auth" name, and the same JSON is echoed to the debug log.
    NXPNXLog.sendNXLog("TOY_Auth", params)

    ToyLog.dd("[TOY_Auth] nxlog:$params")

  }

  /**
   * Callback for issueWebToken: exactly one of its two methods runs for each request.
   */
  interface EncryptForIdentityVerificationCallback {
    fun onFailure(error: NXPError)

    fun onComplete(state: String, webToken: String)
  }
}

package kr.co.callalin.npaccount.auth.account

/**
 * A public data class representing a single in-app account entry.
 * Returned by `NPInAppAccount.getInAppAccountInfoList()`.
 *
 * @property guid          The unique account identifier (= NXToySession.userId).
 * @property npToken       The session's NPToken, or an empty string if it has none.
 * @property email         The user's email address, or an empty string if it has none.
 * @property maskedEmail   A masked version of the email for safe UI display.
 * @property loginType     The session's login type value.
 * @property platformUserID The platform-specific user ID:
 *     1. Empty string when nexonSn is not positive
 *     2. memberSNForAutoSignIn when it is positive
 *     3. NexonSN string otherwise
 */
data class NPInAppAccountInfo(val guid: String, val npToken: String, val email: String, val maskedEmail: String, val loginType: Int, val platformUserID: String)

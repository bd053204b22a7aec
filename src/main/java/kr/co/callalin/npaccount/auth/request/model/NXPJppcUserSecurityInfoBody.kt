package kr.co.callalin.npaccount.auth.request.model

/** The getUserSecurityInfo body of a JPPC account: the provider and the user it knows. */
internal class NXPJppcUserSecurityInfoBody(
    private val providerCode: Int,
    private val userId: String?,
    private val encryptedMemberSn: String?,
    private val email: String?
) : UserSecurityInfoOptionalBodyInterface {
    override fun getUserSecurityInfoBody(): HashMap<String, Any> = hashMapOf(
        "memType" to providerCode,
        "userID" to (userId ?: ""),
        "optional" to hashMapOf(
            "platformType" to "jppc",
            "encryptedMemberSn" to (encryptedMemberSn ?: ""),
            "email" to (email ?: "")
        )
    )
}

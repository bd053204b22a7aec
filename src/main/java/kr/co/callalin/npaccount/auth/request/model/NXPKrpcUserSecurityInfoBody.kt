package kr.co.callalin.npaccount.auth.request.model

import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.extensions.base64EncodedString

/**
 * The getUserSecurityInfo body of a KRPC account: either the sign-in values of the provider, or
 * the member serial number of an automatic sign-in.
 */
internal class NXPKrpcUserSecurityInfoBody private constructor(
    private val authIdentifier: String,
    private val deviceIdentifier: String
) : UserSecurityInfoOptionalBodyInterface {
    private var memType = 0
    private var id: String? = null
    private var passwdChars: CharArray? = null
    private var fbBizToken: String? = null
    private var cfToken: String? = null
    private var email: String? = null
    private var memberSN: Long? = null

    constructor(authIdentifier: String, deviceIdentifier: String, memberSN: Long) : this(authIdentifier, deviceIdentifier) {
        this.memberSN = memberSN
    }

    constructor(
        memType: Int, id: String?, passwdChars: CharArray?, fbBizToken: String?,
        authIdentifier: String, deviceIdentifier: String, cfToken: String, email: String?
    ) : this(authIdentifier, deviceIdentifier) {
        this.memType = memType
        this.id = id
        this.passwdChars = passwdChars
        this.fbBizToken = fbBizToken
        this.cfToken = cfToken
        this.email = email
    }

    /** The password bytes are wiped once they are encoded into the body. */
    override fun getUserSecurityInfoBody(): HashMap<String, Any> {
        val passwd = passwdChars?.copyOf()?.let { NXByteUtil.charArrayToBytes(it) } ?: ByteArray(0)
        val optional = hashMapOf<String, Any>("platformType" to "krpc")
        fbBizToken?.let { optional["fbBizToken"] = it }
        cfToken?.takeIf { it.isNotEmpty() }?.let { optional["cfToken"] = it }
        email?.let { optional["email"] = it }
        memberSN?.let { optional["memberSN"] = it }
        val body = hashMapOf<String, Any>(
            "memType" to memType,
            "userID" to (id ?: ""),
            "passwd" to passwd.base64EncodedString(),
            "authIdentifier" to authIdentifier,
            "deviceIdentifier" to deviceIdentifier,
            "optional" to optional
        )
        passwd.fill(0)
        return body
    }
}

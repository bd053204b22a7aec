/*
 * Assembles an Arena user security info body from either login fields or a platform user ID for
 * automatic sign-in. Password characters are copied, turned into bytes once, Base64-encoded into
 * the body and then zeroed. The optional map always names the arena platform and adds only the
 * extras that are not null.
 */
package kr.co.callalin.npaccount.auth.request.model

import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.extensions.base64EncodedString

internal class NXPArenaUserSecurityInfoBody(private val deviceIdentifier: String) : UserSecurityInfoOptionalBodyInterface {
    private var memType = 0
    private var id : String? = null
    private var passwdChars : CharArray? = null
    private var fbBizToken: String? = null
    private var email: String? = null
    private var platformUserIdForAutoSignIn: String? = null

    /**
     * Lazy, so the conversion runs on first access, and null password characters yield an empty
     * byte array.
     */
    private val passwd by lazy{
        val charArr = passwdChars?.copyOf()
        val passwordBytes = charArr?.let { NXByteUtil.charArrayToBytes(it) }
        passwordBytes ?: ByteArray(0)
    }

    constructor( memType: Int, id: String? = null, passwdChars: CharArray?, fbBizToken: String?, deviceIdentifier: String, email: String? = null) : this(deviceIdentifier) {
        this.memType = memType
        this.id = id
        this.passwdChars = passwdChars
        this.fbBizToken = fbBizToken
        this.email = email
    }
    /**
     * This form leaves memType at 0 and id null, so the body sends 0 and an empty userID.
     */
    constructor( deviceIdentifier: String, platformUserIdForAutoSignIn: String? ) : this(deviceIdentifier) {
        this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn
    }

    private fun createOptionalInfo(): Map<String, String> {
        val optional = mutableMapOf<String, String>()

        optional["platformType"] = "arena"

        fbBizToken?.let {
            optional["fbBizToken"] = it
        }

        platformUserIdForAutoSignIn?.let {
            optional["platformUserId"] = it
        }

        email?.let {
            optional["email"] = it
        }

        return optional
    }

    override fun getUserSecurityInfoBody(): HashMap<String, Any> {
        // The password is Base64-encoded into the map before the cached bytes are zeroed, and
        // reversing that order would send zero bytes.
        var map = hashMapOf<String, Any>(
            "memType" to memType,
            "userID" to (id ?: ""),
            "passwd" to passwd.base64EncodedString(),
            "deviceIdentifier" to deviceIdentifier,
            "optional" to createOptionalInfo(),
        )
        // Wipe the cached password bytes once they are encoded into the body
        passwd.fill(0)
        return map
    }
}

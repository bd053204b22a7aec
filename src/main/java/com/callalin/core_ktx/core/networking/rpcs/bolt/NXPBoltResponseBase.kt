/*
 * Base for Bolt answer types that turns a raw body into a JSON string, choosing plain UTF-8 or
 * CipherUtil decryption by cryptoType. It extends NXPError, so a parsed answer carries the error
 * code that the request manager checks.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable

abstract class NXPBoltResponseBase : NXPError(), NXPDecryptable {
    fun decrypt(bytes: ByteArray, guid: String): String {
        return when (cryptoType) {
            NXPCryptoType.NONE -> bytes.toString(Charsets.UTF_8).orEmptyJsonString()
            else -> {
                try {
                    // The guid is passed as a Long, and a guid that is not a number becomes 0. A
                    // null result becomes an empty JSON string.
                    CipherUtil.decrypt(bytes, cryptoType, guid.toLongOrNull() ?: 0L)?.toString(Charsets.UTF_8)
                        .orEmptyJsonString()
                } catch (e: Throwable) {
                    // Any Throwable yields "{}", which the manager treats as a body with no
                    // content.
                    ToyLog.e(DefaultCategory.NONE, "[NXPBoltRequest] decryptFailure. exception:${e.message}")
                    "{}"
                }

            }
        }
    }
}

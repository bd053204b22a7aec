/*
 * Serializes a request value map to JSON, falling back through orEmptyJsonString, and encrypts its
 * bytes with CipherUtil using the implementing request's cryptoType and cryptoKey.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/** A request whose body is encrypted with [cryptoType] under [cryptoKey]. */
interface NXPEncryptable {
    val cryptoType: NXPCryptoType
    val cryptoKey: Long
}

fun NXPEncryptable.encryptData(data: Map<String, Any?>): ByteArray? {
    val json = NXPJsonUtil.toJsonString(data).orEmptyJsonString()

    return CipherUtil.encrypt(json.toByteArray(), cryptoType, cryptoKey)
}

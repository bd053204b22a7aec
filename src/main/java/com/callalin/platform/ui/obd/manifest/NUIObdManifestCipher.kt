/*
 * Recognises and decrypts an AES-GCM byte blob laid out as the bytes O, B, D, M, a one-byte
 * version, a 12-byte nonce, then ciphertext ending in a 16-byte tag. isEncrypted checks only that
 * prefix. decrypt validates prefix, length and version, parses a 64-character hex key, and passes
 * nonce and ciphertext to NXCrypto. Malformed input or key raises IllegalArgumentException through
 * require, and a null result from NXCrypto becomes GeneralSecurityException.
 */
package com.callalin.platform.ui.obd.manifest

import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import java.security.GeneralSecurityException

@ExcludeFromDocs
internal object NUIObdManifestCipher {

    private const val VERSION_1: Byte = 1
    private const val MAGIC_SIZE = 4
    private const val VERSION_SIZE = 1
    private const val NONCE_SIZE = 12
    private const val TAG_SIZE = 16
    /**
     * 17 bytes precede the ciphertext, so any accepted input is at least 33 bytes including the
     * tag.
     */
    private const val HEADER_SIZE = MAGIC_SIZE + VERSION_SIZE + NONCE_SIZE
    private const val KEY_SIZE = 32
    private const val TRANSFORMATION = "AES/GCM/NoPadding"

    private val MAGIC = byteArrayOf('O'.code.toByte(), 'B'.code.toByte(), 'D'.code.toByte(), 'M'.code.toByte())

    /**
     * Inputs shorter than the magic, including empty arrays, return false.
     */
    fun isEncrypted(data: ByteArray): Boolean {
        if (data.size < MAGIC.size) return false
        for (i in MAGIC.indices) {
            if (data[i] != MAGIC[i]) return false
        }
        return true
    }

    @Throws(GeneralSecurityException::class)
    fun decrypt(data: ByteArray, manifestKey: String): ByteArray {
        require(isEncrypted(data)) { "Invalid manifest magic" }
        require(data.size >= HEADER_SIZE + TAG_SIZE) { "Invalid manifest length : ${data.size}" }

        val version = data[MAGIC_SIZE]
        require(version == VERSION_1) { "Unsupported manifest version : ${version.toInt()}" }

        val keyBytes = manifestKey.hexToKeyBytes()
        val ivStart = MAGIC_SIZE + VERSION_SIZE
        val ivEnd = ivStart + NONCE_SIZE
        val iv = data.copyOfRange(ivStart, ivEnd)
        // Everything after the nonce, tag included, is passed as one array.
        val cipherText = data.copyOfRange(ivEnd, data.size)

        return NXCrypto.decryptWithAES256(cipherText, keyBytes, iv, TRANSFORMATION)
            ?: throw GeneralSecurityException("Failed to decrypt manifest")
    }

    /**
     * Accepts exactly 64 hex digits of either case after trimming and yields 32 bytes; for
     * example, "1f" gives high 1 and low 15, so the byte 0x1F.
     */
    private fun String.hexToKeyBytes(): ByteArray {
        val hex = trim()
        require(hex.length == KEY_SIZE * 2) { "Invalid manifest key length : ${hex.length}" }

        return ByteArray(KEY_SIZE) { index ->
            val high = hex[index * 2].digitToIntOrNull(16)
            val low = hex[index * 2 + 1].digitToIntOrNull(16)
            require(high != null && low != null) { "Invalid manifest key format" }
            ((high shl 4) or low).toByte()
        }
    }
}

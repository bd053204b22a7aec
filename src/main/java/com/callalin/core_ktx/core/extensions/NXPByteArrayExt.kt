package com.callalin.core_ktx.core.extensions

import android.util.Base64
import java.util.Locale

/**
 * Get a Base64 encoded string from raw binary [ByteArray].
 *
 * @param flags Controls certain features of the encoded output.
 * Default is DEFAULT.
 * @return Base64 encoded [String]
 */
public fun ByteArray.base64EncodedString(flags: Int = Base64.DEFAULT): String {
    return Base64.encodeToString(this, flags)
}

/**
 * Convert [ByteArray] to a hex string (two digits per byte, no prefix).
 *
 * @param lowercase Set to Lowercase.
 * Default is false. (it will use uppercase)
 */
public fun ByteArray.toHexString(lowercase: Boolean = false): String {
    val result = StringBuilder()
    forEach {
        val option = if (lowercase) "%02x" else "%02X"
        // Locale.ENGLISH keeps ASCII hex digits on any device locale. A negative byte prints as
        // its unsigned value, so -1 gives "FF".
        result.append(String.format(Locale.ENGLISH, option, it))
    }
    return result.toString()
}

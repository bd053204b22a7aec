package com.callalin.core_ktx.core.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Patterns
import java.util.regex.Pattern
import kotlin.math.ceil

/**
 * Decodes [String] from [String] encoded with the Base64 scheme.
 *
 * @param flag Controls certain features of the decoding.
 * Default is Base64.DEFAULT.
 *
 * @return [String] decoded from the String.
 */

public fun String.base64DecodeStr(flag: Int = Base64.DEFAULT): String =
    String(Base64.decode(this.toByteArray(), flag))

/**
 * Encode [String] to [String] using the Base64 scheme.
 * @param flag encoding parameter. default is Base64.NO_WRAP
 */

public fun String.base64EncodeStr(flag: Int = Base64.NO_WRAP): String =
    Base64.encodeToString(this.toByteArray(), flag)

/**
 * Checks if String is base64 encoded or not.
 *
 */
public fun String.isBase64Encoded(): Boolean = this.matches(
    regex = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$".toRegex()
)

/**
 * Checks if String contains email pattern using regex.
 *
 */
public fun String.containsEmail(): Boolean {
    val emailRegexPattern = Pattern.compile(
        "^" +
                "[A-Z0-9._%+-]+" +
                "@" +
                "[A-Z0-9.-]+" +
                "\\." +
                "[A-Z]{2,6}" +
                "$", Pattern.CASE_INSENSITIVE
    )
    return emailRegexPattern.matcher(this).find()
}

/**
 * Checks if String is valid email.
 *
 */
public fun String.isValidEmail(): Boolean {
    return when {
        // Any non-blank string holding "@" anywhere passes, including "@" alone.
        this.trim().isEmpty() -> false
        -1 < this.indexOf("@") -> true
        else -> false
    }
}

/**
 * Checks if String is a valid URL.
 *
 */
public fun String.isValidHttpUrl(): Boolean = Patterns.WEB_URL.matcher(this).matches()

/**
 * Sets bold font within specified range.
 *
 * @param start first index of the range.
 * @param end last index of the range.
 * @return [SpannableString] with bold font in the range.
 */

public fun String.toBoldSpannableString(start: Int, end: Int): SpannableString =
    SpannableString(this).apply {
        // end is inclusive: end + 1 is the exclusive span bound, so (0, 3) bolds four characters.
        // start == end sets no span.
        if (0 <= start && 0 <= end && start < end)
            setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
    }

/**
 * Truncates a string by bytes.
 *
 * @param limit Max byte count. (Truncated based on this value)
 */

public fun String.truncateByBytes(limit: Int): String {
    var count = 0

    var i = 0
    while (i < length) {
        val c: Char = this[i]
        count += when {
            c.code < 0x80 -> 1
            c.code < 0x800 -> 2
            // A high surrogate starts a pair taking 4 UTF-8 bytes, and the extra ++i skips its low
            // surrogate.
            Character.isHighSurrogate(c) -> {
                ++i; 4
            }
            else -> 3
        }

        // Breaking before ++i drops the character that crossed the limit, so "aé" with limit 2
        // gives "a".
        if (count > limit) {
            if (Character.isHighSurrogate(c)) --i
            break
        }

        ++i
    }

    return this.substring(0, i)
}

/**
 * this function returns true if String string is digits only
 *
 */
public fun String.isDigitsOnly(): Boolean {
    if (this.isNotEmpty()) {
        for (char in this) {
            // Character.isDigit accepts Unicode digits, not only 0-9. An empty string returns
            // false.
            if (!Character.isDigit(char)) return false
        }
        return true
    }
    return false
}

/**
 *  this function hexaDecimal string to bytearray
 *
 *  @receiver hexa decimal string
 */
fun String.hexStringToBytes(): ByteArray {
    val result = ByteArray(length / 2)
    var idx = 0
    // Two characters per byte, high nibble first, so "1f" gives 0x1F. The result holds length / 2
    // bytes, so an odd last character is dropped.
    for (i in 0 until length - 1 step 2) {
        // Characters that are not hex digits count as 0
        result[idx] = (((this[i].digitToIntOrNull(16) ?: 0) shl 4) or
                (this[i + 1].digitToIntOrNull(16) ?: 0)).toByte()
        idx++
    }
    return result
}

/**
 * Returns masked email if email is valid, else empty string.
 */
public fun String.getMaskedEmail(): String {
    var output = ""
    if (isValidEmail()) {
        val parts = this.split("@".toRegex())
        val charMultiplyFactor = parts.dropLastWhile { it.isEmpty() }.toTypedArray()
        val maskCount = ceil((charMultiplyFactor.firstOrNull()?.length ?: 0) / 2.0).toInt()
        val regex = "(^[^@]{$maskCount}|(?!^)\\G)[^@]".toRegex()
        output = regex.replace(this, "$1*")
    }
    return output
}

public fun String?.orEmptyJsonString(): String {
    // A null receiver becomes the text of an empty JSON object.
    return this ?: "{}"
}

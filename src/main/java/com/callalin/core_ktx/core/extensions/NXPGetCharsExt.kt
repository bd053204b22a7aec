package com.callalin.core_ktx.core.extensions

import android.text.GetChars

/**
 * Return a [CharArray] form string, StringBuffer, CharBuffer etc
 *
 * @receiver - [GetChars]
 * @return CharArray
 */

public fun GetChars.toCharArray(): CharArray = CharArray(length).apply {
    // Copies the receiver's full length into the new array from index 0.
    this@toCharArray.getChars(0, this@toCharArray.length, this, 0)
}

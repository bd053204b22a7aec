/*
 * Decodes the buffer's remaining bytes as UTF-8 text, which advances its position to the limit.
 */
package com.callalin.core_ktx.core.utils

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

internal fun ByteBuffer.convertToString(): String = StandardCharsets.UTF_8.decode(this).toString()

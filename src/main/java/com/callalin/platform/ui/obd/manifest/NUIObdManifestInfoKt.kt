/*
 * Helpers for manifest entries: a SHA-1 hex string of a byte array, and a diff of object hashes
 * between two entries.
 */
@file:JvmName("NUIObdManifestInfoKt")

package com.callalin.platform.ui.obd.manifest

import com.callalin.core_ktx.core.extensions.toHexString
import java.security.MessageDigest

/**
 *  SHA1
 */
internal fun ByteArray.sha1HexString(): String {
    val digest = MessageDigest.getInstance("SHA-1").apply {
        update(this@sha1HexString)
    }.digest()

    return digest.toHexString(true)
}

/**
 *  Get the difference objects of fileEntries
 */
internal fun FileEntry.getDifferenceObjects(target: FileEntry): FileEntry {
    val diffObjects = mutableMapOf<String, String>()
    val diffObjectSizes = mutableMapOf<String, Long>()

    // Keeps this entry's objects whose hash differs from the target's or is missing there; keys
    // found only in the target are dropped. Example: {"0":"a","1":"b"} against {"0":"a","1":"c"}
    // gives {"1":"b"}.
    objects.forEach { (key, value) ->
        if (value != target.objects[key]) {
            diffObjects[key] = value
            diffObjectSizes[key] = objectSizes[key] ?: 0L
        }
    }

    return FileEntry(diffObjects, diffObjectSizes, uncompressedSize, compressedSize, hash)
}

package com.callalin.platform.ui.obd.file

import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile

/**
 * mkdirs() returns false when the directory already exists, so isDirectory keeps that case a
 * success.
 */
internal fun File.ensureDirectory(): Boolean {
    return mkdirs() || isDirectory
}

/**
 * The file is closed even when block throws.
 */
@Throws(FileNotFoundException::class)
internal inline fun <R> NUIObdFile.use(mode: String = "r", block: (RandomAccessFile) -> R): R {
    return RandomAccessFile(this, mode).use(block)
}

/*
 * Turns an image file into a reduced JPEG, either as bytes or as one-line Base64 text, and maps a
 * Uri to a File through the MediaStore DATA column. fileToString builds on fileToByteArray, which
 * decodes the file, shrinks it so its longer side is at most 720 pixels, compresses it and frees
 * both bitmaps. Decode and encode failures are printed and end in null or an empty string rather
 * than an exception. The object keeps no state between calls.
 */
package com.callalin.core_ktx.core.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

object NXPFileUtil {
    private const val IMAGE_MAX_SIZE: Int = 720

    /**
     * Yields an empty string when fileToByteArray returns null or encoding fails; NO_WRAP keeps
     * the Base64 output on a single line.
     */
    fun fileToString(file: File): String =
        fileToByteArray(file)?.let {
            try {
                Base64.encodeToString(it, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } ?: ""

    /**
     * Returns null for a null or missing file, a file BitmapFactory cannot decode, or any scaling
     * or compression error; a successful result is JPEG data at quality 100.
     */
    fun fileToByteArray(file: File?): ByteArray? {
        var encoded: ByteArray? = null
        if (file != null && file.exists()) {
            val bmp = try {
                BitmapFactory.decodeFile(file.path)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            bmp?.run {
                // Scale down only, so that the longer side is at most IMAGE_MAX_SIZE
                var newWidth = width
                var newHeight = height
                // Example: 1440x900 gives newHeight = 900 * (720 / 1440) = 450 and newWidth 720. A
                // square image takes the height branch, and images already within 720 keep their
                // size.
                if (newWidth > newHeight) {
                    if (IMAGE_MAX_SIZE < newWidth) {
                        newHeight = (newHeight * (IMAGE_MAX_SIZE / newWidth.toFloat())).toInt()
                        newWidth = IMAGE_MAX_SIZE
                    }
                } else if (IMAGE_MAX_SIZE < newHeight) {
                    newWidth = (newWidth * (IMAGE_MAX_SIZE / newHeight.toFloat())).toInt()
                    newHeight = IMAGE_MAX_SIZE
                }

                var resizedBmp: Bitmap? = null
                try {
                    resizedBmp = Bitmap.createScaledBitmap(this, newWidth, newHeight, true)
                    val outputStream = ByteArrayOutputStream()
                    resizedBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    encoded = outputStream.toByteArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs on success and failure alike, so the native pixel memory of both
                    // bitmaps is released whatever happens.
                    recycle()
                    resizedBmp?.recycle()
                }
            }
        }
        return encoded
    }

    /**
     * Range suppresses lint's warning that getColumnIndex can return -1.
     */
    @SuppressLint("Range")
    fun uriToFile(context: Context, uri: Uri): File {
        var path = ""
        // A document-style path such as "/document/image:42" splits into "/document/image" and
        // "42", and the second piece is looked up as the image _id.
        if (uri.path!!.contains(":")) {
            val idPrefix = "_id=?"
            // The part after ':' in the document path is the media id
            val imagePathList = uri.path!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val imageIndex = imagePathList[1]
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val selection = "$idPrefix"
            val selectionArgs =
                arrayOf<String>(
                    imageIndex
                )
            val cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null
            )!!
            val columnIndex = cursor.getColumnIndex(projection[0])
            // When no row matches, path stays empty and a File with an empty path is returned.
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex)
            }
            cursor.close()
        } else {
            val projection =
                arrayOf(MediaStore.Images.Media.DATA)
            if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true)) {
                val cursor = context.contentResolver.query(uri, projection, null, null, null)!!
                if (cursor.moveToFirst()) {
                    val columnIndex =
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    path = cursor.getString(columnIndex)
                }
                cursor.close()
            } else {
                uri.path?.let { path = it }
            }
        }
        return File(path)
    }
}

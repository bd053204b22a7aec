package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the user picked for upload (customer-center attachments): a picked Uri as a file, and a
 * file's bytes or base64 text.
 */
public final class NXFileUtil {
    private NXFileUtil() {
    }

    /**
     * A file: Uri is the file itself; any other Uri (content:) is copied into the cache directory
     * under its last path segment.
     */
    public static File uriToFile(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        String name = uri.getLastPathSegment() == null ? "upload" : new File(uri.getLastPathSegment()).getName();
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] fileToByteArray(File file) {
        if (file == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's bytes as base64 text (no line breaks), or null when it cannot be read. */
    public static String fileToString(File file) {
        byte[] data = fileToByteArray(file);
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

package com.callalin.core.util;

import android.text.Editable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Char-array helpers for secrets (passwords) that are kept out of Strings.
 */
public class NXCharUtil {
    private static final char[] SPECIAL = {'&', '<', '>', '"', '\''};
    private static final String[] ENTITIES = {"&amp;", "&lt;", "&gt;", "&quot;", "&#39;"};

    @NonNull
    public static char[] getChars(@Nullable Editable editable) {
        if (editable == null) {
            return new char[0];
        }
        char[] chars = new char[editable.length()];
        editable.getChars(0, editable.length(), chars, 0);
        return chars;
    }

    public static boolean equals(@Nullable char[] a, @Nullable char[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean isNullOrEmpty(@Nullable char[] chars) {
        return chars == null || chars.length == 0;
    }

    public static boolean isNotEmpty(@Nullable char[] chars) {
        return !isNullOrEmpty(chars);
    }

    /**
     * Bytes read as UTF-8.
     */
    @NonNull
    public static char[] toCharArray(@Nullable byte[] bytes) {
        if (bytes == null) {
            return new char[0];
        }
        java.nio.CharBuffer buffer = java.nio.charset.StandardCharsets.UTF_8.decode(java.nio.ByteBuffer.wrap(bytes));
        return Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
    }

    /**
     * HTML-escapes &amp; &lt; &gt; &quot; and '.
     */
    @NonNull
    public static char[] escape(@NonNull char[] value) {
        StringBuilder builder = new StringBuilder(value.length);
        for (char c : value) {
            int index = indexOfSpecial(c);
            if (index >= 0) {
                builder.append(ENTITIES[index]);
            } else {
                builder.append(c);
            }
        }
        return toArray(builder);
    }

    /**
     * Reverses escape.
     */
    @NonNull
    public static char[] unescape(@NonNull char[] value) {
        StringBuilder builder = new StringBuilder(value.length);
        int i = 0;
        outer:
        while (i < value.length) {
            if (value[i] == '&') {
                for (int e = 0; e < ENTITIES.length; e++) {
                    String entity = ENTITIES[e];
                    if (regionMatches(value, i, entity)) {
                        builder.append(SPECIAL[e]);
                        i += entity.length();
                        continue outer;
                    }
                }
            }
            builder.append(value[i++]);
        }
        return toArray(builder);
    }

    private static int indexOfSpecial(char c) {
        for (int i = 0; i < SPECIAL.length; i++) {
            if (SPECIAL[i] == c) return i;
        }
        return -1;
    }

    private static boolean regionMatches(char[] value, int offset, String entity) {
        if (offset + entity.length() > value.length) return false;
        for (int i = 0; i < entity.length(); i++) {
            if (value[offset + i] != entity.charAt(i)) return false;
        }
        return true;
    }

    private static char[] toArray(StringBuilder builder) {
        char[] chars = new char[builder.length()];
        builder.getChars(0, builder.length(), chars, 0);
        builder.setLength(0);
        return chars;
    }
}

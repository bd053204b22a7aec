/*
 * String helpers: null and blank checks, Base64 encode and decode, email checks and masking, phone
 * masking, substring search, query-string parsing and a whitespace trim. Two notions of emptiness
 * coexist: isEmpty and isNullOrEmpty test length only, while isNull and isNullOrBlank also count
 * text made only of characters up to the space character as empty. Several helpers build on these:
 * the Base64 and masking methods return "" for blank input, getMaskedEmail relies on isValidEmail,
 * which relies on indexOf, and isNullOrBlank relies on trim. Failures inside encoding, formatting
 * and decoding are logged or printed and turned into a fallback value instead of thrown.
 */
package com.callalin.core.util;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NXStringUtil {

    /**
     * Length check only, so "  " is not empty here, unlike with isNull.
     */
    public static boolean isEmpty(@Nullable String str) {
        return str == null || str.length() == 0;
    }

    public static String base64DecodeStr(String base64EncodedStr) {
        return base64DecodeStr(base64EncodedStr, Base64.DEFAULT);
    }

    /**
     * DEFAULT output has a line break every 76 characters and ends with a newline.
     */
    public static String base64EncodeStr(@NonNull String decodedStr) {
        return base64EncodeStr(decodedStr, Base64.DEFAULT);
    }

    public static String base64DecodeStr(String base64EncodedStr, int flag) {
        // Blank input (null, empty or whitespace only) returns "" without decoding.
        if (NXStringUtil.isNull(base64EncodedStr)) {
            return "";
        }

        String decodedStr = "";

        try {
            // Base64 text is ASCII, so the platform default charset in getBytes covers it;
            // malformed input makes Base64.decode throw IllegalArgumentException, caught below so
            // "" is returned, and the decoded bytes are read as UTF-8.
            byte[] decodedData = Base64.decode(base64EncodedStr.getBytes(), flag);
            decodedStr = new String(decodedData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decodedStr;
    }

    public static String base64EncodeStr(@NonNull String decodedStr, int flag) {
        // getBytes with no argument uses the platform default charset, so the encoded bytes are
        // that charset's form of the string.
        return base64EncodeStr(decodedStr.getBytes(), flag);
    }

    public static String base64EncodeStr(byte[] data, int flag) {
        // A null array returns "" rather than throwing.
        if (data == null) {
            return "";
        }

        String encodedStr = "";
        try {
            encodedStr = Base64.encodeToString(data, flag);
        } catch (Exception e) {
            ToyLog.e("base64EncodeStr exception:" + e + ", data:" + Arrays.toString(data));
        }

        return encodedStr;
    }

    public static boolean containsEmail(String target) {
        if (NXStringUtil.isNull(target)) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(target);

        return m.find();
    }

    /**
     * strArray must be non-null; each element gets a delimiter after it, so {"a","b"} with ","
     * builds "a,b," and {""} builds ",", which both lose the final delimiter.
     */
    public static String convertStringArrayToString(String[] strArray, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (String str : strArray) {
            sb.append(str).append(delimiter);
        }
        // Removes the trailing delimiter; an empty array gives an empty string.
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - String.valueOf(delimiter).length());
    }

    @NonNull
    public static String formatString(@NonNull String format, Object... args) {
        String formattedString = format;

        try {
            // A bad pattern or mismatched argument throws, which is caught and leaves the pattern
            // unformatted: formatString("%d", "x") returns "%d".
            formattedString = String.format(format, args);
        } catch (Exception e) {
            ToyLog.e("formattedString exception:" + e);
        }

        return formattedString;
    }

    public static String getMaskedEmail(String email) {
        // isValidEmail only checks for an '@', so any text containing one is masked.
        if (!isValidEmail(email)) {
            return "";
        }

        // The local part is everything before the first '@'.
        String idPart = email.split("@", -1)[0];
        // Half the local part, rounded up, stays visible: "abcde" gives ceil(2.5) = 3.
        int length = (int) Math.ceil(idPart.length() / 2.0);
        return email.replaceAll("(^[^@]{" + length + "}|(?!^)\\G)[^@]", "$1*");
    }

    public static String getMaskedPhoneNumber(String phoneNumber) {
        // Whitespace-only input also returns "", since isNull trims.
        if (NXStringUtil.isNull(phoneNumber)) {
            return "";
        }

        StringBuilder masker = new StringBuilder();
        // Characters at even indexes become '*' and odd ones are kept, so "12345" becomes "*2*4*";
        // the length is unchanged and separators such as '-' are handled like digits.
        for (int i = 0; i < phoneNumber.length(); i++) {
            if (i % 2 == 0) {
                masker.append("*");
            } else {
                masker.append(phoneNumber.charAt(i));
            }
        }

        return masker.toString();
    }

    /**
     * Returns str, or defaultValue when str is null.
     */
    @NonNull
    public static String getOrDefault(@Nullable String str, @NonNull String defaultValue) {
        return str != null ? str : defaultValue;
    }

    /**
     * Returns str, or an empty string when str is null.
     */
    @NonNull
    public static String getOrEmpty(@Nullable String str) {
        return getOrDefault(str, "");
    }

    /**
     * Follows String.indexOf rules on a CharSequence: a start at or past the end gives the text
     * length for an empty pattern and -1 otherwise, a negative start counts as 0, and an empty
     * pattern matches at the start.
     */
    public static int indexOf(CharSequence text, CharSequence pattern, int startIndex) {
        int textLength = text.length();
        int patternLength = pattern.length();

        if (startIndex >= textLength) {
            return (patternLength == 0 ? textLength : -1);
        }

        if (startIndex < 0) {
            startIndex = 0;
        }

        if (patternLength == 0) {
            return startIndex;
        }

        char firstChar = pattern.charAt(0);
        int max = (textLength - patternLength);
        // The inner while moves i to the next occurrence of the pattern's first char and the for
        // compares the rest; after a mismatch the outer i++ resumes past that spot. Trace
        // indexOf("abcabd", "abd", 0): max is 3, at i=0 'c' differs from 'd' so j stops at 2, then
        // i skips to 3 where "abd" matches and 3 is returned.
        for (int i = startIndex; i <= max; i++) {
            // Look for first char
            if (text.charAt(i) != firstChar) {
                while (++i <= max && text.charAt(i) != firstChar) {
                    // NOP
                }
            }

            // Found first char
            if (i <= max) {
                int j = i + 1;
                int end = j + patternLength - 1;
                for (int k = 1; j < end && text.charAt(j) == pattern.charAt(k); j++, k++) {
                    // NOP
                }

                // j reaches end only when all patternLength - 1 remaining chars matched.
                if (j == end) {
                    // Found complete pattern
                    return i;
                }
            }
        }

        return -1;
    }

    public static boolean isDecimal(String num) {
        if (NXStringUtil.isNull(num)) {
            return false;
        }

        for (int i = 0; i < num.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, while signs, points and
            // spaces fail, so "12.5" and "-1" are false.
            if (!Character.isDigit(num.charAt(i))) {
                return false;
            }
        }

        return true;
    }


    public static boolean isNotBlank(@Nullable CharSequence charSequence) {
        return !isNullOrBlank(charSequence);
    }

    public static boolean isNotEmpty(@Nullable CharSequence charSequence) {
        return !isNullOrEmpty(charSequence);
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    public static boolean isNull(String str) {
        // String.trim drops leading and trailing chars up to ' ', so whitespace-only text counts
        // as null here.
        return (str == null || str.trim().length() == 0);
    }

    public static boolean isNullOrBlank(@Nullable CharSequence charSequence) {
        if (charSequence == null) {
            return true;
        }

        // Uses the CharSequence trim below, which applies the same rule as String.trim.
        return trim(charSequence).length() == 0;
    }

    public static boolean isNullOrEmpty(@Nullable CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean isValidEmail(CharSequence email) {
        if (isNullOrEmpty(email)) {
            return false;
        }

        // Only checks that an '@' occurs somewhere, so "@" alone passes.
        return indexOf(email, "@", 0) > -1;
    }

    public static Map<String, String> parseQueryString(String queryString) {
        Map<String, String> queryMap = new HashMap<String, String>();
        // queryString must be non-null; split drops trailing empty strings, so "a=1&" yields a
        // single pair.
        String[] pairs = queryString.split("&");
        for (String pair : pairs) {
            String[] keyPair = pair.split("=", 2);
            // Pairs without a value are skipped: "a=" and a bare "a". The value is everything
            // after the first '='. Only values are URL-decoded; a repeated key keeps the last value.
            if (keyPair.length != 2 || keyPair[1].isEmpty()) {
                ToyLog.d("keyPair size:" + keyPair.length);
                continue;
            }

            String key = keyPair[0];

            try {
                // URLDecoder turns '+' into a space and %XX sequences into UTF-8 characters; a
                // malformed escape such as "%zz" throws IllegalArgumentException, caught below so
                // only that pair is dropped.
                String value = URLDecoder.decode(keyPair[1], "UTF-8");
                queryMap.put(key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                ToyLog.e("encodingException message:" + e);
            }
        }

        return queryMap;
    }

    public static CharSequence trim(@NonNull CharSequence charSequence) {
        int startIndex = 0;
        int endIndex = charSequence.length();

        // Chars up to ' ' (space and control characters) are stripped from both ends;
        // all-whitespace input stops with startIndex equal to endIndex and gives an empty
        // subsequence.
        while (startIndex < endIndex && charSequence.charAt(startIndex) <= ' ') {
            startIndex += 1;
        }

        while (startIndex < endIndex && charSequence.charAt(endIndex - 1) <= ' ') {
            endIndex -= 1;
        }

        // When nothing was stripped, the same instance is returned instead of a subSequence.
        if (startIndex <= 0) {
            if (endIndex >= charSequence.length()) {
                return charSequence;
            }
        }

        return charSequence.subSequence(startIndex, endIndex);
    }
}

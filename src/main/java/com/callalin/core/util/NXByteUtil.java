package com.callalin.core.util;

import android.text.GetChars;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * 바이트와 관련된 여러가지 유틸리티 메소드 함수.
 */
public class NXByteUtil {
    /**
     * Base64 형식의 문자열을 디코딩한다.
     *
     * @param data Base64 디코딩할 문자열
     * @return 디코딩한 값을 반환한다.
     */
    public static byte[] base64Decode(String data) {
        return base64Decode(data, 0);
    }

    /**
     * Base64 형식의 문자열을 디코딩한다.
     *
     * @param data  Base64 디코딩할 문자열
     * @param flags {@link Base64}의 디코딩 플래그
     * @return 디코딩한 값을 반환한다.
     */
    public static byte[] base64Decode(String data, int flags) {
        return Base64.decode(data, flags);
    }

    /**
     * {@link GetChars}를 바이트 배열로 변환한다.
     *
     * @param value    바이트로 변환할 값.
     * @param isEscape escaping 필요 여부
     * @return {@link GetChars}를 {@code Byte}형식으로 반환
     */
    public static byte[] toBytes(GetChars value, boolean isEscape) {
        // This temporary copy is zeroed inside charArrayToBytes after encoding.
        char[] charValue = new char[value.length()];
        value.getChars(0, value.length(), charValue, 0);
        return toBytes(charValue, isEscape);
    }

    /**
     * char 배열을 바이트배열로 변환한다. escaping 정책에 따라서 escape 문자세트도
     * 이 함수를 통해서 구한다.
     *
     * @param value    바이트로 변환할 값.
     * @param isEscape escaping 필요 여부
     * @return char를 {@code Byte}형식으로 반환하거나 {@link NXCharUtil#escape(char[])}의
     * 결과를 반환
     */
    public static byte[] toBytes(char[] value, boolean isEscape) {
        if (!isEscape) {
            return charArrayToBytes(value);
        }

        return charArrayToBytes(NXCharUtil.escape(value));
    }

    /**
     *
     * hex 시퀀스를 바이트로 변환한다.
     *
     * @param hex 바이트로 변환할 값.
     * @return byte[]
     */
    public static byte[] HexStringToBytes(String hex) {
        // Expects an even count of hex digits. With an odd length the second charAt reads past the
        // end and throws. For example, "A5" gives (10 << 4) + 5 = 165, which is stored as the byte
        // -91.
        byte[] ret = new byte[hex.length() / 2];
        int index=0;
        int bytesIndex=0;
        while ( index < hex.length() )
            ret[bytesIndex++] = (byte)((Character.digit(hex.charAt(index++), 16) << 4) + (byte)Character.digit(hex.charAt(index++), 16));
        return ret;
    }

    /**
     *
     * 바이트를 hex 형식으로 변환한다.
     *
     * @param bytes 바이트로 변환할 값.
     * @return String 바이트를 변환한 hex 값.
     */
    public static String bytesToHexString(byte[] bytes){
        StringBuilder sb = new StringBuilder();
        if(bytes == null)
            return null;
        for(byte abyte : bytes) {
            // Locale.ENGLISH keeps the digits ASCII. Each byte is written as two upper-case
            // digits, so {0x0A, -1} becomes "0AFF". A null array returns null, not "".
            sb.append(String.format(Locale.ENGLISH, "%02X", abyte));
        }
        return sb.toString();
    }

    /**
     * {@code byte[]}로 변환한다. 함수 수행후 {@code values}와 변환된 값은 {@code Arrays#fill()}을 이용하여 0으로 초기화한다.
     *
     * @param values {@code byte[]}로 변환할 값.
     * @return byte[]
     */
    public static byte[] charArrayToBytes(char[] values) {

        // CharBuffer.wrap shares the caller's array, so the fill below also zeroes the caller's
        // values once this returns.
        CharBuffer cBuf = CharBuffer.wrap(values);
        Charset charset = Charset.forName("UTF-8");
        ByteBuffer bBuf = charset.encode(cBuf);
        // The encoder's backing array can be longer than its content, so only position..limit is
        // copied out before that array is zeroed.
        byte[] tmp = Arrays.copyOfRange(bBuf.array(), bBuf.position(), bBuf.limit());

        Arrays.fill(cBuf.array(), (char) 0);
        Arrays.fill(bBuf.array(), (byte) 0);

        return tmp;
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * {@code target}에 해당하는 바이트를 {@code source}에서 찾아서, {@code replace}로 변경.
     *
     * @param source  원본 바이트.
     * @param target  변경할 값.
     * @param replace 변경 후 값.
     * @return byte[]
     */
    public static byte[] replace(byte[] source, byte[] target, byte[] replace) {
        if (isEmptyBytes(source) ||
                isEmptyBytes(target) ||
                isEmptyBytes(replace)) {
            // Any null or empty argument gives an empty array rather than the source.
            return new byte[0];
        }

        // Sized for a single replacement. For example, source {1,2,3}, target {2}, replace {9,9}
        // gives 3 + 2 - 1 = 4 bytes: {1,9,9,3}.
        byte[] result = new byte[source.length + replace.length - target.length];
        for (int i = 0; i < source.length; i++) {
            int end_index = target.length + i;
            // The end_index check keeps copyOfRange inside source when a candidate starts near the
            // end.
            if (source[i] == target[0] && end_index <= source.length) {
                byte[] substr = Arrays.copyOfRange(source, i, target.length + i);

                if (Arrays.toString(target).equals(Arrays.toString(substr))) {
                    System.arraycopy(source, 0, result, 0, i);
                    System.arraycopy(replace, 0, result, i, replace.length);
                    System.arraycopy(source, end_index, result, i + replace.length, source.length - (end_index));

                    // 비교를 위해 source에서 복사한 바이트를 0으로 지운다.
                    Arrays.fill(substr, (byte) 0);

                    // Only the first occurrence is replaced; later matches are left as they are.
                    return result;
                }
            }
        }
        return source;
    }
}

package com.callalin.core_ktx.core.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Base64
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Stateless string helpers shared by callers; no member holds state.
 */
object NXPStringUtil {
    private const val FOOTER_TEXT_SCALE = 0.75f

    /**
     * 문자열을 base64 로 디코딩
     *
     * @param encodedStr 인코딩된 문자열
     * @param flags      [android.util.Base64] 에 정의된 디코딩 플래그
     *                   [android.util.Base64.DEFAULT] | [android.util.Base64.DEFAULT] | [android.util.Base64.NO_WRAP]
     */
    @JvmOverloads
    fun base64DecodeStr(
        encodedStr: String,
        flags: Int = Base64.DEFAULT
    ): String {
        // Blank input such as "   " counts as null here and returns "" without decoding.
        if (isNull(encodedStr)) {
            return ""
        }

        // 디코드 적용
        var result: String
        try {
            val decodeBtyeArray = Base64.decode(encodedStr.toByteArray(), flags)
            result = String(decodeBtyeArray, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            result = ""
        }

        return result
    }

    /**
     * 문자열을 base64 로 인코딩
     *
     * @param originalString 원본 문자열
     * @param flags          [android.util.Base64] 에 정의된 인코딩 플래그
     *                       [android.util.Base64.DEFAULT] | [android.util.Base64.NO_WRAP]
     */
    @JvmOverloads
    fun base64EncodeStr(
        originalString: String,
        flags: Int = Base64.DEFAULT
    ): String {
        // Kotlin's toByteArray() encodes as UTF-8, matching the charset base64DecodeStr uses on
        // the way back.
        return base64EncodeStr(originalString.toByteArray(), flags)
    }

    /**
     * 바이트 배열을 base64 로 인코딩
     *
     * @param bytes 바이트 배열, null 이면 빈 문자열을 반환
     * @param flags [android.util.Base64] 에 정의된 인코딩 플래그
     *              [android.util.Base64.DEFAULT] | [android.util.Base64.NO_WRAP]
     */
    fun base64EncodeStr(
        bytes: ByteArray?,
        flags: Int
    ): String {
        if (bytes == null) {
            return ""
        }

        // Null bytes and encoder failures both give "", so callers cannot tell them apart from
        // empty input.
        return try {
            Base64.encodeToString(bytes, flags)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 헤더, 일반 메세지, 포터가 있는 메세지를 만들어주는 함수
     *
     * @param header  가장 위에 보여질 작은 문자열, 빈값을 넣으면 보여지지 않음.
     * @param message 본문 메세지
     * @param footer  작은 글씨로 추가해줄 푸터 메세지, 만약 빈 값을 넣으면 추가되지 않음.
     * @return 해당 문자열이 적용된 CharSequence 객체
     */
    fun buildMessageWithHeaderAndFooter(
        header: String,
        message: String,
        footer: String
    ): Spannable {
        val builder = SpannableStringBuilder()
        if (header.isNotEmpty()) {
            builder.append(header).append("\n\n")
        }
        if (message.isNotEmpty()) {
            // The start is taken after any header and its blank line, so bold covers only the
            // message. Example: header "Hi" makes the message start at 4.
            var startIndex = builder.length
            // 본문 메세지를 넣어줍니다. 나중에 볼드처리를 하기 위해서 시작 인덱스를 기억해서 span을 걸어줍니다.
            builder.append(message)
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (footer.isNotEmpty()) {
            // The blank line before the footer is added even when header and message are empty, so
            // the result then starts with two line feeds.
            builder.append("\u000A\u000A")
            var startIndex = builder.length
            // 하단에 들어갈 글씨를 추가합니다.
            builder.append(footer)
            // The footer draws at 0.75 of the surrounding text size; EXCLUSIVE_EXCLUSIVE keeps
            // text appended later outside the span.
            builder.setSpan(
                RelativeSizeSpan(FOOTER_TEXT_SCALE),
                startIndex,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return builder
    }

    /**
     * 문자열을 String 리스트로 만들어서 출력할 때 구분자(없으면 쉼표)로 구별해서 만드는 함수
     *
     * @param stringList String 리스트
     * @param delimeter  구분자, null 이거나 빈값이면 ", " 를 사용
     * @return String 리스트를 한문장으로 이어서 만들어진 문자열
     */
    fun changeStringListToString(stringList: List<String>, delimeter: String?): String {
        val builder = StringBuilder()
        // Delimiters go only between items, so ["a","b","c"] with "|" gives "a|b|c" and an empty
        // list gives "". A blank delimiter such as " " also falls back to ", ".
        for (i in stringList.indices) {
            builder.append(stringList[i])
            if (i != stringList.size - 1) {
                if (delimeter.isNullOrBlank()) {
                    builder.append(", ")
                } else {
                    builder.append(delimeter)
                }
            }
        }
        return builder.toString()
    }

    /**
     * 배열의 각 문자열 뒤에 구분자를 붙여 이은 뒤 마지막 구분자를 제거한 문자열을 반환하는 함수
     *
     * @param strArr    이어 붙일 문자열 배열
     * @param delimiter 구분자
     */
    fun convertStringArrayToString(strArr: Array<String>, delimiter: String?): String {
        val builder = StringBuilder()
        for (str in strArr) {
            builder.append(str)
            if (delimiter != null) builder.append(delimiter)
        }
        if (delimiter == null || builder.isEmpty()) return builder.toString()
        return builder.substring(0, builder.length - delimiter.length)
    }

    fun escapeNull(value: String?): String {
        return value ?: ""
    }

    fun getMaskedEmail(targetEmail: String): String {
        if (!isValidEmail(targetEmail)) {
            return ""
        }
        // 이메일 @ 앞단의 절반(올림)을 제외하고 마스킹처리하기 위한 정규표현식
        // ^[^@]{? : ?자리까지는 [^@]에 부합하는지 확인(@ 앞단 길이의 절반, 올림)
        //  (^[^@]{? | (?!^)\G)
        //      첫번째 OR, ?자리까지는 [^@]에 부합하는지 확인
        //      두번째 OR, 단어의 처음 시작이 아니면서 이전 매칭 마지막 지점이어야 함
        // [^@]: @를 제외한 나머지 글자 확인
        var emails = targetEmail.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // 마스킹하지 않을 길이: @앞단 길이의 절반(올림)
        val unmaskLength: Int = Math.ceil(emails.firstOrNull().orEmpty().length / 2.0).toInt()
        // 정규표현식
        val regExp = ("(^[^@]{" + unmaskLength + "}|(?!^)\\G)[^@]")
        // 메일주소에서 @ 앞단의 앞 절반을 제외한 문자를 모두 * 문자로 대체
        return targetEmail.replace(regExp.toRegex(), "$1*")
    }

    /****************************************************************************************************/
    /***************************************Null 처리 util 함수*******************************************/
    /****************************************************************************************************/
    // <editor-fold desc = "널체크 util함수">
    /**
     * 해당 값이 null 이거나 빈값 인지 체크해줍니다.
     * null 일 경우 true, 빈값일경우 true 를 보내줍니다.
     *
     * @param value
     * @return
     */
    fun isNull(value: String?): Boolean {
        // Whitespace-only strings count as null here, unlike isNullOrEmpty, which treats " " as
        // present.
        return (value == null || value.isBlank())
    }

    /**
     * 해당 값이 null 이거나 빈값 인지 체크해줍니다.
     * null 일 경우 false, 빈값일경우 false 를 보내줍니다
     *
     * @param value 비교할 값
     * @return null and 빈값이 아니면 true, null or 빈값이면 false
     */
    fun isNotNull(value: String?): Boolean {
        return !isNull(value)
    }


    fun isNullOrBlank(sequence: CharSequence?): Boolean {
        return sequence.isNullOrBlank()
    }

    fun isNotBlank(sequence: CharSequence?): Boolean {
        return sequence.isNullOrBlank().not()
    }

    /**
     * Only null or length 0 count here; " " is not empty.
     */
    fun isNullOrEmpty(sequence: CharSequence?): Boolean {
        return sequence.isNullOrEmpty()
    }

    fun isNotEmpty(sequence: CharSequence?): Boolean {
        return sequence.isNullOrEmpty().not()
    }

    /**
     * 문자열의 앞 뒤 빈 공간을 잘라낸 문자열을 반환하는 함수
     *
     * @param sequence 앞뒤 여백을 제거할 문자열
     * @return 맨 앞뒤의 여백이 제거된 문자열
     */
    fun trim(sequence: CharSequence): CharSequence {
        var start = 0 // 시작 위치
        var end = sequence.length // 끝 위치
        // Every char up to U+0020, control characters included, is stripped. When nothing is
        // stripped, the same instance is returned.
        while (start < end && sequence[start] <= ' ') {
            start++
        }
        while (start < end && sequence[end - 1] <= ' ') {
            end--
        }

        return if (start > 0 || end < sequence.length) {
            sequence.subSequence(start, end)
        } else {
            sequence
        }
    }
    // </editor-fold>

    // <editor-fold desc = "숫자 문자열 체크 util함수">
    /**
     * 문자열이 0 ~ 9 의 숫자로만 이루어져 있는지 확인하는 함수
     *
     * @param str 숫자가 들어있는 문자열
     * @return 문자열에 0 ~ 9 의 숫자만 존재하면 true, 아니면 false
     */
    fun isDecimal(str: String): Boolean {
        // An empty string returns true. Character.isDigit also accepts non-ASCII Unicode digits.
        for (i in str.indices) {
            if (Character.isDigit(str[i]) == false) {
                return false
            }
        }
        return true
    }

    fun isNumeric(str: String): Boolean {
        // Accepts anything Kotlin parses as a Double, including exponent forms such as "1e3".
        return str.toDoubleOrNull() != null
    }

    fun isInteger(str: String): Boolean {
        // Limited to Int range, so "2147483648" returns false.
        return str.toIntOrNull() != null
    }

    fun isValidASCIIText(plainText: String): Boolean {
        for (char in plainText) {
            // Only printable ASCII U+0020 to U+007E passes, so tab and newline fail; an empty
            // string passes.
            if (char < ' ' || char > '~') return false
        }
        return true
    }

    fun isValidEmail(email: CharSequence): Boolean {
        if (isNullOrEmpty(email)) return false

        // Only checks that an '@' exists somewhere; no further format check.
        return email.indexOf("@") > -1
    }

    // </editor-fold>

    fun parseQueryString(queryString: String): Map<String, String> {
        val result: MutableMap<String, String> = HashMap()
        val splitQueryString = queryString.split("&".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        for (str in splitQueryString) {
            val splitString = str.split("=".toRegex(), 2).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Pairs without an '=' are skipped; the value is everything after the first '='. "a="
            // drops its empty value and is skipped too. Keys stay encoded, and values decode '+'
            // to a space. A repeated key keeps its last value.
            if (splitString.size == 2) {
                try {
                    // A malformed %-escape throws IllegalArgumentException, and that pair is
                    // skipped.
                    result[splitString[0]] = URLDecoder.decode(splitString[1], "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                } catch (e: IllegalArgumentException) {
                }
            }
        }

        return result
    }

    /**
     * Only null is replaced; an empty string is returned as is.
     */
    fun getOrDefault(str: String?, defaultStr: String): String {
        return str ?: defaultStr
    }

    fun getOrEmpty(str: String?): String {
        return getOrDefault(str, "")
    }
}

package com.callalin.core_ktx.core.utils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object NXPDateUtil {
    const val DATE_FORMAT_YYYY_MM_DD = "yyyy.MM.dd"

    /**
     * date 문자열을 해당 포맷에 맞는 date 문자열로 변환 (파싱 실패 시 빈 문자열)
     */
    fun formattedDate(date: String, fromFormatString: String, toFormatString: String): String {
        // If parsing fails, "" is returned, so this never throws ParseException.
        val inputFormat = SimpleDateFormat(fromFormatString)

        val outputFormat: DateFormat = SimpleDateFormat(toFormatString)

        return try {
            val date = inputFormat.parse(date) ?: Date()
            outputFormat.format(date)
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * UTC Millis 기준 date 문자열을 해당 포맷에 맞는 date 문자열로 변환
     *
     * @param time utc millis (이 값을 해당 포맷 타임존의 값으로 변환 후 표시)
     */
    fun formattedMillisTime(time: Long, toFormatString: String): String {
        // A time of zero or less gives an empty string, and so does an invalid pattern, after it
        // is logged.
        if (time > 0) {
            try {
                return SimpleDateFormat(toFormatString).format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return ""
    }
    fun formattedDate(date: String, fromFormatString: String, toFormatString: String, locale: Locale): String {
        val inputFormat = SimpleDateFormat(fromFormatString, locale)

        val outputFormat: DateFormat = SimpleDateFormat(toFormatString, locale)

        return try {
            val date = inputFormat.parse(date) ?: Date()
            outputFormat.format(date)
        } catch (e: ParseException) {
            ""
        }
    }

    fun formattedMillisTime(time: Long, toFormatString: String, timeZone: String): String {
        if (time > 0) {
            try {
                // An unknown zone ID falls back to GMT instead of throwing.
                val tz = TimeZone.getTimeZone(timeZone)
                val format = SimpleDateFormat(toFormatString)
                format.timeZone = tz
                return format.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return ""
    }

    /**
     * Date 값을 해당 포맷에 맞는 date 문자열로 변환
     *
     * @param date
     */
    fun formattedDate(date: Date, toFormatString: String): String {
        val formatter: DateFormat = SimpleDateFormat(toFormatString)
        return formatter.format(date)
    }
    fun formattedDate(date: Date, toFormatString: String, locale: Locale): String {
        val formatter: DateFormat = SimpleDateFormat(toFormatString, locale)
        return formatter.format(date)
    }

    /**
     * Hour 더하기 (date가 비어 있으면 현재 UTC 시간 기준)
     */
    fun changeHour(date: String?, fromFormatString: String, hour: Int): String {
        val timeZone = TimeZone.getTimeZone("UTC")
        val now = Calendar.getInstance(timeZone)
        val dateFormat = SimpleDateFormat(fromFormatString)

        // Only a null or empty date uses UTC; a given date is parsed and reformatted in the
        // default zone.
        var trimDate = date ?: ""
        if (trimDate.isEmpty()) {
            dateFormat.timeZone = timeZone
            trimDate = dateFormat.format(now.time)
        }
        try {
            val newDate = dateFormat.parse(trimDate) as Date
            now.time = newDate
            // Overflowing hours roll into later days: 22:00 plus 30 hours gives 04:00 two days
            // later.
            now.add(Calendar.HOUR_OF_DAY, hour)
            return dateFormat.format(now.time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 현재 timestamp를 입력된 format의 Date String으로 받기
     *
     * @param format date format String
     */
    fun getCurrentTimeFormat(format: String): String {
        return SimpleDateFormat(format).format(Date(System.currentTimeMillis()))
    }

    /**
     * 현재 timestamp를 입력된 format과 timezone의 Date String으로 받기
     *
     * @param format date format String
     */
    fun getCurrentTimeWithTimeZoneFormat(format: String, timeZone: String): String {
        val currentTime = SimpleDateFormat(format)
        currentTime.setTimeZone(TimeZone.getTimeZone(timeZone))
        return currentTime.format(Date())
    }

    /**
     * 현재 Timezone offset 반환
     */
    fun getCurrentTimeZoneOffset(): String {
        // rawOffset ignores daylight saving, and integer division drops minutes: +5:30 (19,800,000
        // ms) gives "5", and -3:30 gives "-3".
        return (TimeZone.getDefault().rawOffset / (60 * 60 * 1000)).toString()
    }

    fun getTodayDateString(format: String): String {
        // Uses the device's default zone and locale.
        return SimpleDateFormat(format).format(Calendar.getInstance().time)
    }
}

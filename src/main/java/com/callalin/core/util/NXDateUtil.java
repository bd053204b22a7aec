package com.callalin.core.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 날짜와 관련된 유틸리티 메소드 함수.
 */
public class NXDateUtil {

    /**
     * yyyy.MM.dd format
     */
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy.MM.dd";

    /**
     * 날짜 String을 원하는 패턴으로 변환해 반환한다.
     *
     * @param date          날짜
     * @param inputPattern  날짜 패턴
     * @param outputPattern 날짜 패턴
     * @return 변환된 날짜 문자열을 반환한다.
     */
    public static String formattedDate(String date, String inputPattern, String outputPattern) {
        DateFormat input = new SimpleDateFormat(inputPattern);
        DateFormat output = new SimpleDateFormat(outputPattern);

        Date inDate;
        try {
            // The input is parsed with the default locale and time zone. Only the output pattern
            // uses the given settings.
            inDate = input.parse(date);
        } catch (ParseException e) {
            // Text that does not parse gives "".
            return "";
        }
        return output.format(inDate);
    }

    /**
     * 타임스탬프를 원하는 패턴으로 변환해 반환한다.
     *
     * @param ts         타임스탬프
     * @param timeFormat 변환할 시간 패턴
     * @return 변환된 날짜 문자열을 반환한다.
     */
    public static String formattedMillisTime(long ts, String timeFormat) {
        // A negative timestamp gives "" without formatting.
        if (ts < 0)
            return "";

        try {
            // An invalid pattern throws IllegalArgumentException, which ends in "" below.
            return new SimpleDateFormat(timeFormat).format(ts);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String formattedMillisTime(long ts, String timeFormat, String timeZone) {
        if (ts < 0)
            return "";

        try {
            // An unknown zone ID falls back to GMT, not to the device zone.
            TimeZone zone = TimeZone.getTimeZone(timeZone);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
            simpleDateFormat.setTimeZone(zone);
            return simpleDateFormat.format(ts);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 날짜 String을 원하는 패턴으로 변환해 반환한다.
     *
     * @param date          날짜
     * @param inputPattern  날짜 입력 패턴
     * @param outputPattern 날짜 출력 패턴
     * @param locale        출력 로케일
     * @return 변환된 날짜 문자열을 반환한다.
     */
    public static String formattedDate(String date, String inputPattern, String outputPattern, Locale locale) {
        DateFormat input = new SimpleDateFormat(inputPattern);
        DateFormat output = new SimpleDateFormat(outputPattern, locale);
        Date inDate;
        try {
            // Only the output uses locale. Month or day names in date must match the default
            // locale to parse.
            inDate = input.parse(date);
        } catch (ParseException e) {
            return "";
        }
        return output.format(inDate);
    }

    /**
     * 날짜를 원하는 패턴으로 변환해 반환한다.
     *
     * @param date          날짜
     * @param outputPattern 날짜 패턴
     * @return 변환된 날짜 문자열을 반환한다.
     */
    public static String formattedDate(Date date, String outputPattern) {
        String result;
        // A null date or an outputPattern that NXStringUtil.isNull rejects gives "".
        if (date != null && !NXStringUtil.isNull(outputPattern)) {
            SimpleDateFormat output = new SimpleDateFormat(outputPattern);

            result = output.format(date);
        } else {
            result = "";
        }

        return result;
    }

    /**
     * 날짜를 원하는 패턴으로 변환해 반환한다.
     *
     * @param date          날짜
     * @param outputPattern 날짜 패턴
     * @return 변환된 날짜 문자열을 반환한다.
     */
    public static String formattedDate(Date date, String outputPattern, Locale locale) {
        String result;
        if (date != null && !NXStringUtil.isNull(outputPattern)) {
            SimpleDateFormat output = new SimpleDateFormat(outputPattern, locale);
            result = output.format(date);
        } else {
            result = "";
        }

        return result;
    }

    /**
     * String 날짜 데이터를 대상으로 시간을 더한다.
     *
     * @param timeStamp date String
     * @param format    날짜 형식 {MMddyyyy}
     * @param hour      더할 시간
     * @return 시간이 추가된 {@code Date}를 반환한다.
     */
    public static Date addHour(String timeStamp, String format, int hour) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        try {
            // Returns null when timeStamp does not match format.
            cal.setTime(new SimpleDateFormat(format).parse(timeStamp));
            cal.add(Calendar.HOUR_OF_DAY, hour);
            return cal.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * String 날짜 데이터를 대상으로 시간을 더한다.
     *
     * @param time   timestamp
     * @param format 날짜 형식 {MMddyyyy}
     * @param hour   더할 시간
     * @return 시간이 추가된 {@code String}을 반환한다.
     */
    public static String changeHour(String time, String format, int hour) {
        // Without a time, the current moment rendered in UTC is used as the starting value.
        String BASE_TIME_ZONE = "UTC";
        TimeZone timeZone = TimeZone.getTimeZone(BASE_TIME_ZONE);
        Calendar cal = Calendar.getInstance(timeZone);

        DateFormat dateFormatter = new SimpleDateFormat(format);

        if (NXStringUtil.isNull(time)) {
            dateFormatter.setTimeZone(timeZone);
            String time2 = dateFormatter.format(cal.getTime());
            time = time2;
        }

        try {
            // Parse and format use the same formatter and zone, so only the hour shift changes the
            // text. A pattern without a date wraps: "23:00" with "HH:mm" and 2 hours gives
            // "01:00".
            cal.setTime(dateFormatter.parse(time));
            cal.add(Calendar.HOUR_OF_DAY, hour);
            return dateFormatter.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 현재 날짜를 원하는 패턴으로 변환해 반환한다.
     *
     * @param outputPattern 날짜 패턴
     * @return 변환된 날짜 문자열을 반환한다.
     */
    public static String getCurrentTimeFormat(String outputPattern) {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat output = new SimpleDateFormat(outputPattern);
        return output.format(date);
    }

    /**
     * 현재 날짜를 지정된 TimeZone패턴으로 변환해 반환한다.
     *
     * @param outputPattern 날짜 패턴
     * @param timeZone      {@code TimeZone}
     * @return 변환된 날짜 문자열을 반환한다.
     */
    public static String getCurrentTimeWithTimeZoneFormat(String outputPattern, String timeZone) {
        Date date = new Date();

        //"KST" 한국표준시
        TimeZone tz = TimeZone.getTimeZone(timeZone);

        DateFormat output = new SimpleDateFormat(outputPattern);
        output.setTimeZone(tz);

        return output.format(date);
    }

    /**
     * 시스템의 시간대 정보를 GMT값으로 체크해 어느 시간대인지 확인함.
     *
     * @return GMT Offset값을 반환한다. (String)
     */
    public static String getCurrentTimeZoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        // The raw offset ignores daylight saving time.
        int offset = timeZone.getRawOffset();

        // Integer division drops partial hours, so +5:30 gives "5" and -3:30 gives "-3".
        String TIME_OFFSET = String.valueOf(offset / (60 * 60 * 1000));

        return TIME_OFFSET;
    }

    /**
     * 오늘날짜를 원하는 패턴의 문자열로 가져오는 함수
     *
     * @param inputPattern 원하는 패턴 ex) "yyyy.MM.dd" 등
     * @return inputPattern 형식으로 변환된 오늘날짜 정보
     */
    public static String getTodayDateString(String inputPattern) {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(inputPattern);
        String todayStr = dateFormat.format(date);
        return todayStr;
    }
}

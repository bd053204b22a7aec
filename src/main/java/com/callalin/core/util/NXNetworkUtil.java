package com.callalin.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

/**
 * Error results of the postman and the texts shown for network errors.
 */
public class NXNetworkUtil {

    /**
     * An instance of the request's result class (NXToyResult when it has none or cannot be made)
     * carrying the error.
     */
    @NonNull
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail,
                                              @Nullable Class<? extends NXToyResult> resultClass) {
        NXToyResult result = null;
        if (resultClass != null) {
            try {
                result = resultClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                ToyLog.d("Failed to create " + resultClass.getName() + ". message is " + e.getMessage());
            }
        }
        if (result == null) {
            result = new NXToyResult();
        }
        result.errorCode = errorCode;
        result.errorText = errorText;
        result.errorDetail = errorDetail;
        return result;
    }

    /**
     * Replaces the error text with the one shown to users in the locale, where the code has one.
     */
    public static void convertLocalizedText(@Nullable String locale, @Nullable NXToyResult result) {
        if (result == null) {
            return;
        }
        String text = getErrorText(locale, result.errorCode);
        if (text != null) {
            result.errorText = text;
        }
    }

    /**
     * The user-facing text of a network or server error code in the locale ("ko..." is Korean,
     * anything else English); null for other codes.
     */
    @Nullable
    public static String getErrorText(@Nullable String locale, int errorCode) {
        boolean korean = locale != null && locale.toLowerCase().startsWith("ko");
        NXToyErrorCode code = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode);
        if (code.value != errorCode) {
            return null;
        }
        switch (code) {
            case INVALID_NETWORK:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
                return korean ? "네트워크 연결을 확인해 주세요." : "Please check your network connection.";
            case NETWORK_TIMEOUT:
                return korean ? "네트워크 응답 시간이 초과되었습니다." : "The network timed out.";
            case TOYSERVER_INTERNAL_SERVER_ERROR:
                return korean ? "서버에 일시적인 문제가 발생했습니다." : "A temporary server error occurred.";
            case PARSE_ERR1:
            case PARSE_ERR3:
            case PARSE_ERR5:
            case INVALID_ARGS:
            case UNKNOWN_ERROR:
                return korean ? "일시적인 오류가 발생했습니다." : "A temporary error occurred.";
            default:
                return null;
        }
    }
}

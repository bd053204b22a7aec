/*
 * Turns a JSON response from the patch service into a status plus one of two outcomes: an Error
 * built from the nested error object, or the transaction id, API version and the whole payload.
 * Missing or mistyped fields fall back to defaults (0, false, empty string or null). The small
 * static helpers log JSON errors instead of throwing, so construction never fails on malformed
 * content.
 */
package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 *
 * NXNetwork 에서의 Body 응답을 처리하기 위한 class 입니다.
 *
 */
class NXResponse
{
    private final static String NXResponseKeyApiVersion = "api_version";
    private final static String NXResponseKeyAppId = "market_game_id";
    private final static String NXResponseKeyError = "error";
    private final static String NXResponseKeyErrorCode = "code";
    private final static String NXResponseKeyErrorMessage = "message";
    private final static String NXResponseKeyErrorType = "type";
    private final static String NXResponseKeyErrorTransient = "is_transient";
    private final static String NXResponseKeyStatus = "status";
    private final static String NXResponseKeyTransactionId = "id";

    /**
     * For non-null input, exactly one of _error and _data is set; for null input both stay null
     * and the status stays 0.
     */
    private Error _error;
    private String _apiVersion;
    private String _id;
    private int _status;
    private JSONObject _data;

    NXResponse(Context context, JSONObject data) {
        if (data != null) {
            // Status is read whether or not an error is present; without the key it stays 0.
            if (data.has(NXResponseKeyStatus)) {
                _status = getInt(data, NXResponseKeyStatus);
            }

            // An error key marks failure and the rest of the body is ignored, so getData, getId
            // and getApiVersion return null. For example, {"error":{"code":5}} gives code 5, empty
            // type and message, and isTransient false.
            if (data.has(NXResponseKeyError)) {
                _error = new Error(getJSONObject(data, NXResponseKeyError));
            } else {
                // A missing id or api_version becomes an empty string, not null.
                _id = getString(data, NXResponseKeyTransactionId);
                _apiVersion = getString(data, NXResponseKeyApiVersion);
                _data = data;
            }
        }
    }

    String getApiVersion() {
        return _apiVersion;
    }

    JSONObject getData() {
        return _data;
    }

    /**
     * @hide
     *
     * 에러 코드를 가지고 있을 객체
     *
     */
    static class Error
    {
        private String _type;
        private int _code;
        private String _message;
        private boolean _transient;

        /**
         * If the nested error is absent or is not an object, data is null here. The Error then
         * keeps code 0, a null type and message, and false, unlike the empty strings given for
         * missing keys.
         */
        Error(JSONObject data) {
            if (data != null) {
                _code = getInt(data, NXResponseKeyErrorCode);
                _type = getString(data, NXResponseKeyErrorType);
                _message = getString(data, NXResponseKeyErrorMessage);
                _transient = getBoolean(data, NXResponseKeyErrorTransient, false);
            }
        }

        int getCode() {
            return _code;
        }

        String getMessage() {
            return _message;
        }

        String getType() {
            return _type;
        }

        boolean isTransient() {
            return _transient;
        }

        @Override
        public String toString() {
            // For example: "Error Code : 5, Type : , Message : , isTransient : false".
            StringBuilder sb = new StringBuilder();

            sb.append("Error Code : ");
            sb.append(_code);
            sb.append(", Type : ");
            sb.append(_type);
            sb.append(", Message : ");
            sb.append(_message);
            sb.append(", isTransient : ");
            sb.append(_transient);

            return sb.toString();
        }
    }

    Error getError() {
        return _error;
    }

    String getId() {
        return _id;
    }

    int getStatus() {
        return _status;
    }

    /**
     * Returns defaultValue when the key is absent or its value cannot be read as a boolean; the
     * second case also logs the exception.
     */
    private static boolean getBoolean(JSONObject data, String key, boolean defaultValue) {
        boolean value = defaultValue;

        if (data.has(key)) {
            try {
                value = data.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Missing or unreadable ints read as 0, which is why a response with no status reports 0.
     */
    private static int getInt(JSONObject data, String key) {
        return getInt(data, key, 0);
    }

    private static int getInt(JSONObject data, String key, int defaultValue) {
        int value = defaultValue;

        if (data.has(key)) {
            try {
                value = data.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Returns null when the key is absent or its value is not a JSON object.
     */
    private static JSONObject getJSONObject(JSONObject data, String key) {
        JSONObject obj = null;

        if (data.has(key)) {
            try {
                obj = data.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    private static String getString(JSONObject data, String key) {
        return getString(data, key, "");
    }

    /**
     * optString returns defaultValue when the key is missing instead of throwing.
     */
    private static String getString(JSONObject data, String key, String defaultValue) {
        return data.optString(key, defaultValue);
    }
}

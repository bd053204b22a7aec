/*
 * Lists logout failures, each with a numeric code and a message taken either from a string
 * resource, resolved against the caller's Context, or from a literal string.
 */
package com.callalin.platform.ui.auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.callalin.platform.ui.R;

/**
 * 로그아웃 요청 결과 오류 및 메시지를 정의한다.
 */
public enum LogoutError {
    /** 로그아웃을 취소 했을 때 발생되는 오류 */
    SIGN_OUT_USER_CANCELED(10100, R.string.npres_logout_cancel_message);

    public final int code;

    @StringRes
    private final int messageResourceId;
    private final String message;

    LogoutError(int code, @StringRes int messageResourceId) {
        this.code = code;
        this.messageResourceId = messageResourceId;
        this.message = "";
    }

    LogoutError(int code, @NonNull String message) {
        this.code = code;
        // -1 marks the literal-string form; getMessage tests for it to choose between the literal
        // and a resource lookup.
        this.messageResourceId = -1;
        this.message = message;
    }

    @NonNull
    public String getMessage(@NonNull Context context) {
        if (messageResourceId == -1) {
            return message;
        } else {
            return context.getString(messageResourceId);
        }
    }
}

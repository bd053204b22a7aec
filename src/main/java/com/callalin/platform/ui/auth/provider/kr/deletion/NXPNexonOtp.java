package com.callalin.platform.ui.auth.provider.kr.deletion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.Map;

/**
 * {@link NXPNexonOtp}
 * * <li> Nexon OTP 값을 입력받는 페이지를 표시할 수 있습니다.
 * * <li> OTP 값이 성공적으로 받아졌을 때의 결과를 받을 수 있습니다.
 * * <li> OTP 페이지가 닫혔을 때 실패 결과를 받을 수 있습니다.
 * <li> {@link com.callalin.platform.ui.web.NUIWebDialog} 을 이용합니다.
 */
public class NXPNexonOtp {

    public interface OtpCallback {
        void onComplete(@NonNull NXPNexonOtpAuthenticationResult NXPNexonOtpAuthenticationResult);

        void onFailure(int errCode);
    }

    private static final String TAG = "NXPNexonOtp";

    @Nullable
    private OtpCallback callback;

    @Nullable
    private NUIWebDialog otpWebDialog;
    @Nullable
    private Activity activity;

    /**
     * Notifies the OTP page when the process is paused or resumed.
     */
    private final NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onResume() {
            // The field is read once into a local, so the null check and the call use the same
            // dialog even if dismissDialog clears the field in between.
            final NUIWebDialog otpWebDialog = NXPNexonOtp.this.otpWebDialog;
            if (otpWebDialog != null) {
                otpWebDialog.evaluateJavascript("javascript:resume()");
            }
        }

        @Override
        public void onPause() {
            final NUIWebDialog otpWebDialog = NXPNexonOtp.this.otpWebDialog;
            if (otpWebDialog != null) {
                otpWebDialog.evaluateJavascript("javascript:pause()");
            }
        }
    };

    /**
     * NexonOTP 로부터 받을 Scheme 에 대한 동작을 구성합니다.
     *
     * @param otpUrlString Nexon OTP 인증을 진행할 URL.
     *
     * @return Scheme 값을 받을 {@link NUIWebInfo}
     */
    private NUIWebInfo createWebInfo(@NonNull String otpUrlString) {
        final NUIWebInfo webInfo = new NUIWebInfo(otpUrlString);
        // All of token, reqType and callBack must be non-empty, or the result is reported as a
        // scheme parsing failure.
        webInfo.addSchemeAction("nexonotp://success", (url, schemeData) -> {
            Map<String, String> schemeMap = NXStringUtil.parseQueryString(schemeData);
            String token = schemeMap.get("token");
            String reqType = schemeMap.get("reqType");
            String callBack = schemeMap.get("callBack");
            if (!NXStringUtil.isNullOrEmpty(token)
                    && !NXStringUtil.isNullOrEmpty(reqType)
                    && !NXStringUtil.isNullOrEmpty(callBack)) {
                dispatchCompletionResult(new NXPNexonOtpAuthenticationResult(token, reqType, callBack));
            } else {
                ToyLog.e("failed to Nexon OTP authentication. schemeData:" + schemeData);
                dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode());
            }
        });
        // A missing or non-numeric code, such as "abc", is reported as a scheme parsing failure
        // rather than passed through.
        webInfo.addSchemeAction("nexonotp://failure", (url, schemeData) -> {
            Map<String, String> schemeMap = NXStringUtil.parseQueryString(schemeData);
            String errCode = schemeMap.get("code");
            if (!NXStringUtil.isNullOrEmpty(errCode)) {
                try {
                    dispatchFailureResult(Integer.parseInt(errCode));
                } catch (NumberFormatException e) {
                    ToyLog.e("failed to Nexon OTP authentication. NumberFormatException:" + e);
                    dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode());
                }
            } else {
                ToyLog.e("failed to Nexon OTP authentication. schemeData :" + schemeData);
                dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode());
            }
        });
        // startActivity must run before dispatchFailureResult, because dismissDialog nulls
        // activity.
        webInfo.addSchemeAction("https://security.callalin.com/nexonotp/serialcodechange.aspx", (url, schemeData) -> {
            // 시리얼 코드 변경 페이지는 외부에서 열고, 인증은 실패로 처리합니다.
            Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(deepLinkIntent);
            dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode());
        });
        return webInfo;
    }

    /**
     * {@link NXPProcessLifecycleCallbackManager} 에 등록한 {@link #processLifecycleObserver} 를 제거합니다.
     * otpWebDialog 를 제거합니다.
     */
    private void dismissDialog() {
        // Fields are nulled before dismiss() is called, so a re-entrant call through the close
        // listener sees no dialog and skips a second dismiss. Removing the observer stops further
        // pause() and resume() calls into the page.
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(processLifecycleObserver);
        NUIDialogBase lastWebActivity;
        lastWebActivity = otpWebDialog;
        otpWebDialog = null;
        activity = null;
        if (lastWebActivity != null) {
            lastWebActivity.dismiss();
        }
    }

    /**
     * callback 에 출력 결과를 할당합니다.
     * 데이터를 포함한 결과를 반환합니다.
     *
     * @param NXPNexonOtpAuthenticationResult NexonOTP authentication의 결과 값.
     */
    private void dispatchCompletionResult(@NonNull NXPNexonOtpAuthenticationResult NXPNexonOtpAuthenticationResult) {
        // The callback is cleared before it is invoked, so only the first result of a session
        // reaches it; any later dispatch finds it null and only runs dismissDialog.
        OtpCallback lastCallback;
        lastCallback = callback;
        callback = null;
        if (lastCallback != null) {
            lastCallback.onComplete(NXPNexonOtpAuthenticationResult);
        }
        dismissDialog();
    }

    /**
     * callback 에 출력 결과를 할당합니다.
     * 결과값은 errCode 을 반환합니다.
     *
     * @param errCode 실패 결과 값의 에러 코드.
     */
    private void dispatchFailureResult(int errCode) {
        // As with completion, only the first result is delivered. A close after success or failure
        // reaches here with a null callback.
        OtpCallback lastCallback;
        lastCallback = callback;
        callback = null;
        if (lastCallback != null) {
            lastCallback.onFailure(errCode);
        }
        dismissDialog();
    }

    /**
     * Nexon OTP 인증을 수행합니다.
     *
     * @param activity 유져에게 보여줄 액티비티.
     * @param otpUrlString Nexon OTP 인증을 진행할 URL.
     * @param callback 결과값을 반환할 callback 핸들러.
     */
    public void authenticateWithOtp(@NonNull Activity activity, @NonNull String otpUrlString, OtpCallback callback) {
        ToyLog.d("otpUrlString:" + otpUrlString);
        // Callback and activity are set before the dialog is built, because the scheme actions and
        // close listener read them.
        this.callback = callback;
        this.activity = activity;

        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);

        otpWebDialog = NUIWebDialog.newInstance(
                activity,
                createWebInfo(otpUrlString),
                true
        );
        // Closing the dialog without a scheme result counts as a user cancel.
        otpWebDialog.setCloseListener((somethingIsOpened, reason) -> {
            dispatchFailureResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode());
            return null;
        });
        otpWebDialog.showDialog(activity, TAG);
    }
}

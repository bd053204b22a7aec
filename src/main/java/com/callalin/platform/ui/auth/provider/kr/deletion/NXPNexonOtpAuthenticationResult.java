package com.callalin.platform.ui.auth.provider.kr.deletion;

/**
 * The Callalin OTP page's answer: the encrypted auth token, the request type and the page's callback
 * function to answer.
 */
public class NXPNexonOtpAuthenticationResult {
    public final String token;
    public final String requestType;
    public final String callbackFunctionName;

    public NXPNexonOtpAuthenticationResult(String token, String requestType, String callbackFunctionName) {
        this.token = token;
        this.requestType = requestType;
        this.callbackFunctionName = callbackFunctionName;
    }
}

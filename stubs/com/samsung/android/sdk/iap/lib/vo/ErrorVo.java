// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib.vo): the outcome of a call (0: none).
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String errorString;
    private final String errorDetailsString;

    public ErrorVo(int errorCode, String errorString, String errorDetailsString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
        this.errorDetailsString = errorDetailsString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getErrorDetailsString() {
        return errorDetailsString;
    }

    public String dump() {
        return "ErrorCode: " + errorCode + ", ErrorString: " + errorString + ", ErrorDetailsString: " + errorDetailsString;
    }
}

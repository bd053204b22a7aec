package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

/**
 * The script interface the InSign identity verification page calls with its result: the
 * encrypted transaction id on success, or an error code with its messages.
 */
public class NUIInsignIdentityVerificationInterface implements NUIWebJavascriptInterface {

    private static final String NAME = "InsignIdentityVerification";

    public interface InsignIdentityVerificationInterfaceCallback {
        void onFail(int errorCode, String errorDetailMessage, String errorMessage);

        void onSuccess(String encryptedTransactionId);
    }

    private final NUIWebDialog webDialog;
    private final InsignIdentityVerificationInterfaceCallback callback;

    public NUIInsignIdentityVerificationInterface(@NonNull Activity activity, @NonNull NUIWebDialog webDialog, @NonNull InsignIdentityVerificationInterfaceCallback callback) {
        this.webDialog = webDialog;
        this.callback = callback;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @JavascriptInterface
    public void onSuccess(String encryptedTransactionId) {
        ToyLog.d("[InSign] identity verification succeeded");
        callback.onSuccess(encryptedTransactionId);
    }

    @JavascriptInterface
    public void onFail(int errorCode, String errorDetailMessage, String errorMessage) {
        ToyLog.d("[InSign] identity verification failed: " + errorCode);
        callback.onFail(errorCode, errorDetailMessage, errorMessage);
    }
}

package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Result of a provider call: code 0 (AuthErrorCode.Success) on success, the provider's values in
 * the bundle (KEY_ID, KEY_ACCESSTOKEN...).
 */
public interface NPAuthListener {
    void onResult(int code, String message, Bundle result);
}

/*
 * Runs one sign-in by opening NUIJppcPasskeyCallbackActivity with a login URL and mapping its
 * activity result to an NPAuthListener. signIn registers a result callback under request code
 * 50433 and then starts the activity. The callback turns result code 200 with data into a success
 * bundle holding the member serial. A browser-not-found code becomes its own error, and every
 * other result becomes a login-cancel error. invokeResult passes on at most one result for each
 * instance.
 */
package com.callalin.platform.ui.auth.provider.jp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

public class NXPNexonJapanOAuth {
    private static final int REQUEST_CODE_NJ_OAUTH = 50433;
    /**
     * Built when the instance is created from the configured server URL plus "/signin"; signIn
     * then appends the package, e.g. package com.example.app gives
     * "<server>/signin?packageName=com.example.app".
     */
    private final String URL_LOGIN_BASE = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan) + "/signin";


    /**
     * Guards the read-and-clear of resultListener so two results cannot both reach the listener.
     */
    private final Object lockObject = new Object();

    private NPAuthListener resultListener;

    private final Context localizedContext;

    NXPNexonJapanOAuth(Context context, NPAuthListener listener) {
        resultListener = listener;

        localizedContext = NUILocaleManager.localizedContext(context);
    }

    /**
     * The listener is taken and cleared under the lock, so any later call finds null and is
     * dropped; the listener itself runs while the lock is held.
     */
    private void invokeResult(int code, String message, Bundle extra) {
        synchronized(lockObject) {
            NPAuthListener listener = resultListener;
            resultListener = null;

            if (listener != null) {
                listener.onResult(code, message, extra);
            }
        }
    }

    public void signIn(Activity activity) {
        String loginUrl = URL_LOGIN_BASE + "?packageName=" + activity.getPackageName();
        ToyLog.dd("NXPNexonJapanOAuth signIn(), url: " + loginUrl);

        // The callback is registered before the activity starts so that the result for this
        // request code has a handler when it comes back.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_NJ_OAUTH, (requestCode, resultCode, data) -> {

            if (resultCode == 200 && data != null) {
                // memberSn is null if the extra is missing, and it is still reported as success.
                String memberSn = data.getStringExtra("keyMemberSN");

                Bundle bundle = new Bundle();
                bundle.putString("KEY_ID", memberSn);
                bundle.putString("KEY_ACCESSTOKEN", "");

                NXPNexonJapanOAuth.this.invokeResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            } else {
                // 아래의 에러는 Chrome Custom Tabs를 지원하지 않을 경우 발생.
                if(resultCode == NXToyErrorCode.CUSTOM_TABS_SUPPORT_NOT_FOUND.getCode()) {
                    NXPNexonJapanOAuth.this.invokeResult(NXToyErrorCode.CUSTOM_TABS_SUPPORT_NOT_FOUND.getCode(), localizedContext.getString(R.string.npres_url_call_settings_browser_not_found), null);
                } else {
                    // Every other outcome, including code 200 with null data, is reported as the
                    // fixed code 90201 with the localized login-cancel message.
                    NXPNexonJapanOAuth.this.invokeResult(90201, localizedContext.getString(R.string.npres_logincancel), null);
                }
            }
        });

        Intent intent = new Intent(activity, NUIJppcPasskeyCallbackActivity.class);
        intent.putExtra("keyPasskeyUrl", loginUrl);
        activity.startActivityForResult(intent, REQUEST_CODE_NJ_OAUTH);
    }
}

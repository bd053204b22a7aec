/*
 * Click handler for the connect popup that reports a cancel to the captured listener, using
 * KAKAO_LOGIN_CANCELED and a localized canceled-connect message.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.toy.listener.NPListener;

class NXPKakaoSocialManager$3 extends NUIClickListener {
    final NXPKakaoSocialManager this$0;
    final Activity val$activity;
    final NPListener val$listener;

    /**
     * Stores the manager, listener and activity for later use. The activity is kept only to reach
     * its application context when the click arrives.
     */
    NXPKakaoSocialManager$3(NXPKakaoSocialManager manager, NPListener listener, Activity activity) {
        this.this$0 = manager;
        this.val$listener = listener;
        this.val$activity = activity;
    }

    @Override
    protected void onSwallowClick(@NonNull View v) {
        // The text is looked up through NUILocaleManager.localizedContext on the application
        // context, not directly from the activity.
        this.val$listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), NUILocaleManager.localizedContext(this.val$activity.getApplicationContext()).getString(R.string.npres_kakao_connect_canceled)));
    }
}

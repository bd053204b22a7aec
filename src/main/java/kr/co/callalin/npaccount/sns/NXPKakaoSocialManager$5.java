/*
 * Click handler for the disconnect popup that reports a cancel to the captured listener, using
 * KAKAO_LOGOUT_CANCELED and a localized canceled-disconnect message.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.toy.listener.NPListener;

class NXPKakaoSocialManager$5 extends NUIClickListener {
    final NXPKakaoSocialManager this$0;
    final Activity val$activity;
    final NPListener val$listener;

    NXPKakaoSocialManager$5(NXPKakaoSocialManager manager, NPListener listener, Activity activity) {
        this.this$0 = manager;
        this.val$listener = listener;
        this.val$activity = activity;
    }

    @Override
    protected void onSwallowClick(@NonNull View v) {
        // This uses the four-argument NXToyResult, which adds an empty third value and the
        // DisconnectKakao tag value. The connect cancel handlers pass only a code and a message.
        this.val$listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGOUT_CANCELED.getCode(), NUILocaleManager.localizedContext(this.val$activity.getApplicationContext()).getString(R.string.npres_kakao_disconnect_canceled), "", NXToyRequestTag.DisconnectKakao.getValue()));
    }
}

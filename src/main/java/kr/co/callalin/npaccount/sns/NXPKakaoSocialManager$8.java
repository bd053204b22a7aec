/*
 * Click handler for the nickname agreement popup that sends KAKAO_NICKNAME_AGREEMENT_CANCELED to
 * an NPAuthListener.
 */
package kr.co.callalin.npaccount.sns;

import android.view.View;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.android.sns.NPAuthListener;

class NXPKakaoSocialManager$8 extends NUIClickListener {
    final NXPKakaoSocialManager this$0;
    final NPAuthListener val$listener;

    NXPKakaoSocialManager$8(NXPKakaoSocialManager manager, NPAuthListener listener) {
        this.this$0 = manager;
        this.val$listener = listener;
    }

    @Override
    protected void onSwallowClick(@NonNull View v) {
        // It passes an empty message and null as the third argument, and records nothing with the
        // provider.
        this.val$listener.onResult(NXToyErrorCode.KAKAO_NICKNAME_AGREEMENT_CANCELED.getCode(), "", null);
    }
}

/*
 * Click handler for the nickname agreement popup. It records the agreement with the Kakao provider
 * for the captured guid and player ID, then reports SUCCESS.
 */
package kr.co.callalin.npaccount.sns;

import android.view.View;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.android.sns.NPAuthListener;

class NXPKakaoSocialManager$9 extends NUIClickListener {
    final NXPKakaoSocialManager this$0;
    final NPAuthListener val$listener;
    final NXPKakao val$kakaoProvider;
    final String val$playerId;
    final String val$guid;

    /**
     * The arguments come in the order provider, guid, playerId, listener, which differs from the
     * order in which the fields are declared.
     */
    NXPKakaoSocialManager$9(NXPKakaoSocialManager manager, NXPKakao kakaoProvider, String guid, String playerId, NPAuthListener listener) {
        this.this$0 = manager;
        this.val$kakaoProvider = kakaoProvider;
        this.val$guid = guid;
        this.val$playerId = playerId;
        this.val$listener = listener;
    }

    @Override
    protected void onSwallowClick(@NonNull View v) {
        // The agreement is stored before the listener hears SUCCESS. The matching cancel handler
        // reports its code without storing anything.
        this.val$kakaoProvider.setNicknameUsageAgreed(this.val$guid, this.val$playerId);
        this.val$listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
    }
}

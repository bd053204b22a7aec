/*
 * Click handler that reports SUCCESS with an empty message to the captured listener.
 */
package kr.co.callalin.npaccount.sns;

import android.view.View;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.toy.listener.NPListener;

class NXPKakaoSocialManager$7 extends NUIClickListener {
    final NXPKakaoSocialManager this$0;
    final NPListener val$listener;

    NXPKakaoSocialManager$7(NXPKakaoSocialManager manager, NPListener listener) {
        this.this$0 = manager;
        this.val$listener = listener;
    }

    @Override
    protected void onSwallowClick(@NonNull View v) {
        // The result uses the two-argument form, so it carries no request tag.
        this.val$listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
    }
}

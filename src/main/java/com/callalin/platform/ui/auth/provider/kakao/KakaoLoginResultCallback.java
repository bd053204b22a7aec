/*
 * Routes the SDK's login result to onLoginKakaoResult on the captured NXPKakao instance, passing
 * along the NPAuthListener supplied when the callback was created.
 */
package com.callalin.platform.ui.auth.provider.kakao;

import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoLoginResultCallback implements KGResultCallback {

    public final NXPKakao nxpKakao;
    public final NPAuthListener listener;

    public KakaoLoginResultCallback(NXPKakao nxpKakao, NPAuthListener listener) {
        this.nxpKakao = nxpKakao;
        this.listener = listener;
    }

    /** The SDK's login result. */
    @Override
    public void onResult(KGResult result) {
        nxpKakao.onLoginKakaoResult(listener, result);
    }
}

/*
 * Forwards the SDK's logout result to NXPKakao.onLogoutResult together with the NPAuthListener
 * given at construction, so the static handler knows which caller to notify.
 */
package com.callalin.platform.ui.auth.provider.kakao;

import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoAuthResultCallback implements KGResultCallback {

    public final NPAuthListener listener;

    public KakaoAuthResultCallback(NPAuthListener listener) {
        this.listener = listener;
    }

    /** The SDK's logout result. */
    @Override
    public void onResult(KGResult result) {
        NXPKakao.onLogoutResult(listener, result);
    }
}

/*
 * Adapts the SDK's local-player refresh result to NXPKakao.onRefreshLocalPlayerResult, carrying
 * the NXPKakao instance, Context and NPAuthListener captured at construction into that one call.
 */
package com.callalin.platform.ui.auth.provider.kakao;

import android.content.Context;

import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoConnectResultCallback implements KGResultCallback {

    public final NXPKakao nxpKakao;
    public final Context context;
    public final NPAuthListener listener;

    public KakaoConnectResultCallback(NXPKakao nxpKakao, Context context, NPAuthListener listener) {
        this.nxpKakao = nxpKakao;
        this.context = context;
        this.listener = listener;
    }

    /** The SDK's refreshed local player. */
    @Override
    public void onResult(KGResult result) {
        nxpKakao.onRefreshLocalPlayerResult(context, listener, result);
    }
}

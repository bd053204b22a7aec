package com.callalin.platform.ui.auth.sns;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.google.NPGoogleGame;

/**
 * The game platform (Google Play Games) as the game and enterToy see it: connect, disconnect and
 * log out through the Play Games provider, with its answers as results.
 */
public class NXPGameCenterManager {
    private static final NXPGameCenterManager instance = new NXPGameCenterManager();

    private NXPGameCenterManager() {
    }

    public static NXPGameCenterManager getInstance() {
        return instance;
    }

    public void connect(@NonNull Activity activity, @Nullable NXToyRequestListener listener) {
        NPGoogleGame provider = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (provider == null) {
            answerNotSupported(listener);
            return;
        }
        provider.login(activity, (code, message, data) -> answer(listener, code, message));
    }

    public void disconnect(@NonNull Activity activity, @Nullable NXToyRequestListener listener) {
        NPGoogleGame provider = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (provider == null) {
            answerNotSupported(listener);
            return;
        }
        provider.disconnect((code, message, data) -> answer(listener, code, message));
    }

    public void logout(@Nullable NXToyRequestListener listener) {
        NPGoogleGame provider = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (provider == null) {
            answerNotSupported(listener);
            return;
        }
        provider.logout(null, (code, message, data) -> answer(listener, code, message));
    }

    public boolean isEnabled() {
        NPGoogleGame provider = NXPProviderManager.getInstance().getGoogleGameProvider();
        return provider != null && provider.isConnected();
    }

    private static void answerNotSupported(@Nullable NXToyRequestListener listener) {
        answer(listener, 90200, NPGoogleGame.STR_GOOGLEGAME_NOT_SUPPORTED);
    }

    private static void answer(@Nullable NXToyRequestListener listener, int code, String message) {
        if (listener != null) {
            listener.onComplete(new NXToyResult(code, message, ""));
        }
    }
}

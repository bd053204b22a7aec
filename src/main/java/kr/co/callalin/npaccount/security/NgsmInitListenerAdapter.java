package kr.co.callalin.npaccount.security;

import com.callalin.ngsm.Ngsm;

import callbacks.VideoStream;

/**
 * Holds the callback passed to ngsmInit for the init result.
 */
public final class NgsmInitListenerAdapter implements Ngsm.OnInitListener {
    public final VideoStream callback;

    public NgsmInitListenerAdapter(VideoStream callback) {
        this.callback = callback;
    }
}

package kr.co.callalin.npaccount.security;

import com.callalin.ngsm.Ngsm;

import callbacks.VideoStream;

/**
 * Holds the callback passed to ngsmRun for the run result.
 */
public final class NgsmRunListenerAdapter implements Ngsm.OnRunListener {
    public final VideoStream callback;

    public NgsmRunListenerAdapter(VideoStream callback) {
        this.callback = callback;
    }
}

// Stand-in for WebRTC (org.webrtc): an EGL context holder; there is no GL here.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    Context getEglBaseContext();

    void release();

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {};
            @Override public Context getEglBaseContext() { return context; }
            @Override public void release() {}
        };
    }
}

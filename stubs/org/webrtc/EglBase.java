// Stand-in for WebRTC's org.webrtc.EglBase (the native WebRTC library is not served): no EGL
// context is made; the context is a token handed to renderers and texture helpers.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}

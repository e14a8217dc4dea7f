// Stand-in for WebRTC's org.webrtc.RendererCommon (the native WebRTC library is not served).
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}

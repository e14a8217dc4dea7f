// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (the native WebRTC library is not served):
// no texture is made; capturers deliver their frames on their own.
package org.webrtc;

public class SurfaceTextureHelper {
    private SurfaceTextureHelper() {
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}

// Stand-in for WebRTC's org.webrtc.EglRenderer (the native WebRTC library is not served): only
// the frame listener interface that the plug-in implements.
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}

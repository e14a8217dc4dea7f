// Stand-in for WebRTC's org.webrtc.RefCounted (the native WebRTC library is not served).
package org.webrtc;

public interface RefCounted {
    void retain();

    void release();
}

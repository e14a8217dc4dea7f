// Stand-in for WebRTC's org.webrtc.AudioSource (the native WebRTC library is not served): made by
// PeerConnectionFactory.createAudioSource; no audio flows through the stand-in.
package org.webrtc;

public class AudioSource extends MediaSource {
    AudioSource() {
    }
}

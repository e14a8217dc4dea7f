// Stand-in for WebRTC's org.webrtc.AudioTrack (the native WebRTC library is not served): no audio
// flows; the volume is kept so that it can be read back.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    private volatile double volume = 1.0;

    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }

    /** Stand-in extra: the remote track of a peer connection or an SFU consumer. */
    public static AudioTrack remote(String id) {
        return new AudioTrack(id);
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    /** Stand-in extra, for tests. */
    public double getVolume() {
        return volume;
    }
}

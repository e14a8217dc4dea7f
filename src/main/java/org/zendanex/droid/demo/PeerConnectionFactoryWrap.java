package org.zendanex.droid.demo;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioManager;
import android.util.Log;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

/**
 * The factory, the local audio and the cast video source shared by every peer of a
 * TeamPeerConnectionClientWrap. The device's audio is set through AudioManager.
 */
public class PeerConnectionFactoryWrap {
    private static final String TAG = "PCFactoryWrap";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";

    /**
     * The cast source. TextureThread feeds it the frames of TouPing.toupinID, and every peer's
     * video track is made on it. It is null until a factory is created and after release.
     */
    public static VideoSource videoSource;

    private final EglBase eglBase;
    private final AudioManager audioManager;
    PeerConnectionFactory factory;
    private AudioSource audioSource;
    /**
     * One local audio track, added to each peer's connection.
     */
    AudioTrack localAudioTrack;

    public PeerConnectionFactoryWrap(Context appContext, EglBase eglBase, TeamPeerConnectionClient.PeerConnectionParameters peerConnectionParameters) {
        this.eglBase = eglBase;
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        factory = PeerConnectionFactory.builder().setOptions(options).createPeerConnectionFactory();
        videoSource = factory.createVideoSource(false);
        audioSource = factory.createAudioSource(new MediaConstraints());
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        Log.d(TAG, "createPeerConnectionFactory");
    }

    public void setMicrophoneMute(boolean mute) {
        audioManager.setMicrophoneMute(mute);
    }

    /**
     * Mutes the call stream that the peers' audio plays on.
     */
    public void setSpeakerMute(boolean mute) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

    public void setVolumeConstant(int volumeConstant) {
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volumeConstant, 0);
    }

    public void setAudioRecordCallback(AudioDeviceCallback callback) {
        audioManager.registerAudioDeviceCallback(callback, null);
    }

    /**
     * Called once every peer is closed: disposes the local media and the factory.
     */
    public void release() {
        if (localAudioTrack != null) {
            localAudioTrack.dispose();
            localAudioTrack = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        eglBase.release();
        Log.d(TAG, "release");
    }
}

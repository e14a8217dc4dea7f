package org.zendanex.droid.demo;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes call audio between the loudspeaker and the earpiece or headset, and sets the call
 * volume. One instance, set up by UnityActivity.onCreate through init.
 */
public class PlayerManager {
    private static PlayerManager playerManager;
    private AudioManager audioManager;

    public static synchronized PlayerManager getManager() {
        if (playerManager == null) {
            playerManager = new PlayerManager();
        }
        return playerManager;
    }

    public void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void changeToSpeakerMode() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    public void changeToHeadsetMode() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Sets the voice call stream to volume, an index from 0 to that stream's maximum.
     */
    public void setVolume(Context context, int volume) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
    }
}

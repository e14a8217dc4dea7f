/*
 * Holds the observable state that the room screen binds to. The boolean switches start false, the
 * invitation link starts empty (null), and the connection state starts at NEW. The two looping
 * animations are built once in the constructor, and every getter call hands out those same
 * instances.
 */
package org.zendanex.droid.demo.vm;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.databinding.ObservableField;

import org.zendanex.droid.lib.RoomClient;

/**
 * Props of the room screen (activity_room): the connection state, the room-wide switches and the
 * animations that run while connecting or restarting ICE.
 */
public class RoomProps {
    private final ObservableField<Boolean> audioOnly = new ObservableField<>(false);
    private final ObservableField<Boolean> audioOnlyInProgress = new ObservableField<>(false);
    private final ObservableField<Boolean> audioMuted = new ObservableField<>(false);
    private final ObservableField<Boolean> restartIceInProgress = new ObservableField<>(false);
    private final ObservableField<String> invitationLink = new ObservableField<>();
    /**
     * Starts at NEW rather than null, so a binding has a state to show before any update arrives.
     */
    private final ObservableField<RoomClient.ConnectionState> connectionState =
            new ObservableField<>(RoomClient.ConnectionState.NEW);
    private final Animation restartIceAnimation;
    private final Animation connectingAnimation;

    public RoomProps() {
        // A full turn a second while ICE restarts.
        restartIceAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        restartIceAnimation.setDuration(1000);
        // INFINITE repeats it until whoever starts it on a view cancels or clears it, because
        // nothing in this class stops it.
        restartIceAnimation.setRepeatCount(Animation.INFINITE);
        // The room state blinks while connecting.
        connectingAnimation = new AlphaAnimation(1f, 0.2f);
        connectingAnimation.setDuration(500);
        // REVERSE makes each repeat run the fade backwards, from 0.2 to 1. One full-to-dim-to-full
        // blink therefore takes 2 × 500 = 1000 ms.
        connectingAnimation.setRepeatMode(Animation.REVERSE);
        connectingAnimation.setRepeatCount(Animation.INFINITE);
    }

    public ObservableField<Boolean> getAudioOnly() {
        return audioOnly;
    }

    public ObservableField<Boolean> getAudioOnlyInProgress() {
        return audioOnlyInProgress;
    }

    public ObservableField<Boolean> getAudioMuted() {
        return audioMuted;
    }

    public ObservableField<Boolean> getRestartIceInProgress() {
        return restartIceInProgress;
    }

    public ObservableField<String> getInvitationLink() {
        return invitationLink;
    }

    public ObservableField<RoomClient.ConnectionState> getConnectionState() {
        return connectionState;
    }

    public Animation getRestartIceAnimation() {
        return restartIceAnimation;
    }

    public Animation getConnectingAnimation() {
        return connectingAnimation;
    }
}

/*
 * Static adapters that show room and device state on views, choosing a drawable, enabled flag,
 * visibility or animation from each value. They share one piece of state: a lazily created EGL
 * context, made under the class lock the first time render gets a track and then used by every
 * renderer. render also keeps per-view state in the renderer's tag, which holds the track it is
 * showing. That tag lets a later call with the same track do nothing, and lets a new or null track
 * detach the old one first.
 */
package org.zendanex.droid.demo;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;
import org.zendanex.droid.demo.vm.MeProps.DeviceState;
import org.zendanex.droid.lib.RoomClient;
import org.zendanex.droid.lib.model.DeviceInfo;

/**
 * The binding adapters of the room screen's layouts: each shows one value of the props on a view.
 */
public class BindingAdapters {
    /**
     * One EGL context shared by all tile renderers, made on the first track shown.
     */
    private static EglBase sEglBase;

    public static void roomState(ImageView view, RoomClient.ConnectionState state, Animation connectingAnimation) {
        // The connecting animation only starts here and the early return skips clearAnimation, so
        // it keeps running until a later state arrives. A null state matches none of the
        // comparisons and falls through to the room_new image.
        if (state == RoomClient.ConnectionState.CONNECTING) {
            view.setImageResource(R.drawable.room_connecting);
            if (connectingAnimation != null) {
                view.startAnimation(connectingAnimation);
            }
            return;
        }
        view.clearAnimation();
        if (state == RoomClient.ConnectionState.CONNECTED) {
            view.setImageResource(R.drawable.room_connected);
        } else if (state == RoomClient.ConnectionState.CLOSED) {
            view.setImageResource(R.drawable.room_closed);
        } else {
            view.setImageResource(R.drawable.room_new);
        }
    }

    public static void inviteLink(TextView view, String invitationLink) {
        view.setText(invitationLink);
        // A null or empty link both hide the view, so an unset link takes no space in the layout.
        view.setVisibility(TextUtils.isEmpty(invitationLink) ? View.GONE : View.VISIBLE);
    }

    /**
     * The audio-only switch: videos shown, hidden, or a switch under way (no clicks then).
     */
    public static void hideVideos(ImageView view, boolean audioOnly, boolean audioOnlyInProgress) {
        // The button is disabled while a switch is under way, so a second tap can't start another
        // before the first ends.
        view.setEnabled(!audioOnlyInProgress);
        if (audioOnlyInProgress) {
            view.setImageResource(R.drawable.videos_in_progress);
        } else {
            view.setImageResource(audioOnly ? R.drawable.videos_hidden : R.drawable.videos_shown);
        }
    }

    public static void audioMuted(ImageView view, boolean audioMuted) {
        view.setImageResource(audioMuted ? R.drawable.audio_muted : R.drawable.audio_on);
    }

    public static void restartIce(ImageView view, boolean restartIceInProgress, Animation restartIceAnimation) {
        // As with the room state, the animation runs only while in progress and is cleared once
        // the restart ends.
        view.setEnabled(!restartIceInProgress);
        if (restartIceInProgress) {
            view.setImageResource(R.drawable.restart_ice_in_progress);
            if (restartIceAnimation != null) {
                view.startAnimation(restartIceAnimation);
            }
        } else {
            view.setImageResource(R.drawable.restart_ice);
            view.clearAnimation();
        }
    }

    public static void deviceMicState(ImageView view, DeviceState state) {
        // Any state other than ON or OFF, a null state included, gets the unsupported icon;
        // deviceCamState and shareState follow the same rule.
        view.setImageResource(state == DeviceState.ON ? R.drawable.mic_on
                : state == DeviceState.OFF ? R.drawable.mic_off : R.drawable.mic_unsupported);
    }

    public static void deviceCamState(ImageView view, DeviceState state) {
        view.setImageResource(state == DeviceState.ON ? R.drawable.cam_on
                : state == DeviceState.OFF ? R.drawable.cam_off : R.drawable.cam_unsupported);
    }

    /**
     * Switching cameras is offered only while the camera is on.
     */
    public static void changeCamState(ImageView view, DeviceState state) {
        // Anything but ON, including OFF or unsupported, disables the button as well as greying
        // its icon.
        view.setEnabled(state == DeviceState.ON);
        view.setImageResource(state == DeviceState.ON ? R.drawable.change_cam_on : R.drawable.change_cam_off);
    }

    public static void shareState(ImageView view, DeviceState state) {
        view.setImageResource(state == DeviceState.ON ? R.drawable.share_on
                : state == DeviceState.OFF ? R.drawable.share_off : R.drawable.share_unsupported);
    }

    public static void deviceInfo(TextView view, DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            view.setText(null);
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(deviceInfo.getName() + " " + deviceInfo.getVersion());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The "video hidden" cover shows while there is no track.
     */
    public static void renderEmpty(View view, VideoTrack track) {
        // This is the inverse of render's visibility rule, so for the same track exactly one of
        // the cover and the renderer is visible.
        view.setVisibility(track == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Hands the track's frames to the renderer. The renderer's tag holds the track it shows, so a
     * new track replaces the old one's sink, and no track releases the renderer.
     */
    public static void render(SurfaceViewRenderer renderer, VideoTrack track) {
        // Visibility is set before the same-track check, so it still follows the track when the
        // call returns early below.
        renderer.setVisibility(track == null ? View.GONE : View.VISIBLE);
        Object shown = renderer.getTag();
        // The same track again, or null twice, changes nothing. Without this check the sink would
        // be added a second time and the renderer set up again.
        if (shown == track) {
            return;
        }
        // The old track stops feeding this renderer before release. Releasing returns the renderer
        // to its uninitialized state, so init below can run again for the new track.
        if (shown instanceof VideoTrack) {
            ((VideoTrack) shown).removeSink(renderer);
            renderer.release();
        }
        renderer.setTag(track);
        if (track != null) {
            // The class lock ensures two renderers getting their first track at once cannot each
            // create an EglBase.
            synchronized (BindingAdapters.class) {
                if (sEglBase == null) {
                    sEglBase = EglBase.create();
                }
            }
            // A null attribute list leaves the renderer on its default EGL config, with the shared
            // context.
            renderer.init(sEglBase.getEglBaseContext(), null);
            track.addSink(renderer);
        }
    }
}

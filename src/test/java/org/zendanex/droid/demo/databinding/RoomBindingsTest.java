/*
 * Checks the generated data-binding classes for the room screen, the local user's tile, a remote
 * peer's tile and the video tile against their observable props objects. Each test inflates a
 * binding, attaches a fresh props object and calls executePendingBindings, which applies pending
 * changes at once so views can be read straight away. It then changes several observable fields,
 * applies again and checks that the views follow. Drawables are compared by the resource id they
 * were created from, and text helpers report hidden views as null. The video test starts a real
 * WebRTC factory so that frames flow from a source through the bound track into the renderer.
 */
package org.zendanex.droid.demo.databinding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.JavaI420Buffer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.zendanex.droid.demo.R;
import org.zendanex.droid.demo.vm.MeProps;
import org.zendanex.droid.demo.vm.MeProps.DeviceState;
import org.zendanex.droid.demo.vm.PeerProps;
import org.zendanex.droid.demo.vm.RoomProps;
import org.zendanex.droid.lib.RoomClient.ConnectionState;
import org.zendanex.droid.lib.model.DeviceInfo;
import org.zendanex.droid.lib.model.Info;
import org.zendanex.droid.lib.model.Me;

@RunWith(RobolectricTestRunner.class)
public class RoomBindingsTest {
    /**
     * Inflates against the application context, so each binding gets the app's resources and
     * theme.
     */
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    private static int image(ImageView view) {
        // The drawable resource id the image was created from, read through the drawable's shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(TextView view) {
        // Null unless VISIBLE, so assertNull covers both GONE and INVISIBLE.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void roomShowsItsProps() {
        ActivityRoomBinding binding = ActivityRoomBinding.inflate(inflater);
        RoomProps props = new RoomProps();
        binding.setRoomProps(props);
        binding.executePendingBindings();
        // A fresh RoomProps is expected to show the new-room drawable and keep the invitation link
        // hidden.
        assertEquals(R.drawable.room_new, image(binding.roomState));
        assertNull(text(binding.invitationLink));

        props.getConnectionState().set(ConnectionState.CONNECTING);
        props.getInvitationLink().set("https://room/1");
        props.getAudioMuted().set(true);
        props.getRestartIceInProgress().set(true);
        // All four field changes are applied in one pass.
        binding.executePendingBindings();
        assertEquals(R.drawable.room_connecting, image(binding.roomState));
        // assertSame: the view must run the very animation object the props hold.
        assertSame(props.getConnectingAnimation(), binding.roomState.getAnimation());
        assertEquals("https://room/1", text(binding.invitationLink));
        assertEquals(R.drawable.audio_muted, image(binding.muteAudio));
        assertSame(props.getRestartIceAnimation(), binding.restartIce.getAnimation());
    }

    @Test
    public void meTileShowsDevicesAndName() {
        ViewMeBinding binding = ViewMeBinding.inflate(inflater);
        MeProps props = new MeProps();
        // The first Me has device info; the second one, set later, has null in its place.
        props.getMe().set(new Me("Alice", new DeviceInfo("Android", "15"), false, false));
        props.getMicState().set(DeviceState.ON);
        binding.setMeProps(props);
        binding.executePendingBindings();
        assertEquals(R.drawable.mic_on, image(binding.mic));
        // The camera state is never set in this part, so the camera shows as unsupported.
        assertEquals(R.drawable.cam_unsupported, image(binding.cam));
        // Controls stay GONE until connected is true.
        assertEquals(View.GONE, binding.controls.getVisibility());
        assertEquals("Alice", text(binding.peerView.meDisplayName));
        // The device fields are joined with a space into one version line.
        assertEquals("Android 15", text(binding.peerView.deviceVersion));

        props.getConnected().set(true);
        props.getMicState().set(DeviceState.OFF);
        props.getCamState().set(DeviceState.ON);
        props.getMe().set(new Me("Bob", null, true, false));
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.controls.getVisibility());
        assertEquals(R.drawable.mic_off, image(binding.mic));
        assertEquals(R.drawable.cam_on, image(binding.cam));
        // The change-camera button shows its on drawable once the camera is on.
        assertEquals(R.drawable.change_cam_on, image(binding.changeCam));
        // The camera button is expected to stay unclickable after these changes.
        assertFalse(binding.cam.isClickable());
        assertEquals("Bob", text(binding.peerView.meDisplayName));
        // With null device info, the version line is hidden.
        assertNull(text(binding.peerView.deviceVersion));
    }

    @Test
    public void peerTileShowsMicCamAndName() {
        ViewPeerBinding binding = ViewPeerBinding.inflate(inflater);
        PeerProps props = new PeerProps();
        props.getPeer().set(new Info("Carol", null));
        binding.setPeerProps(props);
        binding.executePendingBindings();
        // Audio and video are off by default, so both off-markers are visible.
        assertEquals(View.VISIBLE, binding.micOff.getVisibility());
        assertEquals(View.VISIBLE, binding.camOff.getVisibility());
        assertEquals("Carol", text(binding.peerView.peerDisplayName));
        // The shared peer view shows only the peer's name in a peer tile; the line for the local
        // name stays hidden.
        assertNull(text(binding.peerView.meDisplayName));

        props.getAudioEnabled().set(true);
        props.getVideoVisible().set(true);
        props.getPeer().set(new Info("Dave", null));
        binding.executePendingBindings();
        // Enabling audio and making video visible hides both off-markers.
        assertEquals(View.GONE, binding.micOff.getVisibility());
        assertEquals(View.GONE, binding.camOff.getVisibility());
        assertEquals("Dave", text(binding.peerView.peerDisplayName));
    }

    @Test
    public void videoTileShowsIdsAndRendersTrack() {
        ViewPeerViewBinding binding = ViewPeerViewBinding.inflate(inflater);
        PeerProps props = new PeerProps();
        binding.setPeerViewProps(props);
        binding.executePendingBindings();
        // With no track bound, the placeholder that covers the video is visible.
        assertEquals(View.VISIBLE, binding.videoHidden.getVisibility());

        // WebRTC must be initialized before a factory can be built.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions
                .builder(RuntimeEnvironment.getApplication()).createInitializationOptions());
        PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        VideoSource source = factory.createVideoSource(false);
        // The source's capturer observer feeds this track, which the binding attaches to the
        // renderer.
        VideoTrack track = factory.createVideoTrack("video", source);
        props.getVideoTrack().set(track);
        props.getAudioProducerId().set("ap");
        props.getVideoConsumerId().set("vc");
        binding.executePendingBindings();
        // Under box, after peer: audio producer, audio consumer, video producer, video consumer.
        String[] ids = {"ap", null, null, "vc"};
        for (int i = 0; i < ids.length; i++) {
            // Child 0 is the peer view, so the ids start at child 1; a null entry means that id
            // view is hidden.
            assertEquals(ids[i], text((TextView) binding.box.getChildAt(i + 1)));
        }
        assertEquals(View.GONE, binding.videoHidden.getVisibility());
        VideoFrame frame = new VideoFrame(JavaI420Buffer.allocate(4, 4), 0, 0);
        source.getCapturerObserver().onFrameCaptured(frame);
        // The renderer got the same frame object through the track.
        assertSame(frame, binding.videoRenderer.getLastFrame());

        props.getVideoTrack().set(null);
        binding.executePendingBindings();
        source.getCapturerObserver().onFrameCaptured(frame);
        // After the track is unbound, a second capture adds no frame, so the count stays at 1.
        assertEquals(1, binding.videoRenderer.getFrameCount());
        assertEquals(View.VISIBLE, binding.videoHidden.getVisibility());
    }
}

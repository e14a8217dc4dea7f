/*
 * Drives RoomClient through the unitytojava singleton the way Unity calls it, with RoomHost as the
 * listener that records each callback as a string and answers the signalling requests. setUp
 * resets the singleton, grants permissions, initialises the SDK and applies a configuration. After
 * each step, calls() runs the main looper and the room's worker thread, then drains the recorded
 * callbacks. The tests cover join gating on room id and permissions, the full signalling flow with
 * server notifications, the local media controls, and closing and rejoining.
 */
package org.zendanex.droid.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zendanex.droid.demo.RoomHost.consumer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.webrtc.AudioTrack;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;
import org.zendanex.droid.demo.RoomHost;
import org.zendanex.droid.demo.UnityActivity;
import org.zendanex.droid.demo.rtc.unitytojava;

/** The room, driven through unitytojava as Unity drives it. */
@RunWith(RobolectricTestRunner.class)
public class RoomClientTest {
    /**
     * Granted in setUp so InitSocket normally joins at once; the first test denies CAMERA to force
     * the permission screen.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private UnityActivity activity;
    private unitytojava unity;
    private final RoomHost host = new RoomHost();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Clearing the static instance keeps instance() from returning the previous test's object,
        // bound to an older activity and room.
        unitytojava._instance = null;
        unity = unitytojava.instance(activity);
        host.unity = unity;
        unity.initSDK(host);
        // Drops the init callback so each test's expected lists start empty.
        host.calls.clear();
        unity.SetConfig("room1", "pwd", true, true, true, true, 64, 48, 30, false);
    }

    /** Runs what is queued on the main looper and on the room's worker. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Looper worker = unity.mRoomClient.mWorkHandler.getLooper();
        // While the room is open its worker looper can be idled; once closed, the worker thread is
        // awaited for up to five seconds so its last tasks finish before assertions.
        if (!unity.mRoomClient.mClosed) {
            shadowOf(worker).idle();
        } else try {
            worker.getThread().join(5000);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test rather than letting it continue half-settled.
            throw new AssertionError(e);
        }
    }

    /** The host's callbacks since the last call, then forgets them. */
    private List<String> calls() {
        // Settling first makes asynchronously posted callbacks land in host.calls before the copy
        // is taken; the copy is needed because the list is cleared next.
        settle();
        List<String> calls = new ArrayList<>(host.calls);
        host.calls.clear();
        return calls;
    }

    private List<String> requestNames() {
        List<String> names = new ArrayList<>();
        for (String call : calls()) {
            // Keeps only the method token of request callbacks, e.g. "onRequest produce {...}"
            // gives "produce".
            if (call.startsWith("onRequest ")) names.add(call.split(" ")[1]);
        }
        return names;
    }

    private void joinWithConsumers() {
        unity.InitSocket("localhost");
        settle();
        // getDevice sends join and produces the local mic and camera; the two consumers then give
        // an audio and a video consumer from a remote peer.
        unity.getDevice();
        unity.onNewConsumer(consumer("c-audio", "p-audio", "audio"), "r1");
        unity.onNewConsumer(consumer("c-video", "p-video", "video"), "r2");
        // Discards the whole joining sequence so each test asserts only its own requests.
        calls();
    }

    @Test
    public void initSocketRefusesAnEmptyRoomAndAnOpenRoomAndJoinsOnceAllowed() {
        unity.SetConfig("", "pwd", true, true, true, true, 64, 48, 30, false);
        unity.InitSocket("localhost");
        // An empty room id fails synchronously, before any RoomClient is made, so no settle is
        // needed.
        assertEquals(Arrays.asList("onFail error no RoomID()"), host.calls);
        assertNull(unity.mRoomClient);
        host.calls.clear();

        unity.SetConfig("room1", "pwd", true, true, true, true, 64, 48, 30, false);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        host.answer = false;
        unity.InitSocket("localhost");
        // The host name is stored even though the join waits on the permission answer.
        assertEquals("localhost", UrlFactory.HOSTNAME);
        assertNotNull(unity.mRoomClient);
        assertEquals(Arrays.asList(), calls());
        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));

        unity.InitSocket("localhost");
        // A second InitSocket while a client exists and waits on permission is refused with this
        // failure.
        assertEquals(Arrays.asList("onFail error no mRoomClient mClosed()"), calls());

        // the user grants, and Android hands the answer to the activity that asked
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The granted answer calls the pending handler, and the join begins with the capabilities
        // request.
        assertEquals(Arrays.asList("onRequest getRouterRtpCapabilities {}"), calls());
        assertEquals(RoomClient.ConnectionState.CONNECTING, unity.mRoomStore.getRoomState());
    }

    @Test
    public void signallingRunsTheWholeFlowAndTheNotifications() throws Exception {
        // Only the fifth argument differs from setUp; with it false, the audio consumer is later
        // ignored, as checked below.
        unity.SetConfig("room1", "pwd", true, true, false, true, 64, 48, 30, false);
        unity.InitSocket("localhost");
        // Opening the socket asks for the router capabilities and creates two transports.
        assertEquals(Arrays.asList("getRouterRtpCapabilities", "createWebRtcTransport",
                "createWebRtcTransport"), requestNames());

        unity.getDevice();
        List<String> calls = calls();
        JSONObject join = new JSONObject(calls.get(0).substring("onRequest join ".length()));
        assertEquals("testUnity2", join.getString("peerId"));
        assertEquals("pwd", join.getString("token"));
        // Both sides go through JSONObject so key order and formatting compare alike.
        assertEquals(new JSONObject(RoomHost.CAPS).toString(), join.getJSONObject("rtpCapabilities").toString());
        assertEquals("onNotification bob {\"id\":\"bob\",\"displayName\":\"Bob\"}", calls.get(1));
        assertTrue(calls.get(2).startsWith("onRequest connectWebRtcTransport {\"transportId\":\"send\""));
        assertTrue(calls.get(3).startsWith("onRequest produce {\"transportId\":\"send\",\"kind\":\"audio\""));
        // forceVP9: the camera is sent with the router's VP9 codec
        assertTrue(calls.get(4).contains("\"kind\":\"video\"") && calls.get(4).contains("VP9"));
        // Join, the existing peer bob, connecting the send transport and the two produce requests
        // are exactly the callbacks of getDevice.
        assertEquals(5, calls.size());
        assertEquals(RoomClient.ConnectionState.CONNECTED, unity.mRoomStore.getRoomState());

        // the settings receive no audio: that consumer is neither made nor accepted
        unity.onNewConsumer(consumer("c-audio", "p-audio", "audio"), "r1");
        assertEquals(Arrays.asList(), calls());
        unity.onNewConsumer(consumer("c-video", "p-video", "video"), "r2");
        // The first consumer connects the receiving transport before accepting.
        assertEquals(Arrays.asList("connectWebRtcTransport", "accept"), requestNames());
        RoomMessageHandler.ConsumerHolder holder = unity.mRoomClient.mConsumers.get("c-video");
        assertEquals("bob", holder.peerId);
        assertEquals("c-video", holder._VideoManager.cID);

        // the consumer of this process's own camera gets the frames the Unity texture sends
        VideoFrame frame = new VideoFrame(JavaI420Buffer.allocate(64, 48), 0, 0);
        unity.mRoomClient.getPeerConnectionUtils().getVideoSource().getCapturerObserver().onFrameCaptured(frame);
        // One 64x48 frame is enough to get the addPeer callback for bob's video consumer.
        assertTrue(calls().contains("OnSDKInited {\"action\":\"addPeer\",\"peerID\":\"bob\",\"cID\":\"c-video\"}"));

        unity.onSocketMesseage("{\"method\":\"newPeer\",\"data\":{\"id\":\"carol\",\"displayName\":\"Carol\"}}");
        unity.onSocketMesseage("{\"method\":\"peerDisplayNameChanged\",\"data\":{\"peerId\":\"carol\",\"displayName\":\"Caro\"}}");
        unity.onSocketMesseage("{\"method\":\"consumerPaused\",\"data\":{\"consumerId\":\"c-video\"}}");
        // Pause and resume are applied on the worker, so it must run before the track state is
        // read.
        settle();
        assertFalse(holder.mConsumer.getTrack().enabled());
        unity.onSocketMesseage("{\"method\":\"consumerResumed\",\"data\":{\"consumerId\":\"c-video\"}}");
        settle();
        assertTrue(holder.mConsumer.getTrack().enabled());
        unity.onSocketMesseage("{\"method\":\"consumerClosed\",\"data\":{\"consumerId\":\"c-video\"}}");
        unity.onSocketMesseage("{\"method\":\"peerClosed\",\"data\":{\"peerId\":\"bob\"}}");
        // Closing a consumer reports nothing; closing a peer reports onDisconnected and drops its
        // consumers.
        assertEquals(Arrays.asList(
                "onNotification carol {\"id\":\"carol\",\"displayName\":\"Carol\"}",
                "onNotification carol {\"peerId\":\"carol\",\"displayName\":\"Caro\"}",
                "onDisconnected bob peerClosed"), calls());
        assertTrue(unity.mRoomClient.mConsumers.isEmpty());
        assertTrue(holder._VideoManager._VideoTread == null);
        assertEquals("Caro", unity.mRoomStore.getPeers().get("carol").getString("displayName"));
        assertFalse(unity.mRoomStore.getPeers().containsKey("bob"));

        // the server closed the mic: it is produced anew when asked again; a refusal is a failure
        unity.onSocketMesseage("{\"method\":\"producerClosed\",\"data\":{\"producerId\":\"p-audio\"}}");
        unity.setMute(false);
        // With the mic producer closed by the server there is nothing to pause, so no request goes
        // out.
        assertEquals(Arrays.asList(), calls());
        host.refuseProduce = true;
        unity.sendMic(true);
        calls = calls();
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).startsWith("onRequest produce "));
        // A refused produce is still requested first, then reported as a failure.
        assertEquals("onFail enableMic produce refused", calls.get(1));
        host.refuseProduce = false;
        unity.sendMic(true);
        assertEquals(Arrays.asList("produce"), requestNames());
    }

    @Test
    public void ownMediaControlsSendTheirRequestsAndCloseEndsTheRoom() {
        joinWithConsumers();
        RoomClient room = unity.mRoomClient;
        // Kept before close, which empties mConsumers.
        AudioTrack peerAudio = (AudioTrack) room.mConsumers.get("c-audio").mConsumer.getTrack();

        unity.setMute(false);
        // An argument of false pauses the mic producer and disables the local track; true resumes
        // it.
        assertEquals(Arrays.asList("onRequest pauseProducer {\"producerId\":\"p-audio\"}"), calls());
        assertFalse(room.mLocalAudioTrack.enabled());
        unity.setMute(true);
        assertEquals(Arrays.asList("onRequest resumeProducer {\"producerId\":\"p-audio\"}"), calls());
        unity.sendMic(false);
        assertEquals(Arrays.asList("onRequest closeProducer {\"producerId\":\"p-audio\"}"), calls());
        unity.sendMic(true);
        assertEquals(Arrays.asList("produce"), requestNames());
        unity.sendVideo(false);
        assertEquals(Arrays.asList("onRequest closeProducer {\"producerId\":\"p-video\"}"), calls());
        // Closing the camera producer also drops the video source, and producing again recreates
        // it.
        assertNull(room.getPeerConnectionUtils().getVideoSource());
        unity.sendVideo(true);
        assertEquals(Arrays.asList("produce"), requestNames());
        assertNotNull(room.getPeerConnectionUtils().getVideoSource());

        unity.enableVideoOnly(false);
        settle();
        // Consumer track changes are made on the worker, hence the settle before each check.
        assertFalse(peerAudio.enabled());
        unity.enableVideoOnly(true);
        settle();
        assertTrue(peerAudio.enabled());

        unity.enableAudioOnly(false);
        assertEquals(Arrays.asList("onRequest closeProducer {\"producerId\":\"p-video\"}",
                "onRequest pauseConsumer {\"consumerId\":\"c-video\"}"), calls());
        unity.enableAudioOnly(true);
        assertEquals(Arrays.asList("produce", "resumeConsumer"), requestNames());

        unity.changeName("Alice");
        assertEquals(Arrays.asList("onRequest changeDisplayName {\"displayName\":\"Alice\"}"), calls());

        unity.audioMeChange(-2);
        // Volumes below zero are clamped: -2 becomes 0, while 3 is kept and applied to the local
        // track.
        assertEquals(0, unity.GetaudioMe(), 0);
        unity.audioMeChange(3);
        assertEquals(3, unity.GetaudioMe(), 0);
        assertEquals(3, room.mLocalAudioTrack.getVolume(), 0);
        unity.audioPeerChange("c-audio", -1);
        // The same clamp applies to a peer: -1 becomes 0, and 0.5 reaches the peer's audio track.
        assertEquals(0, unity.GetaudioPeer("c-audio"), 0);
        unity.audioPeerChange("c-audio", 0.5);
        assertEquals(0.5, unity.GetaudioPeer("c-audio"), 0);
        assertEquals(0.5, peerAudio.getVolume(), 0);

        unity.closeRev("c-video");
        assertEquals(Arrays.asList("onRequest pauseConsumer {\"consumerId\":\"c-video\"}"), calls());
        unity.openRev("c-video");
        assertEquals(Arrays.asList("onRequest resumeConsumer {\"consumerId\":\"c-video\"}"), calls());

        unity.close();
        // mClosed is set synchronously, so the following settle joins the worker thread instead of
        // idling it.
        assertTrue(room.mClosed);
        settle();
        assertEquals(RoomClient.ConnectionState.CLOSED, unity.mRoomStore.getRoomState());
        assertTrue(room.mConsumers.isEmpty());
        assertNull(room.getPeerConnectionUtils().getVideoSource());

        unity.InitSocket("localhost");
        // After close, InitSocket builds a new RoomClient and begins again with the capabilities
        // request.
        assertNotSame(room, unity.mRoomClient);
        assertEquals("getRouterRtpCapabilities", requestNames().get(0));
    }
}

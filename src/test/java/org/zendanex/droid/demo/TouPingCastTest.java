/*
 * Robolectric tests of TouPing's peer-to-peer cast and the wrap and channel beneath it. Packets
 * the code sends reach the recorded listener as OnSocketMeassage calls, which sent and last parse,
 * while packets from the host are fed to onMessage. The member sB is a real PeerConnection from
 * its own factory, whose observer and SDP callbacks land in the member map through proxy, so
 * offers, answers and ICE candidates can be relayed both ways. setUp resets TouPing's static state
 * and logs in as me with socket id sA before each test.
 */
package org.zendanex.droid.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zendanex.droid.demo.RoomVideoTest.await;

import android.app.Application;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.IceCandidate;
import org.webrtc.JavaI420Buffer;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.zendanex.droid.demo.rtc.TouPing;
import org.zendanex.droid.lib.RoomClient;
import org.zendanex.droid.lib.UrlFactory;

/**
 * Casting between peers through TouPing as Unity calls it, the test relaying the
 * signalling as the host does. The other member "sB" is a peer made from the stand-in factory.
 */
@RunWith(RobolectricTestRunner.class)
public class TouPingCastTest {
    /**
     * Each listener callback as its name and first argument, appended from any thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * The latest non-null first argument of each proxied non-listener callback, keyed by method
     * name, e.g. onCreateSuccess holds the last SDP made.
     */
    private final Map<String, Object> member = new ConcurrentHashMap<>();
    /**
     * Source of the latest member's video track; tests push frames into it by hand.
     */
    private VideoSource memberSource;
    private Application app;
    private TouPing tp;

    @Before
    public void setUp() {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton, cst and the cached socket id keeps one test's login from leaking
        // into the next.
        TouPing._instance = null;
        TouPing.cst = null;
        IVCache.setSocketId(null);
        tp = TouPing.instance(activity);
        tp.initSDK(proxy(javaSDKCallbackListener.class));
        tp.InitTouPin("me");
        // The login reply gives this client socket id sA, the id that Room messages later list as
        // itself.
        tp.onMessage("{type:User,data:{method:Login,nickname:me,socketId:sA,message:ok}}");
    }

    @Test
    public void initTouPinLogsInAndTheLoginReplyCachesTheSocketId() throws Exception {
        // The login packet is the second recorded callback; 17 strips "OnSocketMeassage " to leave
        // its JSON.
        assertEquals("{\"action\":\"LoginByToken\",\"data\":{\"token\":\"me\"}}",
                calls.get(1).substring(17));
        assertEquals("sA", IVCache.getSocketId());
    }

    @Test
    public void toupingCreatesTheRoomOnceAndAnswersAMembersOffer() throws Exception {
        // Called twice: the second call must keep the running texture thread rather than start
        // another.
        tp.touping("room1", 5, 64, 48);
        TextureThread texture = RoomClient.localTexture;
        tp.touping("room1", 5, 64, 48);
        assertEquals("room1", last("CreateRoom").getString("roomId"));
        assertEquals(5, TouPing.toupinID);
        assertEquals(64, UrlFactory.mWidthTou);
        assertEquals(48, UrlFactory.mHeightTou);
        assertEquals(60, UrlFactory.FPS);
        assertTrue(texture.isAlive());
        assertSame(texture, RoomClient.localTexture);

        // A fresh member with track mv1 offers as sB; TouPing must answer back to sB.
        PeerConnection pc = member("mv1");
        relaySdp("Offer", describe(pc, true));
        JSONObject answer = last("Answer");
        assertEquals("sB", answer.getString("socketId"));
        assertEquals("answer", answer.getJSONObject("sdp").getString("type"));
        // Applying the answer lets the member see a video track through onAddTrack.
        pc.setRemoteDescription(proxy(SdpObserver.class), sdpOf(answer, SessionDescription.Type.ANSWER));
        assertEquals("video", ((RtpReceiver) member.get("onAddTrack")).track().kind());
    }

    @Test
    public void jieshouOffersToTheMemberAndShowsItsVideoInTheTexture() throws Exception {
        // Joins room2 to receive into texture 7.
        tp.jieshou("room2", 7, false);
        assertEquals("room2", last("JoinRoom").getString("roomId"));
        PeerConnection pc = member("mv2");
        // The join reply lists us as sA and the member as sB; exactly one offer goes out, to sB,
        // none to our own id.
        tp.onMessage("{type:Room,data:{method:Join,roomId:room2,message:ok,RoomUserList:["
                + "{nickname:me,socketId:sA},{nickname:b,socketId:sB}]}}");
        assertEquals(1, sent("Offer").size());
        JSONObject offer = last("Offer");
        assertEquals("sB", offer.getString("socketId"));
        // The member applies our offer and its answer is relayed back as sB's.
        pc.setRemoteDescription(proxy(SdpObserver.class), sdpOf(offer, SessionDescription.Type.OFFER));
        relaySdp("Answer", describe(pc, false));
        IceCandidate c = (IceCandidate) member.get("onIceCandidate");
        // The member's candidate goes to TouPing with label as the m-line index and id as the mid,
        // and ours is added to the member, so both sides can connect.
        tp.onMessage(new JSONObject().put("type", "IceCandidate").put("data", new JSONObject()
                .put("socketId", "sB").put("label", c.sdpMLineIndex).put("id", c.sdpMid)
                .put("candidate", c.sdp)).toString());
        JSONObject ours = last("IceCandidate");
        pc.addIceCandidate(new IceCandidate(ours.getString("id"), ours.getInt("label"), ours.getString("candidate")));
        // The member's observer reports CONNECTED, and TouPing's side logs it for sB.
        assertEquals(PeerConnection.IceConnectionState.CONNECTED, member.get("onIceConnectionChange"));
        assertTrue(logged("onIceConnected socketId=sB"));

        // A red 4 x 2 frame pushed into the member's source reaches TouPing, which reports the new
        // size to Unity.
        memberSource.getCapturerObserver().onFrameCaptured(frame());
        assertTrue(calls.contains("OnListener {\"action\":\"changeResolution\",\"data\":{\"w\":4,\"h\":2}}"));
        await(() -> isRed(7));
        // Four bytes a pixel: 4 x 2 x 4 = 32.
        assertEquals(4 * 2 * 4, TexSubImageThread.byteMap.get(7).capacity());
        // Later frames go to texture 9 instead of 7.
        tp.changeTexturID(9);
        memberSource.getCapturerObserver().onFrameCaptured(frame());
        await(() -> isRed(9));
        // With changeShijiao(true) the test waits until the first three bytes of texture 9 are
        // equal.
        tp.changeShijiao(true);
        memberSource.getCapturerObserver().onFrameCaptured(frame());
        await(() -> {
            ByteBuffer b = TexSubImageThread.byteMap.get(9);
            return b.get(0) == b.get(1) && b.get(1) == b.get(2);
        });
    }

    @Test
    public void sendInfoLeaveRoomChangeSizeSysNameAndCloseTou() throws Exception {
        // Outgoing sendInfo carries info in a packet; an incoming one reaches Unity through
        // OnListener as its data alone.
        tp.sendInfo("hi");
        assertEquals("hi", last("sendInfo").getString("info"));
        tp.onMessage("{type:sendInfo,data:{info:yo}}");
        assertTrue(calls.contains("OnListener {\"info\":\"yo\"}"));
        // A Create reply sets r9 as the room that touLeaveRoom then leaves.
        tp.onMessage("{type:Room,data:{method:Create,roomId:r9,message:ok,RoomUserList:[]}}");
        tp.touLeaveRoom();
        assertEquals("r9", last("LeaveRoom").getString("roomId"));
        // changeSize updates the cast texture id and size together.
        tp.changeSize(32, 16, 11);
        assertEquals(11, TouPing.toupinID);
        assertEquals(32, UrlFactory.mWidthTou);
        assertEquals(16, UrlFactory.mHeightTou);
        // Reads a system property through TouPing; the value is the SDK level of this Robolectric
        // run.
        assertEquals("35", tp.getSysName("ro.build.version.sdk"));

        tp.closeTou();
        // closeTou sends its own LeaveRoom, releases the shared video source, and stops passing
        // later messages to Unity.
        assertEquals(2, sent("LeaveRoom").size());
        assertNull(PeerConnectionFactoryWrap.videoSource);
        tp.onMessage("{type:sendInfo,data:{info:late}}");
        assertFalse(calls.contains("OnListener {\"info\":\"late\"}"));
    }

    @Test
    public void theWrapSetsAudioReportsStatsAndClosesPeersThenTheFactory() throws Exception {
        // The peer connection wrap of a fresh P2PRTC built on the app.
        TeamPeerConnectionClientWrap w = new P2PRTC(app).peerConnectionClientWrap;
        AudioManager am = app.getSystemService(AudioManager.class);
        List<AudioDeviceInfo> added = new ArrayList<>();
        // Each audio setter is checked on the AudioManager, and the record callback must see a mic
        // added afterwards.
        w.setMicrophoneMute(true);
        w.setSpeakerMute(true);
        w.setVolumeConstant(3);
        w.setAudioRecordCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
                added.addAll(Arrays.asList(devices));
            }
        });
        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build();
        // Adding with notify true fires the registered callback.
        shadowOf(am).addInputDevice(mic, true);
        assertTrue(am.isMicrophoneMute());
        assertTrue(am.isStreamMute(AudioManager.STREAM_VOICE_CALL));
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertTrue(added.contains(mic));

        w.createPeerConnection("sB", null);
        w.createPeerConnection("sC", null);
        // Turning the mic off disables the local audio track in the shared factory wrap.
        w.onToggleMic1(false);
        // The factory wrap is private, so it is read through reflection.
        Field f = TeamPeerConnectionClientWrap.class.getDeclaredField("peerConnectionFactoryWrap");
        f.setAccessible(true);
        assertFalse(((PeerConnectionFactoryWrap) f.get(w)).localAudioTrack.enabled());
        w.enableStatsEvents("sB", true, 10);
        // More than one stats line for sB shows the reports repeat.
        await(() -> ShadowLog.getLogsForTag("P2PRTC").stream().filter(l -> l.msg.startsWith("stats socketId=sB")).count() > 1);

        // The member "sB" sees the cast source's frames until sB's peer is closed.
        PeerConnection pc = member("mv3");
        // Our offer to the member carries the cast source's track.
        w.createOffer("sB");
        pc.setRemoteDescription(proxy(SdpObserver.class), sdpOf(last("Offer"), SessionDescription.Type.OFFER));
        List<VideoFrame> frames = new ArrayList<>();
        ((VideoTrack) ((RtpReceiver) member.get("onAddTrack")).track()).addSink(frames::add);
        VideoSource source = PeerConnectionFactoryWrap.videoSource;
        source.getCapturerObserver().onFrameCaptured(frame());
        // Closing only sB stops its track: the frame after it never arrives, and the factory stays
        // up until close().
        w.close("sB");
        source.getCapturerObserver().onFrameCaptured(frame());
        assertEquals(1, frames.size());
        assertFalse(logged("onPeerConnectionClosed"));
        w.close();
        assertTrue(logged("onPeerConnectionClosed"));
        // The last close also releases the static video source.
        assertNull(PeerConnectionFactoryWrap.videoSource);
    }

    @Test
    public void aNewPeerTakesTheRemoteViewThatAClosedPeerFreed() throws Exception {
        // Two initialised renderers serve as the two remote views.
        SurfaceViewRenderer first = new SurfaceViewRenderer(app);
        SurfaceViewRenderer second = new SurfaceViewRenderer(app);
        first.init(null, null);
        second.init(null, null);
        TeamPeerConnectionClientWrap w = new TeamPeerConnectionClientWrap(app, null, first, null, second,
                proxy(TeamPeerConnectionClient.PeerConnectionEvents.class));
        w.createPeerConnection("sB", null);
        w.createPeerConnection("sC", null);
        // sB and sC take first and second; closing sB frees first, so sD, made afterwards, draws
        // into it.
        w.close("sB");
        w.createPeerConnection("sD", null);
        PeerConnection pc = member("mv4");
        w.setRemoteDescription("sD", describe(pc, true));
        // Only the renderer now bound to sD counts the frame.
        memberSource.getCapturerObserver().onFrameCaptured(frame());
        assertEquals(1, first.getFrameCount());
        assertEquals(0, second.getFrameCount());
    }

    @Test
    public void theChannelDropsBadMessagesTracksMembersAndNeverOffersToItself() throws Exception {
        // The signalling channel of a fresh P2PRTC, fed messages directly.
        AppRTCSocketChannelClient channel = new P2PRTC(app).appRTCSocketChannelClient;
        // A packet without type, or a sendInfo without data, is dropped without a callback to
        // Unity.
        channel.onMessage("{data:{info:x}}");
        channel.onMessage("{type:sendInfo}");
        assertFalse(calls.stream().anyMatch(c -> c.startsWith("OnListener")));
        // Three onConnectedToRoom calls, around member joins and leaves, trigger the offers
        // checked below.
        channel.onMessage("{type:Room,data:{method:Join,roomId:r3,message:ok,RoomUserList:["
                + "{nickname:me,socketId:sA},{nickname:b,socketId:sB}]}}");
        channel.onMessage("{type:Room,data:{method:Leave,roomId:r3,message:ok}}");
        channel.onConnectedToRoom(true);
        channel.onMessage("{type:Room,data:{method:UserJoin,nickname:c,socketId:sC,roomId:r3,message:ok}}");
        // A UserJoin carrying our own socket id sA must not lead to an offer.
        channel.onMessage("{type:Room,data:{method:UserJoin,nickname:me,socketId:sA,roomId:r3,message:ok}}");
        channel.onConnectedToRoom(true);
        channel.onMessage("{type:Room,data:{method:UserLeave,nickname:c,socketId:sC,roomId:r3,message:ok}}");
        channel.onConnectedToRoom(true);
        List<String> offeredTo = new ArrayList<>();
        for (JSONObject offer : sent("Offer")) {
            offeredTo.add(offer.getString("socketId"));
        }
        // Exactly one offer each to sB and sC, in that order; none to sA.
        assertEquals(Arrays.asList("sB", "sC"), offeredTo);
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type) {
        // One handler for every interface: listener calls are logged with their first argument,
        // other calls store a non-null first argument under the method name; every call returns
        // null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (type == javaSDKCallbackListener.class) {
                calls.add(m.getName() + " " + a[0]);
            } else if (a != null && a[0] != null) {
                member.put(m.getName(), a[0]);
            }
            return null;
        });
    }

    private PeerConnection member(String trackId) {
        // Each call builds its own factory and replaces memberSource, so only the latest member's
        // source is fed.
        PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        memberSource = factory.createVideoSource(false);
        PeerConnection pc = factory.createPeerConnection(
                new PeerConnection.RTCConfiguration(new ArrayList<>()), proxy(PeerConnection.Observer.class));
        pc.addTrack(factory.createVideoTrack(trackId, memberSource), Collections.singletonList("m"));
        return pc;
    }

    private SessionDescription describe(PeerConnection pc, boolean offer) {
        // Reads the SDP from member right after create, so the create callback must have run
        // before createOffer or createAnswer returns.
        SdpObserver observer = proxy(SdpObserver.class);
        if (offer) {
            pc.createOffer(observer, new MediaConstraints());
        } else {
            pc.createAnswer(observer, new MediaConstraints());
        }
        SessionDescription sdp = (SessionDescription) member.get("onCreateSuccess");
        pc.setLocalDescription(observer, sdp);
        return sdp;
    }

    private void relaySdp(String type, SessionDescription sdp) throws Exception {
        // Wraps the SDP as a packet from sB, its type in canonical form, e.g. "offer".
        tp.onMessage(new JSONObject().put("type", type).put("data", new JSONObject().put("socketId", "sB")
                .put("sdp", new JSONObject().put("type", sdp.type.canonicalForm()).put("sdp", sdp.description)))
                .toString());
    }

    private static SessionDescription sdpOf(JSONObject data, SessionDescription.Type type) throws Exception {
        return new SessionDescription(type, data.getJSONObject("sdp").getString("sdp"));
    }

    // The data of each packet with this action that went to the host.
    private List<JSONObject> sent(String action) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith("OnSocketMeassage ")) {
                // 17 is the length of "OnSocketMeassage "; packets of other actions are skipped.
                JSONObject packet = new JSONObject(call.substring(17));
                if (action.equals(packet.getString("action"))) {
                    out.add(packet.getJSONObject("data"));
                }
            }
        }
        return out;
    }

    private JSONObject last(String action) throws Exception {
        List<JSONObject> packets = sent(action);
        // Throws IndexOutOfBoundsException, failing the test, when no packet with the action was
        // sent.
        return packets.get(packets.size() - 1);
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("P2PRTC").stream().anyMatch(l -> l.msg.equals(message));
    }

    // A red 4x2 frame.
    private static VideoFrame frame() {
        // A 4 x 2 Y plane with 2 x 1 U and V planes, each filled flat.
        JavaI420Buffer buffer = JavaI420Buffer.allocate(4, 2);
        fill(buffer.getDataY(), 81);
        fill(buffer.getDataU(), 90);
        fill(buffer.getDataV(), 240);
        return new VideoFrame(buffer, 0, 0);
    }

    private static void fill(ByteBuffer plane, int value) {
        // Fills from the plane's position up to its limit.
        while (plane.hasRemaining()) {
            plane.put((byte) value);
        }
    }

    private static boolean isRed(int textureId) {
        ByteBuffer b = TexSubImageThread.byteMap.get(textureId);
        // Masking with 255 reads the bytes unsigned; red means first byte over 200 and second
        // under 60.
        return b != null && (b.get(0) & 255) > 200 && (b.get(1) & 255) < 60;
    }
}

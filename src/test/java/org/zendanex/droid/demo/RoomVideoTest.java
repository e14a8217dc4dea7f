/*
 * Robolectric tests of video between a room and Unity textures. join makes the room send its own
 * video and consume it back as peer bob's consumer c1, with RoomHost answering every request, and
 * sendTexture pushes pixels through the room's texture sender. The tests check per-consumer
 * textures and listener messages, frame rate per consumer, pausing and resuming, the split between
 * room and cast, and the phone camera as source. Work runs on other threads, so checks poll with
 * await.
 */
package org.zendanex.droid.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zendanex.droid.demo.rtc.DevicesTest.facing;

import android.Manifest;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.opengl.GLES30;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;
import org.zendanex.droid.demo.rtc.TouPing;
import org.zendanex.droid.demo.rtc.unitytojava;
import org.zendanex.droid.lib.RoomClient;
import org.zendanex.droid.lib.UrlFactory;

/** Video between the room and Unity's textures, with the host answering requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlTexRecorder.class)
public class RoomVideoTest {
    private unitytojava unity;
    private final RoomHost host = new RoomHost();

    /**
     * Polls every 10 ms for up to 500 tries, about five seconds, then asserts once more, so a
     * timeout fails.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    /** Joins a room that sends its video and consumes it back as peer bob's consumer c1. */
    private void join(int w, boolean defaultCam) throws Exception {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the singleton so instance binds to this test's activity.
        unitytojava._instance = null;
        unity = unitytojava.instance(activity);
        host.unity = unity;
        unity.initSDK(host);
        unity.SetConfig("room1", "pwd", false, true, false, true, w, 2, 30, defaultCam);
        unity.InitSocket("localhost");
        // Robolectric's paused main looper runs queued tasks only when idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The receive transport request shows RoomHost's chain of replies has come this far before
        // getDevice is called.
        await(() -> told("onRequest createWebRtcTransport {\"forceTcp\":false,\"producing\":false"));
        unity.getDevice();
        await(() -> told("onRequest produce"));
        // Consumes the room's own p-video back; r1 is the id that the accept request must carry.
        unity.onNewConsumer(RoomHost.consumer("c1", "p-video", "video"), "r1");
        await(() -> told("onRequest accept r1"));
    }

    @After
    public void leave() {
        // Runs after every test, passed or failed, to close the room.
        unity.close();
    }

    /** Sends a red w x 2 Unity texture the way TextureThread's reader does. */
    private static void sendTexture(int w, int texture) throws InterruptedException {
        // The sender thread appears asynchronously, so wait for it first.
        await(() -> RoomClient.localTexture._VideoTread != null);
        TextureThread.VideoTread sender = RoomClient.localTexture._VideoTread;
        ByteBuffer rgba = ByteBuffer.allocateDirect(w * 2 * 4);
        // Absolute puts leave the position at 0, so all w x 2 x 4 bytes are read.
        for (int p = 0; p < w * 2; p++) rgba.putInt(p * 4, 0xff0000ff);
        sender.sendTextureSize(w, 2, rgba, texture);
        // Returns only after the sender clears isUpdate, so successive calls hand over one frame
        // at a time.
        await(() -> !sender.isUpdate);
    }

    /**
     * Prefix match, since a recorded string may carry more than the part a test checks.
     */
    private boolean told(String call) {
        return host.calls.stream().anyMatch(c -> c.startsWith(call));
    }

    @Test
    public void peerVideoReachesUnityTextures() throws Exception {
        join(8, false);
        // Kept to check this same manager's thread across pause and resume.
        VideoManager manager = unity.mRoomClient.mConsumers.get("c1")._VideoManager;
        sendTexture(8, 77);
        await(() -> told("OnSDKInited {\"action\":\"addPeer\",\"peerID\":\"bob\",\"cID\":\"c1\"}"));
        assertTrue(told("OnListener {\"action\":\"addVideo\",\"data\":{\"peerID\":\"bob\",\"w\":8,\"h\":2}}"));

        // Once texture 11 is bound to c1, c1's frames are stored in byteMap under 11.
        unity.addTextureID("c1", 11);
        sendTexture(8, 77);
        await(() -> TexSubImageThread.byteMap.containsKey(11));
        ByteBuffer pixels = TexSubImageThread.byteMap.get(11);
        // Three bytes a pixel: 8 x 2 x 3 = 48.
        assertEquals(8 * 2 * 3, pixels.limit());
        VideoConversionTest.assertNear(255, pixels, 45);
        VideoConversionTest.assertNear(0, pixels, 46);
        // Renders texture 11 through glTexSubImage2D, which GlTexRecorder captures.
        new TexSubImageThread().requestJavaRendering(0, 11);
        assertEquals(GLES30.GL_RGB, GlTexRecorder.format);
        assertEquals(8, GlTexRecorder.width);

        // A 4-wide frame changes c1's size, which is reported to Unity.
        sendTexture(4, 77);
        await(() -> told("OnListener {\"action\":\"changeResolution\",\"data\":{\"peerID\":\"bob\",\"w\":4,\"h\":2}}"));

        // a second consumer of the same video keeps the default rate; c1 is set to 2 frames a second
        unity.onNewConsumer(RoomHost.consumer("c2", "p-video", "video"), "r2");
        await(() -> told("onRequest accept r2"));
        VideoManager second = unity.mRoomClient.mConsumers.get("c2")._VideoManager;
        sendTexture(4, 77);
        await(() -> second._VideoTread != null);
        unity.addTextureID("c2", 12);
        Map<Integer, Integer> uploads = new ConcurrentHashMap<>();
        // Swaps the static map for a copy that counts puts per texture, so upload rates can be
        // compared.
        TexSubImageThread.byteMap = new ConcurrentHashMap<Integer, ByteBuffer>(TexSubImageThread.byteMap) {
            @Override
            public ByteBuffer put(Integer texture, ByteBuffer pixels) {
                uploads.merge(texture, 1, Integer::sum);
                return super.put(texture, pixels);
            }
        };
        unity.changePeerVideo("c1", 2);
        // Sends frames until texture 12 has 40 uploads or 500 rounds pass.
        for (int i = 0; i < 500 && uploads.getOrDefault(12, 0) < 40; i++) sendTexture(4, 77);
        int slow = uploads.getOrDefault(11, 0);
        int usual = uploads.getOrDefault(12, 0);
        // c1 needs some uploads yet fewer than a third of c2's: 10 against 40 passes, 14 against
        // 40 fails as 42 > 40.
        assertTrue(slow + " against " + usual, slow > 0 && slow * 3 < usual);
        VideoTread thread = manager._VideoTread;

        unity.closeRev("c1");
        thread.join(2000);
        // closeRev must end c1's thread within the 2 s join and drop texture 11 from both maps;
        // the pause request follows.
        assertFalse(thread.isAlive() || TexSubImageThread.byteMap.containsKey(11) || TexSubImageThread.jsonMap.containsKey(11));
        await(() -> told("onRequest pauseConsumer {\"consumerId\":\"c1\"}"));
        // A frame while paused must not start a thread.
        sendTexture(8, 77);
        assertNull(manager._VideoTread);
        unity.openRev("c1");
        await(() -> told("onRequest resumeConsumer {\"consumerId\":\"c1\"}"));
        sendTexture(8, 77);
        // After resume the next frame starts a fresh thread on the same manager.
        await(() -> manager._VideoTread != null && manager._VideoTread.isAlive());
    }

    @Test
    public void unityTexturesFeedTheRoomOrTheCast() throws Exception {
        join(8, false);
        VideoFrame[] room = new VideoFrame[1];
        VideoFrame[] cast = new VideoFrame[1];
        ((VideoTrack) unity.mRoomClient.mConsumers.get("c1").mConsumer.getTrack()).addSink(f -> room[0] = f);
        // The cast track sits on the static PeerConnectionFactoryWrap.videoSource, created here
        // through a new factory wrap.
        PeerConnectionFactoryWrap wrap = new PeerConnectionFactoryWrap(RuntimeEnvironment.getApplication(), null, null);
        wrap.createPeerConnectionFactory(new PeerConnectionFactory.Options());
        wrap.factory.createVideoTrack("cast", PeerConnectionFactoryWrap.videoSource).addSink(f -> cast[0] = f);

        // Texture 12 is the cast texture, so its frame goes to the cast sink and the room sink
        // stays empty.
        TouPing.toupinID = 12;
        sendTexture(8, 12);
        assertNull(room[0]);
        VideoFrame.I420Buffer i420 = cast[0].getBuffer().toI420();
        assertEquals(8, i420.getWidth());
        VideoConversionTest.assertNear(82, i420.getDataY(), 15);
        VideoConversionTest.assertNear(90, i420.getDataU(), 3);
        VideoConversionTest.assertNear(240, i420.getDataV(), 3);
        // Any other texture, here 77, feeds the room.
        sendTexture(8, 77);
        assertEquals(8, room[0].getRotatedWidth());

        // Starting room rendering runs roomPbo; changeVideo must stop it and store the new size
        // and rate.
        RoomClient.localTexture.requestJavaRendering(0, 77);
        assertTrue(TextureThread.roomPbo.isStart);
        unity.changeVideo(6, 4, 20);
        assertFalse(TextureThread.roomPbo.isStart);
        assertEquals("6x4@20", UrlFactory.mWidth + "x" + UrlFactory.mHeight + "@" + UrlFactory.FPS);
    }

    @Test
    public void theDefaultCameraFeedsTheRoom() throws Exception {
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // A front camera gives the default-camera path a device to open.
        shadowOf(cameras).addCamera("1", facing(CameraCharacteristics.LENS_FACING_FRONT));
        join(6, true);
        VideoFrame[] got = new VideoFrame[1];
        ((VideoTrack) unity.mRoomClient.mConsumers.get("c1").mConsumer.getTrack()).addSink(f -> got[0] = f);
        await(() -> got[0] != null);
        // Frames from the camera arrive at the width 6 passed to join.
        assertEquals(6, got[0].getRotatedWidth());
        assertEquals(16, got[0].getBuffer().toI420().getDataY().get(0));
    }
}

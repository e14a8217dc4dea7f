/*
 * Checks the video path between WebRTC I420 frames and the pixel bytes uploaded to GL textures.
 * Peer frames go through VideoTread.onFrame and yuvToRGB into TexSubImageThread.byteMap and
 * jsonMap, keyed by texture id, and TexSubImageThread.requestJavaRendering uploads from those
 * maps. TextureThread.allocate splits one byte buffer into Y, U and V planes, and its reader
 * copies GL-mapped memory before unmapping. The GlTexRecorder shadow records the format, width and
 * pixels of each texture upload, and MappedPixels stands in for buffer mapping. Static state on
 * the threads and on unitytojava is shared across tests, so each test resets the maps or the
 * statics it relies on.
 */
package org.zendanex.droid.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.JavaI420Buffer;
import org.webrtc.JniCommon;
import org.webrtc.VideoFrame;
import org.zendanex.droid.demo.rtc.TouPing;
import org.zendanex.droid.demo.rtc.unitytojava;
import org.zendanex.droid.lib.UrlFactory;

/** Frames between I420 and the pixel bytes that GL and WebRTC take, through the plug-in's threads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlTexRecorder.class)
public class VideoConversionTest {
    /** An 8x2 frame of four 2x2 blocks: red, green, blue, grey. BT.601 Y, U, V of each. */
    static final int[][] YUV = {{82, 90, 240}, {145, 54, 34}, {41, 240, 110}, {126, 128, 128}};
    /**
     * Expected RGB of each block, in the same order as YUV.
     */
    static final int[][] RGB = {{255, 0, 0}, {0, 255, 0}, {0, 0, 255}, {128, 128, 128}};
    /**
     * Expected grey level of each block when grey mode is on.
     */
    static final int[] GREY = {77, 150, 29, 128};

    @Before
    public void maps() {
        // Fresh maps for each test, so entries stored under a texture id in one test cannot
        // satisfy another.
        TexSubImageThread.byteMap = new ConcurrentHashMap<>();
        TexSubImageThread.jsonMap = new ConcurrentHashMap<>();
    }

    static void assertNear(int expected, ByteBuffer buffer, int index) {
        // Masking reads the byte as 0..255; without it, values over 127 would come out negative.
        int actual = buffer.get(index) & 0xff;
        // A tolerance of 2 absorbs rounding in the YUV-to-RGB arithmetic.
        assertTrue("byte " + index + ": " + actual + " not near " + expected, Math.abs(actual - expected) <= 2);
    }

    static ByteBuffer peerPixels(boolean rgba, boolean black) {
        // 24 bytes: a 16-byte Y plane for 8x2, then 4 bytes each of U and V for the 4x1 chroma
        // grid.
        ByteBuffer i420 = JniCommon.nativeAllocateByteBuffer(24);
        for (int block = 0; block < 4; block++) {
            for (int i = 0; i < 4; i++) {
                // Block b covers columns 2b and 2b+1 of both rows; for example, block 1 with i = 3
                // writes index 2 + 8 + 1 = 11, row 1, column 3.
                i420.put(block * 2 + i / 2 * 8 + i % 2, (byte) YUV[block][0]);
            }
            // One chroma sample per 2x2 block: U at 16..19, V at 20..23.
            i420.put(16 + block, (byte) YUV[block][1]);
            i420.put(20 + block, (byte) YUV[block][2]);
        }
        VideoTread thread = new VideoTread();
        thread.isRGBA = rgba;
        thread.isBlack = black;
        // Texture 5 is the key under which the converted bytes and size land in the maps.
        thread.textureID = 5;
        VideoFrame.I420Buffer planes = TextureThread.allocate(8, 2, i420);
        // Strides are 8, 4 and 4, and the release callback zeroes all 24 bytes, so pixels read
        // after release come out black.
        VideoFrame frame = new VideoFrame(JavaI420Buffer.wrap(8, 2, planes.getDataY(), 8, planes.getDataU(), 4,
                planes.getDataV(), 4, () -> i420.put(0, new byte[24])), 0, 0);
        thread.onFrame(frame);
        // the sender lets go once onFrame returns: freed memory no longer holds the pixels
        frame.release();
        thread.yuvToRGB();
        // Yields the bytes stored under texture 5.
        return TexSubImageThread.byteMap.get(5);
    }

    @Test
    public void peerFramesBecomeRgbBytesInBothCallOrdersAndGreyMode() throws Exception {
        for (int mode = 0; mode < 3; mode++) {
            // Mode 0 is RGB at 3 bytes per pixel; mode 1 is RGBA; mode 2 is RGBA with isBlack set,
            // which is expected to give grey.
            int size = mode == 0 ? 3 : 4;
            ByteBuffer pixels = peerPixels(mode > 0, mode == 2);
            // For example, 8 * 2 * 4 = 64 bytes in the RGBA modes.
            assertEquals(8 * 2 * size, pixels.limit());
            for (int p = 0; p < 16; p++) {
                // Pixel p sits in column p % 8; two columns per block means p = 13 is column 5,
                // block 2, blue.
                int block = p % 8 / 2;
                for (int c = 0; c < 3; c++) {
                    assertNear(mode == 2 ? GREY[block] : RGB[block][c], pixels, p * size + c);
                }
                if (size == 4) {
                    // Alpha is -1, that is 0xff, fully opaque.
                    assertEquals(-1, pixels.get(p * size + 3));
                }
            }
        }
        // Left by the last conversion; the frame size is stored as w and h.
        JSONObject size = TexSubImageThread.jsonMap.get(5);
        assertEquals(8, size.getInt("w"));
        assertEquals(2, size.getInt("h"));
    }

    @Test
    public void allocateLaysOutOddSizedPlanesRoundedUp() {
        // 17 bytes: 9 for Y, plus 2x2 for each chroma plane, since (3 + 1) / 2 = 2.
        ByteBuffer buffer = ByteBuffer.allocateDirect(17);
        for (int i = 0; i < 17; i++) {
            // Each byte holds its own index, so the first byte of a plane shows its offset.
            buffer.put(i, (byte) i);
        }
        JavaI420Buffer i420 = TextureThread.allocate(3, 3, buffer);
        assertEquals(3, i420.getStrideY());
        assertEquals(2, i420.getStrideU());
        assertEquals(2, i420.getStrideV());
        assertEquals(9, i420.getDataY().capacity());
        // U starts at offset 9, straight after Y.
        assertEquals(9, i420.getDataU().get(0));
        // V starts at 9 + 4 = 13.
        assertEquals(13, i420.getDataV().get(0));
        assertEquals(4, i420.getDataV().capacity());
        VideoTread thread = new VideoTread();
        thread.isRGBA = true;
        thread.onFrame(new VideoFrame(i420, 0, 0));
        thread.yuvToRGB();
        // textureID is never set here, so the result lands under key 0: 3 * 3 * 4 = 36 bytes.
        assertEquals(3 * 3 * 4, TexSubImageThread.byteMap.get(0).limit());
        // w*h*3/2 bytes are too few for odd sizes; fewer than the Y plane give no buffer
        assertThrows(IllegalArgumentException.class, () -> TextureThread.allocate(3, 3, ByteBuffer.allocateDirect(13)));
        // 8 bytes cannot even hold the 9-byte Y plane.
        assertNull(TextureThread.allocate(3, 3, ByteBuffer.allocateDirect(8)));
    }

    @Test
    public void aPeerFrameBeforeAnyListenerStartsItsThread() {
        // Clears the shared listener so the frame reaches a manager that has no listener yet.
        unitytojava.mCallbackListener = null;
        VideoManager manager = new VideoManager();
        manager.onFrame(new VideoFrame(JavaI420Buffer.allocate(2, 2), 0, 0));
        assertTrue(manager._VideoTread.isAlive());
        // Flags the started thread as closed once the check is done.
        manager._VideoTread.isClose = true;
    }

    /** GL's mapped memory: the pixels while mapped, something else once unmapped. */
    @Implements(GLES30.class)
    public static class MappedPixels {
        static ByteBuffer mapped;

        @Implementation
        protected static Buffer glMapBufferRange(int target, int offset, int length, int access) {
            // The mapped memory holds 7 at index 0 while mapped.
            mapped = ByteBuffer.allocateDirect(length).put(0, (byte) 7);
            return mapped;
        }

        @Implementation
        protected static boolean glUnmapBuffer(int target) {
            // Unmapping overwrites the same buffer, so a reader that kept it instead of copying
            // would see 0.
            mapped.put(0, (byte) 0);
            return true;
        }
    }

    @Test
    @Config(shadows = {GlTexRecorder.class, MappedPixels.class})
    public void textureReadBackOutlivesTheUnmapAndAnEmptyCameraQueueUploadsNothing() {
        // Statics that requestJavaRendering reads; the 12 passed as the second argument below
        // matches toupinID, and castPbo starts out empty.
        UrlFactory.isDefaultCam = false;
        TouPing.toupinID = 12;
        TextureThread.castPbo = null;
        TextureThread reader = new TextureThread();
        reader._VideoTread2 = reader.new VideoTread();
        reader.requestJavaRendering(0, 12);
        // 7 shows the pixels were copied before the unmap.
        assertEquals(7, reader._VideoTread2.pixels.get(0));

        unitytojava camera = unitytojava.instance(Robolectric.buildActivity(Activity.class).get());
        camera.isCamera = true;
        unitytojava.LTextureID = 3;
        unitytojava.cameraByte = new byte[4];
        // An empty camera queue means there is no frame to upload.
        unitytojava.queueList.clear();
        GlTexRecorder.pixels = null;
        // With nothing queued, GlTexRecorder.pixels must stay null, so no upload happened.
        reader.requestJavaRendering(0, 1);
        assertNull(GlTexRecorder.pixels);
        // Restores the shared camera statics so later tests do not start in camera mode.
        camera.isCamera = false;
        unitytojava.cameraByte = null;
    }

    @Test
    public void renderingUploadsRgbOrRgbaBySize() throws Exception {
        TexSubImageThread thread = new TexSubImageThread();
        // The size entry gives w * h = 4 pixels; the byte count then picks the upload format.
        TexSubImageThread.jsonMap.put(9, new JSONObject().put("w", 2).put("h", 2));
        // 4 pixels * 3 = 12 bytes is expected to upload as GL_RGB.
        TexSubImageThread.byteMap.put(9, ByteBuffer.allocateDirect(2 * 2 * 3));
        thread.requestJavaRendering(0, 9);
        assertEquals(GLES30.GL_RGB, GlTexRecorder.format);
        // 16 bytes, 4 per pixel, switches the upload to GL_RGBA.
        TexSubImageThread.byteMap.put(9, ByteBuffer.allocateDirect(2 * 2 * 4));
        thread.requestJavaRendering(0, 9);
        assertEquals(GLES30.GL_RGBA, GlTexRecorder.format);
        assertEquals(2, GlTexRecorder.width);
    }
}

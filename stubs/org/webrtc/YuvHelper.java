// Stand-in for WebRTC's org.webrtc.YuvHelper (the native WebRTC library is not served): I420Copy
// packs three strided planes into one buffer, Y then U then V, without padding.
package org.webrtc;

import java.nio.ByteBuffer;

/**
 * Copies the planes in plain Java, reading each source row from its buffer's position at its
 * stride; a 5x3 frame needs 27 bytes.
 */
public class YuvHelper {
    public static void I420Copy(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU,
            ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int uPos = width * height;
        int vPos = uPos + chromaWidth * chromaHeight;
        if (dst.capacity() < vPos + chromaWidth * chromaHeight) {
            throw new IllegalArgumentException("Expected destination buffer capacity to be at least "
                    + (vPos + chromaWidth * chromaHeight) + " was " + dst.capacity());
        }
        copyPlane(srcY, srcStrideY, dst, 0, width, height);
        copyPlane(srcU, srcStrideU, dst, uPos, chromaWidth, chromaHeight);
        copyPlane(srcV, srcStrideV, dst, vPos, chromaWidth, chromaHeight);
    }

    private static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstPos,
            int width, int height) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(dstPos + row * width + col, src.get(src.position() + row * srcStride + col));
            }
        }
    }
}

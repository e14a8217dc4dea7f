// Stand-in for the libyuv JNI wrapper com.libyuv.util.YuvUtil (a native library that is not
// served): the same conversions in Java, BT.601 limited range. I420 planes are packed (Y stride
// w, U and V stride (w+1)/2, (h+1)/2 rows), read from index 0. The callers pass the V plane second
// and the U plane third. Output pixels are R,G,B (RGB24) or R,G,B,A (ARGB4444, which, despite its
// name, writes 4 bytes a pixel), the byte order that glTexSubImage2D takes.
package com.libyuv.util;

import java.nio.ByteBuffer;

public class YuvUtil {
    /** I420 to packed R,G,B bytes, w*h*3 of them. */
    public static void yuvI420ToRGB24(ByteBuffer y, ByteBuffer v, ByteBuffer u, int width,
            int height, ByteBuffer dstRgb) {
        toRgb(y, v, u, width, height, dstRgb, 3, false);
    }

    /**
     * I420 to R,G,B,A bytes, w*h*4 of them; colorMode 1 gives colour, 3 grey. The callers pass
     * rotation 0: no rotation is done.
     */
    public static void yuvI420ToARGB4444(ByteBuffer y, ByteBuffer v, ByteBuffer u, int width,
            int height, int rotation, ByteBuffer dstRgba, int colorMode) {
        toRgb(y, v, u, width, height, dstRgba, 4, colorMode == 3);
    }

    private static void toRgb(ByteBuffer y, ByteBuffer v, ByteBuffer u, int width, int height,
            ByteBuffer dst, int pixelBytes, boolean grey) {
        int chromaWidth = (width + 1) / 2;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = 298 * ((y.get(row * width + col) & 0xff) - 16);
                int uvIndex = (row / 2) * chromaWidth + col / 2;
                int d = grey ? 0 : (u.get(uvIndex) & 0xff) - 128;
                int e = grey ? 0 : (v.get(uvIndex) & 0xff) - 128;
                int out = (row * width + col) * pixelBytes;
                dst.put(out, clip((c + 409 * e + 128) >> 8));
                dst.put(out + 1, clip((c - 100 * d - 208 * e + 128) >> 8));
                dst.put(out + 2, clip((c + 516 * d + 128) >> 8));
                if (pixelBytes == 4) {
                    dst.put(out + 3, (byte) 255);
                }
            }
        }
    }

    /**
     * R,G,B,A bytes (as glReadPixels gives them, rows as read) to packed I420: Y, then U, then V,
     * each chroma sample the mean of its 2x2 block.
     */
    public static void yuvARGBMacToI420(ByteBuffer srcRgba, int width, int height,
            ByteBuffer dstI420) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int uPos = width * height;
        int vPos = uPos + chromaWidth * chromaHeight;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int in = (row * width + col) * 4;
                int r = srcRgba.get(in) & 0xff;
                int g = srcRgba.get(in + 1) & 0xff;
                int b = srcRgba.get(in + 2) & 0xff;
                dstI420.put(row * width + col, clip(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
            }
        }
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                for (int sy = row * 2; sy < Math.min(row * 2 + 2, height); sy++) {
                    for (int sx = col * 2; sx < Math.min(col * 2 + 2, width); sx++) {
                        int in = (sy * width + sx) * 4;
                        r += srcRgba.get(in) & 0xff;
                        g += srcRgba.get(in + 1) & 0xff;
                        b += srcRgba.get(in + 2) & 0xff;
                        n++;
                    }
                }
                r /= n;
                g /= n;
                b /= n;
                int index = row * chromaWidth + col;
                dstI420.put(uPos + index, clip(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                dstI420.put(vPos + index, clip(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
            }
        }
    }

    private static byte clip(int value) {
        return (byte) Math.max(0, Math.min(255, value));
    }
}

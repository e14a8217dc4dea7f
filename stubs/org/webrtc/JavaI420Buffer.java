// Stand-in for WebRTC's org.webrtc.JavaI420Buffer (the native WebRTC library is not served): an
// I420 buffer over three planes, counted; the last release runs the release callback, and a
// release past it throws, as WebRTC's does.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideU;
    private final int strideV;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
            int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.releaseCallback = releaseCallback;
    }

    public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY,
            ByteBuffer dataU, int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        // Unlike WebRTC's wrap, which also throws when a plane is not a direct buffer, this stub
        // accepts heap buffers.
        if (dataY == null || dataU == null || dataV == null) {
            throw new IllegalArgumentException("Data buffers cannot be null.");
        }
        int chromaHeight = (height + 1) / 2;
        // This checks each plane's whole capacity, even when its position is past zero. WebRTC's
        // wrap slices first and checks only the bytes from the position on.
        if (dataY.capacity() < strideY * (height - 1) + width
                || dataU.capacity() < strideU * (chromaHeight - 1) + (width + 1) / 2
                || dataV.capacity() < strideV * (chromaHeight - 1) + (width + 1) / 2) {
            throw new IllegalArgumentException("A plane is too small for " + width + "x" + height);
        }
        return new JavaI420Buffer(width, height, dataY.slice(), strideY, dataU.slice(), strideU,
                dataV.slice(), strideV, releaseCallback);
    }

    public static JavaI420Buffer allocate(int width, int height) {
        int chromaHeight = (height + 1) / 2;
        int strideUV = (width + 1) / 2;
        int uPos = width * height;
        int vPos = uPos + strideUV * chromaHeight;
        ByteBuffer buffer = JniCommon.nativeAllocateByteBuffer(vPos + strideUV * chromaHeight);
        buffer.limit(uPos);
        ByteBuffer dataY = buffer.slice();
        buffer.clear().position(uPos).limit(vPos);
        ByteBuffer dataU = buffer.slice();
        buffer.clear().position(vPos);
        ByteBuffer dataV = buffer.slice();
        return new JavaI420Buffer(width, height, dataY, width, dataU, strideUV, dataV, strideUV,
                () -> JniCommon.nativeFreeByteBuffer(buffer));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public int getStrideU() {
        return strideU;
    }

    @Override
    public int getStrideV() {
        return strideV;
    }

    /** The buffer is already I420: the same buffer, retained, as WebRTC does. */
    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
    }

    @Override
    public void retain() {
        // Unlike WebRTC, whose retain throws once the count has reached zero, this stub raises the
        // count of an already released buffer without a check.
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        int count = refCount.decrementAndGet();
        if (count < 0) {
            throw new IllegalStateException("release() called on an object with refcount < 1");
        }
        if (count == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }
}

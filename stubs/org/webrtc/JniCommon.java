// Stand-in for WebRTC's org.webrtc.JniCommon (the native WebRTC library is not served): the
// "native" buffers are direct Java buffers, which the garbage collector frees.
package org.webrtc;

import java.nio.ByteBuffer;

public class JniCommon {
    public static ByteBuffer nativeAllocateByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size);
    }

    public static void nativeFreeByteBuffer(ByteBuffer buffer) {
    }
}

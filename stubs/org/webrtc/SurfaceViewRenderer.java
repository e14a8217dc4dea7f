// Stand-in for WebRTC's org.webrtc.SurfaceViewRenderer (the native WebRTC library is not served):
// a SurfaceView that keeps the last frame it was given instead of drawing it with EGL, and
// reports the first frame and size changes to its RendererEvents.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents rendererEvents;
    private boolean initialized;
    private VideoFrame lastFrame;
    private int frameCount;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        initialized = true;
    }

    public void release() {
        initialized = false;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (!initialized) {
            return;
        }
        VideoFrame previous = lastFrame;
        lastFrame = frame;
        frameCount++;
        if (rendererEvents != null) {
            if (frameCount == 1) {
                rendererEvents.onFirstFrameRendered();
            }
            if (previous == null || previous.getRotatedWidth() != frame.getRotatedWidth()
                    || previous.getRotatedHeight() != frame.getRotatedHeight()
                    || previous.getRotation() != frame.getRotation()) {
                rendererEvents.onFrameResolutionChanged(frame.getBuffer().getWidth(),
                        frame.getBuffer().getHeight(), frame.getRotation());
            }
        }
    }

    /** Stand-in extra, for tests. */
    public synchronized VideoFrame getLastFrame() {
        return lastFrame;
    }

    /** Stand-in extra, for tests. */
    public synchronized int getFrameCount() {
        return frameCount;
    }
}

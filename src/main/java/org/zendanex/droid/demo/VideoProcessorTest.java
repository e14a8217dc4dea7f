/*
 * Implements WebRTC's VideoProcessor with empty methods. Captured frames passed in are not
 * forwarded, and a sink given to setSink is not kept.
 */
package org.zendanex.droid.demo;

import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;
import org.webrtc.VideoSink;

public class VideoProcessorTest implements VideoProcessor {
    @Override
    public void onCapturerStarted(boolean success) {
    }

    @Override
    public void onCapturerStopped() {
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {

    }

    @Override
    public void setSink(VideoSink sink) {
    }
}

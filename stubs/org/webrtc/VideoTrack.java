// Stand-in for WebRTC's org.webrtc.VideoTrack (the native WebRTC library is not served). A local
// track (PeerConnectionFactory.createVideoTrack) hands its source's frames, while enabled, to its
// sinks and to the remote tracks that bear its id. A remote track (VideoTrack.remote, made for a
// peer connection's remote description or for an SFU consumer) thus gets the frames of the local
// track it names when that track lives in this process, and none otherwise.
package org.webrtc;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private static final Map<String, List<VideoTrack>> REMOTES = new ConcurrentHashMap<>();

    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private final VideoSource source;
    /** Frames handed on so far, for RTCStats. */
    volatile long frameCount;

    VideoTrack(String id, VideoSource source) {
        super(id, VIDEO_TRACK_KIND);
        this.source = source;
        if (source != null) {
            source.tracks.add(this);
        }
    }

    /** Stand-in extra: a remote track that gets the frames of the local track with this id. */
    public static VideoTrack remote(String id) {
        VideoTrack track = new VideoTrack(id, null);
        REMOTES.computeIfAbsent(id, key -> new CopyOnWriteArrayList<>()).add(track);
        return track;
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void deliver(VideoFrame frame) {
        if (disposed || !enabled()) {
            return;
        }
        frameCount++;
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
        if (source != null) {
            for (VideoTrack remote : REMOTES.getOrDefault(id(), Collections.emptyList())) {
                remote.deliver(frame);
            }
        }
    }

    @Override
    public void dispose() {
        if (source != null) {
            source.tracks.remove(this);
        } else {
            REMOTES.getOrDefault(id(), Collections.emptyList()).remove(this);
        }
        sinks.clear();
        super.dispose();
    }
}

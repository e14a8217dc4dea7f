// Stand-in for the SFU client's producer (see Device): pausing disables its track. While it is
// open, the consumers of its id made in this process get its track's frames (see RecvTransport).
package org.zendanex.droid;

import org.webrtc.MediaStreamTrack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Producer {
    public interface Listener {
        void onTransportClose(Producer producer);
    }

    /** Producer id to the id of its local track, for the consumers made in this process. */
    static final Map<String, String> LOCAL_TRACKS = new ConcurrentHashMap<>();

    final Listener mListener;
    private final String mId;
    private final MediaStreamTrack mTrack;
    private boolean mClosed;

    Producer(Listener listener, String id, MediaStreamTrack track) {
        mListener = listener;
        mId = id;
        mTrack = track;
        LOCAL_TRACKS.put(id, track.id());
    }

    public String getId() {
        return mId;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void pause() {
        mTrack.setEnabled(false);
    }

    public void resume() {
        mTrack.setEnabled(true);
    }

    public void close() {
        mClosed = true;
        LOCAL_TRACKS.remove(mId);
    }
}

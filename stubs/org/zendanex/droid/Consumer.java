// Stand-in for the SFU client's consumer (see Device and RecvTransport): pausing disables its
// remote track; closing disposes it.
package org.zendanex.droid;

import org.webrtc.MediaStreamTrack;

/**
 * Pausing only toggles the track's enabled flag; closing disposes the track once, and later close
 * calls do nothing.
 */
public class Consumer {
    public interface Listener {
        void onTransportClose(Consumer consumer);
    }

    final Listener mListener;
    private final String mId;
    private final String mKind;
    private final MediaStreamTrack mTrack;
    private boolean mClosed;

    Consumer(Listener listener, String id, String kind, MediaStreamTrack track) {
        mListener = listener;
        mId = id;
        mKind = kind;
        mTrack = track;
    }

    public String getId() {
        return mId;
    }

    public String getKind() {
        return mKind;
    }

    public MediaStreamTrack getTrack() {
        return mTrack;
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
        if (!mClosed) {
            mClosed = true;
            mTrack.dispose();
        }
    }
}

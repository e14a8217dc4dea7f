/*
 * Keeps the map of live consumers and turns each server notification into a local change. Consumer
 * notifications close, pause or resume the matching consumer, and producer closes go to the
 * subclass. Peer notifications update the RoomStore and are passed to the host's listener. The
 * subclass fills the map and calls handleNotification from its worker step, so map changes here
 * follow that thread's order.
 */
package org.zendanex.droid.lib;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.VideoTrack;
import org.zendanex.droid.Consumer;
import org.zendanex.droid.Logger;
import org.zendanex.droid.demo.VideoManager;
import org.zendanex.droid.demo.javaSDKCallbackListener;
import org.zendanex.droid.demo.rtc.unitytojava;
import org.zendanex.droid.lib.lv.RoomStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles the server's notifications about the room, which the host relays as
 * {"method","data"}, and keeps the consumers of the other peers' media.
 */
public abstract class RoomMessageHandler {
    private static final String TAG = "RoomMessageHandler";

    /** A consumer of a peer's media; a video consumer's frames go to its VideoManager. */
    public static class ConsumerHolder {
        public final String peerId;
        public final Consumer mConsumer;
        /** The playback volume that audioPeerChange sets. */
        public double volume = 1;
        /**
         * Null for audio consumers; closeConsumer checks it before detaching a sink.
         */
        public VideoManager _VideoManager;

        ConsumerHolder(String peerId, Consumer consumer) {
            this.peerId = peerId;
            mConsumer = consumer;
        }
    }

    protected final RoomStore mStore;
    /** Consumer id to its holder. */
    public final Map<String, ConsumerHolder> mConsumers = new ConcurrentHashMap<>();

    RoomMessageHandler(RoomStore store) {
        mStore = store;
    }

    /** The server closed one of this peer's producers. */
    abstract void onProducerClosed(String producerId);

    void handleNotification(String method, JSONObject data) throws JSONException {
        javaSDKCallbackListener listener = unitytojava.mCallbackListener;
        ConsumerHolder holder;
        String peerId;
        switch (method) {
            case "consumerClosed":
                // Uses remove rather than get, so a repeated consumerClosed for the same id finds
                // nothing and does nothing.
                holder = mConsumers.remove(data.getString("consumerId"));
                if (holder != null) {
                    closeConsumer(holder);
                }
                break;
            case "consumerPaused":
                holder = mConsumers.get(data.getString("consumerId"));
                if (holder != null) {
                    // Paused locally only; the notification says the server already did so, and no
                    // request is sent back.
                    holder.mConsumer.pause();
                }
                break;
            case "consumerResumed":
                holder = mConsumers.get(data.getString("consumerId"));
                if (holder != null) {
                    holder.mConsumer.resume();
                }
                break;
            case "producerClosed":
                onProducerClosed(data.getString("producerId"));
                break;
            case "newPeer":
                peerId = data.getString("id");
                // The whole data object is stored and forwarded as the peer's record, keyed by its
                // id.
                mStore.addPeer(peerId, data);
                listener.onNotification(peerId, data.toString());
                break;
            case "peerClosed":
                peerId = data.getString("peerId");
                mStore.removePeer(peerId);
                // The method name itself is passed as the reason.
                listener.onDisconnected(peerId, method);
                break;
            case "peerDisplayNameChanged":
                peerId = data.getString("peerId");
                JSONObject peer = mStore.getPeers().get(peerId);
                // Only a peer already in the store gets its stored displayName updated, but the
                // host is told in either case.
                if (peer != null) {
                    peer.put("displayName", data.getString("displayName"));
                }
                listener.onNotification(peerId, data.toString());
                break;
            default:
                // Unknown methods are logged and ignored, so a notification this switch does not
                // know does not fail the step.
                Logger.w(TAG, "unknown notification " + method);
        }
    }

    /** Stops the consumer's video thread before the consumer itself is closed. */
    static void closeConsumer(ConsumerHolder holder) {
        VideoManager videoManager = holder._VideoManager;
        if (videoManager != null) {
            ((VideoTrack) holder.mConsumer.getTrack()).removeSink(videoManager);
            if (videoManager._VideoTread != null) {
                videoManager._VideoTread.isClose = true;
                videoManager._VideoTread = null;
            }
        }
        holder.mConsumer.close();
    }
}

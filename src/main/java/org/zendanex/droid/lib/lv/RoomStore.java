package org.zendanex.droid.lib.lv;

import org.json.JSONObject;
import org.zendanex.droid.lib.RoomClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What RoomClient knows of its room: the connection state and the other peers (id to the
 * server's peer info: id, displayName, device). One store per room.
 */
public class RoomStore {
    private volatile RoomClient.ConnectionState mRoomState = RoomClient.ConnectionState.NEW;
    private final Map<String, JSONObject> mPeers = new ConcurrentHashMap<>();

    public RoomClient.ConnectionState getRoomState() {
        return mRoomState;
    }

    public void setRoomState(RoomClient.ConnectionState state) {
        mRoomState = state;
    }

    public Map<String, JSONObject> getPeers() {
        return mPeers;
    }

    public void addPeer(String peerId, JSONObject info) {
        mPeers.put(peerId, info);
    }

    public void removePeer(String peerId) {
        mPeers.remove(peerId);
    }
}

/*
 * Keeps one TeamPeerConnectionClient per socketId, each built on a single
 * PeerConnectionFactoryWrap that the constructor creates with this instance's EglBase and then
 * initialises with an unmodified Options object. Signalling calls and stats toggling look the peer
 * up by socketId and only log when none exists. Microphone mute, speaker mute, volume and the
 * record callback go to the shared factory wrapper rather than to any one peer, so they need no
 * open peer. createPeerConnection gives each new peer a renderer slot tracked in slots,
 * close(socketId) frees one peer and its slot, and close() tears down every peer before releasing
 * the factory wrapper.
 */
package org.zendanex.droid.demo;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

public class TeamPeerConnectionClientWrap {


    private static final String TAG = "TeamPCCWrap";
    /**
     * Open peers keyed by socketId; entries are added only by createPeerConnection and removed
     * only by the two close methods, each time together with the matching slots entry.
     */
    private HashMap<String, TeamPeerConnectionClient> peers = new HashMap<>();
    private PeerConnectionFactoryWrap peerConnectionFactoryWrap;
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer localRenderer2;
    private SurfaceViewRenderer remoteRenderer;
    private SurfaceViewRenderer remoteRenderer2;
    /**
     * Created with the wrapper and handed to PeerConnectionFactoryWrap in the constructor; this
     * class passes it nowhere else.
     */
    final EglBase eglBase = EglBase.create();
    public TeamPeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    /**
     * Event sink given to every TeamPeerConnectionClient this wrapper creates.
     */
    TeamPeerConnectionClient.PeerConnectionEvents events ;


    public TeamPeerConnectionClientWrap(final Context appContext, SurfaceViewRenderer localRenderer,SurfaceViewRenderer remoteRenderer,SurfaceViewRenderer localRenderer2,SurfaceViewRenderer remoteRenderer2,final TeamPeerConnectionClient.PeerConnectionEvents events){
        Log.d(TAG, "TeamPeerConnectionClientWrap");

        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
        this.localRenderer2 = localRenderer2;
        this.remoteRenderer2 = remoteRenderer2;
        this.events = events;

        // loopback is fixed to false, so the networkIgnoreMask branch below does not run and the
        // factory gets the Options exactly as constructed.
        final boolean loopback = false;
        peerConnectionParameters = new TeamPeerConnectionClient.PeerConnectionParameters(
                loopback);

        peerConnectionFactoryWrap = new PeerConnectionFactoryWrap(appContext, eglBase,peerConnectionParameters);
        final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        if (peerConnectionParameters.loopback) {
            options.networkIgnoreMask = 0;
        }
        // The factory must exist before createPeerConnection runs, because each peer is
        // constructed from peerConnectionFactoryWrap.
        peerConnectionFactoryWrap.createPeerConnectionFactory(options);
    }


    public void stopVideoSource() {
    }

    public void startVideoSource() {
    }

    public void enableStatsEvents(String socketId,boolean enable,int periodMs) {
        TeamPeerConnectionClient peer = peers.get(socketId);
        Log.w(TAG, "enableStatsEvents socketId="+socketId+" ; (peer!=null)="+(peer!=null));
        // An unknown or already closed socketId is only logged.
        if(peer!=null) {
            peer.enableStatsEvents(enable,periodMs);
        }
    }

    // Enables or disables audio through the first existing peer only.
    public void onToggleMic1(boolean enable) {
        int count  = peers.size();
        Log.w(TAG, "onToggleMic count="+count);
        for (Map.Entry<String, TeamPeerConnectionClient> entry : peers.entrySet()) {
            TeamPeerConnectionClient peer = entry.getValue();
            Log.w(TAG, "onToggleMic socketId="+entry.getKey()+" ; (peer!=null)="+(peer!=null));
            if(peer!=null) {
                peer.setAudioEnabled(enable);
                return;
            }
        }
    }

    public void setMicrophoneMute(boolean mute) {
        Log.w(TAG, "setMicrophoneMute mute="+mute);
        peerConnectionFactoryWrap.setMicrophoneMute(mute);
    }

    public void setSpeakerMute(boolean mute) {
        Log.w(TAG, "onToggleSpeaker mute="+mute);
        peerConnectionFactoryWrap.setSpeakerMute(mute);
    }

    public void setVolumeConstant(int volumeConstant) {
        Log.w(TAG, "setVolumeConstant volumeConstant="+volumeConstant);
        peerConnectionFactoryWrap.setVolumeConstant(volumeConstant);
    }
    public void setAudioRecordCallback(AudioDeviceCallback mCallback) {
        Log.w(TAG, "setAudioRecordCallback");
        peerConnectionFactoryWrap.setAudioRecordCallback(mCallback);
    }


    /**
     * Passes true to the peer's close only when it is the last open peer: with two peers open, the
     * first close(socketId) passes false and the second passes true. The factory wrapper stays
     * alive either way; only close() releases it.
     */
    public void close(String socketId) {
        TeamPeerConnectionClient peer= peers.get(socketId);
        Log.w(TAG, "close n socketId="+socketId+" ; (peer!=null)="+(peer!=null));
        if(peer!=null) {
            peer.close(peers.size() == 1);
            peers.remove(socketId);
            // Frees this peer's renderer slot for the next createPeerConnection.
            slots.remove(socketId);
        }
        Log.w(TAG, "      peers.size()="+peers.size());
        if (peers.size() == 0) {
        }

    }

    public void close() {
        Log.w(TAG, "close n");

        int remaining  = peers.size();
        for (Map.Entry<String, TeamPeerConnectionClient> entry : peers.entrySet()) {
            TeamPeerConnectionClient peer = entry.getValue();
            Log.w(TAG, "close socketId="+entry.getKey()+" ; (peer!=null)="+(peer!=null));
            if(peer!=null) {
                // remaining counts down through the loop, so only the peer closed last receives
                // true.
                peer.close(remaining == 1);

                remaining--;
            }

        }

        // Both maps are cleared after the loop rather than entry by entry inside it, because
        // removing from peers while iterating peers.entrySet() would throw
        // ConcurrentModificationException.
        peers.clear();
        slots.clear();
        // Nulling the wrapper after release makes a second close() skip the release.
        if (peers.size() == 0&&peerConnectionFactoryWrap != null) {
            peerConnectionFactoryWrap.release();
            peerConnectionFactoryWrap = null;

        }
    }

    /**
     * Holds the slot chosen by the most recent createPeerConnection call; it is recomputed from
     * scratch each time.
     */
    int slot = 0;
    // The renderer slot (0, 1 or 2) of each open peer, keyed by socketId.
    private HashMap<String, Integer> slots = new HashMap<>();
    /**
     * Each new socketId gets a renderer pair chosen by slot, the lowest slot that no open peer
     * holds. Slot 0 pairs localRenderer with remoteRenderer, slot 1 with remoteRenderer2, and slot 2
     * with localRenderer2 as its remote view. A known socketId, or a new one while three are open,
     * creates nothing.
     */
    public void createPeerConnection(String socketId, VideoCapturer videoCapturer) {
        // Scans upward from 0 for the first value not in slots: with slots {a=0, b=2} the scan
        // stops at 1, and with 0, 1 and 2 all taken it stops at 3, which no branch below handles.
        slot = 0;
        while (slots.containsValue(slot)) slot++;
        Log.w(TAG, "createPeerConnection socketId="+socketId+" ; slot="+slot);

        TeamPeerConnectionClient peer = peers.get(socketId);
        if(peer==null) {
            if(slot==0) {
                slots.put(socketId, slot);
                peer = new TeamPeerConnectionClient(peerConnectionFactoryWrap, events);
                peer.createPeerConnection(socketId, localRenderer, remoteRenderer, videoCapturer);
                peers.put(socketId, peer);
            }else if(slot==1) {
                slots.put(socketId, slot);
                peer = new TeamPeerConnectionClient(peerConnectionFactoryWrap, events);
                peer.createPeerConnection(socketId,localRenderer, remoteRenderer2,videoCapturer);
                peers.put(socketId, peer);
            }else if(slot==2) {
                slots.put(socketId, slot);
                peer = new TeamPeerConnectionClient(peerConnectionFactoryWrap, events);
                peer.createPeerConnection(socketId,localRenderer, localRenderer2,videoCapturer);
                peers.put(socketId, peer);

            }
        }



    }
    /**
     * Each signalling call below forwards to the peer for socketId; a message for an unknown or
     * closed socketId is logged and dropped, so calls arriving before createPeerConnection or
     * after close have no effect.
     */
    public void createOffer(String socketId) {
        TeamPeerConnectionClient peer = peers.get(socketId);
        Log.w(TAG, "createOffer socketId="+socketId+" ; (peer!=null)="+(peer!=null));
        if(peer!=null)
            peer.createOffer();

    }
    public void setRemoteDescription(String socketId,SessionDescription sdp) {
        TeamPeerConnectionClient peer = peers.get(socketId);
        Log.w(TAG, "setRemoteDescription socketId="+socketId+" ; (peer!=null)="+(peer!=null));
        if(peer!=null)
            peer.setRemoteDescription(sdp);

    }
    public void createAnswer(String socketId) {
        TeamPeerConnectionClient peer = peers.get(socketId);
        Log.w(TAG, "createAnswer socketId="+socketId+" ; (peer!=null)="+(peer!=null));
        if(peer!=null)
            peer.createAnswer();

    }

    public void addRemoteIceCandidate(String socketId,IceCandidate candidate) {
        TeamPeerConnectionClient peer = peers.get(socketId);
        Log.w(TAG, "addRemoteIceCandidate socketId="+socketId+" ; (peer!=null)="+(peer!=null));
        if(peer!=null)
            peer.addRemoteIceCandidate(candidate);

    }
}

package org.zendanex.droid.demo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;

/**
 * Casting between peers: the signalling channel's per-peer callbacks drive one connection per
 * remote socketId, and each connection's offers, answers and candidates go back out through the
 * channel.
 */
public class P2PRTC implements AppRTCSocketChannelClient.TeamCallback, TeamPeerConnectionClient.PeerConnectionEvents {
    private static final String TAG = "P2PRTC";

    public AppRTCSocketChannelClient appRTCSocketChannelClient;
    TeamPeerConnectionClientWrap peerConnectionClientWrap;

    public P2PRTC(Context context) {
        // The channel reports its status as the text of a Message; it is only logged.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "channel: " + msg.obj);
            }
        };
        appRTCSocketChannelClient = new AppRTCSocketChannelClient(handler);
        appRTCSocketChannelClient.setTeamCallback(this);
        peerConnectionClientWrap = new TeamPeerConnectionClientWrap(context, null, null, null, null, this);
    }

    /**
     * Leaves the room and closes every peer and then the factory.
     */
    public void disconnect() {
        appRTCSocketChannelClient.leaveRoom();
        peerConnectionClientWrap.close();
    }

    // The joiner offers to each member already in the room.
    @Override
    public void onConnectedToRoom(String socketId, boolean initiator) {
        if (initiator) {
            peerConnectionClientWrap.createPeerConnection(socketId, null);
            peerConnectionClientWrap.createOffer(socketId);
        }
    }

    @Override
    public void onRemoteDescription(String socketId, SessionDescription sdp) {
        peerConnectionClientWrap.createPeerConnection(socketId, null);
        peerConnectionClientWrap.setRemoteDescription(socketId, sdp);
        if (sdp.type == SessionDescription.Type.OFFER) {
            peerConnectionClientWrap.createAnswer(socketId);
        }
    }

    @Override
    public void onRemoteIceCandidate(String socketId, IceCandidate candidate) {
        peerConnectionClientWrap.addRemoteIceCandidate(socketId, candidate);
    }

    // A new member offers to this one, so there is nothing to start here.
    @Override
    public void onNewUserJoinRoom(String socketId) {
        Log.d(TAG, "onNewUserJoinRoom socketId=" + socketId);
    }

    @Override
    public void onLocalDescription(String socketId, SessionDescription sdp) {
        if (sdp.type == SessionDescription.Type.OFFER) {
            appRTCSocketChannelClient.sendOfferSdpTeam(socketId, sdp);
        } else {
            appRTCSocketChannelClient.sendAnswerSdpTeam(socketId, sdp);
        }
    }

    @Override
    public void onIceCandidate(String socketId, IceCandidate candidate) {
        appRTCSocketChannelClient.sendLocalIceCandidateTeam(socketId, candidate);
    }

    @Override
    public void onIceConnected(String socketId) {
        Log.d(TAG, "onIceConnected socketId=" + socketId);
    }

    @Override
    public void onIceDisconnected(String socketId) {
        Log.d(TAG, "onIceDisconnected socketId=" + socketId);
    }

    @Override
    public void onPeerConnectionClosed() {
        Log.d(TAG, "onPeerConnectionClosed");
    }

    @Override
    public void onPeerConnectionStatsReady(String socketId, RTCStatsReport report) {
        Log.d(TAG, "stats socketId=" + socketId + " : " + report);
    }

    @Override
    public void onPeerConnectionError(String socketId, String description) {
        Log.e(TAG, "onPeerConnectionError socketId=" + socketId + " : " + description);
    }
}

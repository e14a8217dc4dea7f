package org.zendanex.droid.demo;

import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.zendanex.droid.demo.rtc.TouPing;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;

/**
 * The connection to one remote peer, named by its socketId. It sends the factory wrapper's audio
 * track and a video track on PeerConnectionFactoryWrap.videoSource, and shows the peer's video.
 */
public class TeamPeerConnectionClient {
    private static final String TAG = "TeamPCClient";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String STREAM_ID = "ARDAMS";

    public static class PeerConnectionParameters {
        public final boolean loopback;

        public PeerConnectionParameters(boolean loopback) {
            this.loopback = loopback;
        }
    }

    /**
     * What happens on a peer's connection, each with the remote socketId.
     */
    public interface PeerConnectionEvents {
        // A local offer or answer is set and is to be sent to the peer.
        void onLocalDescription(String socketId, SessionDescription sdp);

        void onIceCandidate(String socketId, IceCandidate candidate);

        void onIceConnected(String socketId);

        void onIceDisconnected(String socketId);

        // The last open connection was closed.
        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(String socketId, RTCStatsReport report);

        void onPeerConnectionError(String socketId, String description);
    }

    private final PeerConnectionFactoryWrap factoryWrap;
    private final PeerConnectionEvents events;
    private final SDPObserver sdpObserver = new SDPObserver();
    private String socketId;
    private PeerConnection peerConnection;
    private VideoTrack localVideoTrack;
    private SurfaceViewRenderer remoteRenderer;
    /**
     * The offer or answer made here, until setting it as the local description succeeds.
     */
    private SessionDescription localSdp;
    private Timer statsTimer;

    public TeamPeerConnectionClient(PeerConnectionFactoryWrap factoryWrap, PeerConnectionEvents events) {
        this.factoryWrap = factoryWrap;
        this.events = events;
    }

    /**
     * No ICE servers: the peers reach each other through the host candidates of their machines.
     * The capturer is not used, the cast source being fed by TextureThread.
     */
    public void createPeerConnection(String socketId, SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer, VideoCapturer videoCapturer) {
        this.socketId = socketId;
        this.remoteRenderer = remoteRenderer;
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(Collections.emptyList());
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        peerConnection = factoryWrap.factory.createPeerConnection(rtcConfig, new PCObserver());
        List<String> streamIds = Collections.singletonList(STREAM_ID);
        peerConnection.addTrack(factoryWrap.localAudioTrack, streamIds);
        // The id names this peer so that each connection's video track is its own.
        localVideoTrack = factoryWrap.factory.createVideoTrack(VIDEO_TRACK_ID + "_" + socketId, PeerConnectionFactoryWrap.videoSource);
        if (localRenderer != null) {
            localVideoTrack.addSink(localRenderer);
        }
        peerConnection.addTrack(localVideoTrack, streamIds);
        Log.d(TAG, "createPeerConnection socketId=" + socketId);
    }

    public void createOffer() {
        peerConnection.createOffer(sdpObserver, new MediaConstraints());
    }

    public void createAnswer() {
        peerConnection.createAnswer(sdpObserver, new MediaConstraints());
    }

    public void setRemoteDescription(SessionDescription sdp) {
        peerConnection.setRemoteDescription(sdpObserver, sdp);
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        peerConnection.addIceCandidate(candidate);
    }

    /**
     * The audio track is shared, so this reaches every peer.
     */
    public void setAudioEnabled(boolean enable) {
        factoryWrap.localAudioTrack.setEnabled(enable);
    }

    /**
     * While enabled, the connection's stats go to the events every periodMs.
     */
    public void enableStatsEvents(boolean enable, int periodMs) {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            statsTimer = new Timer("stats " + socketId);
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    peerConnection.getStats(report -> events.onPeerConnectionStatsReady(socketId, report));
                }
            }, 0, periodMs);
        }
    }

    /**
     * last is true for the wrapper's last open peer; only then are the events told.
     */
    public void close(boolean last) {
        enableStatsEvents(false, 0);
        peerConnection.close();
        peerConnection.dispose();
        localVideoTrack.dispose();
        Log.d(TAG, "close socketId=" + socketId + " ; last=" + last);
        if (last) {
            events.onPeerConnectionClosed();
        }
    }

    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Log.d(TAG, "onIceConnectionChange socketId=" + socketId + " ; " + newState);
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                events.onIceConnected(socketId);
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                events.onIceDisconnected(socketId);
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                events.onPeerConnectionError(socketId, "ICE connection failed.");
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(socketId, candidate);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        /**
         * The peer's video goes to the remote renderer, when there is one, and to the cast
         * texture's sink.
         */
        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            if (receiver.track() instanceof VideoTrack) {
                VideoTrack remoteVideoTrack = (VideoTrack) receiver.track();
                if (remoteRenderer != null) {
                    remoteVideoTrack.addSink(remoteRenderer);
                }
                if (TouPing.cst != null) {
                    remoteVideoTrack.addSink(TouPing.cst);
                }
            }
        }
    }

    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            localSdp = sdp;
            peerConnection.setLocalDescription(sdpObserver, sdp);
        }

        /**
         * Only a local description waits to be sent; a remote one needs nothing more here.
         */
        @Override
        public void onSetSuccess() {
            SessionDescription sdp = localSdp;
            if (sdp != null) {
                localSdp = null;
                events.onLocalDescription(socketId, sdp);
            }
        }

        @Override
        public void onCreateFailure(String error) {
            events.onPeerConnectionError(socketId, "createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            events.onPeerConnectionError(socketId, "setSDP error: " + error);
        }
    }
}

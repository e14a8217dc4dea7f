// Stand-in for WebRTC's org.webrtc.PeerConnection (the native WebRTC library is not served). No
// packets flow: the SDP lists the local tracks ("m=video"/"m=audio" sections with
// "a=msid:<stream> <track id>"); a remote description makes remote tracks for the ids it lists
// (VideoTrack.remote, which gets the frames of the local track of that id when it lives in this
// process); a local description gathers one host candidate on 127.0.0.1; once both descriptions
// are set, a remote candidate connects. Every observer is called inline, on the caller's thread.
package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    /** No server is used: the peers reach each other through their host candidates. */
    public static class IceServer {
    }

    public static class RTCConfiguration {
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private static final AtomicInteger NEXT_PORT = new AtomicInteger(50000);

    private final Observer observer;
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<RtpReceiver> receivers = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new HashMap<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private boolean gathered;
    private int remoteCandidates;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track, streamIds.isEmpty() ? "-" : streamIds.get(0));
        senders.add(sender);
        return sender;
    }

    public synchronized void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState == SignalingState.CLOSED) {
            sdpObserver.onCreateFailure("The peer connection is closed.");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, localSdp()));
    }

    public synchronized void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            sdpObserver.onCreateFailure("PeerConnection cannot create an answer in a state other than"
                    + " have-remote-offer or have-local-pranswer.");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, localSdp()));
    }

    private String localSdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.identityHashCode(this)
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (int mid = 0; mid < senders.size(); mid++) {
            RtpSender sender = senders.get(mid);
            boolean video = MediaStreamTrack.VIDEO_TRACK_KIND.equals(sender.track().kind());
            sdp.append("m=").append(sender.track().kind()).append(" 9 UDP/TLS/RTP/SAVPF ")
                    .append(video ? 96 : 111).append("\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid)
                    .append("\r\na=sendrecv\r\na=msid:").append(sender.streamId).append(' ')
                    .append(sender.track().id()).append("\r\n");
        }
        return sdp.toString();
    }

    /**
     * Unlike WebRTC, the description is not checked against the signaling state, so an answer is
     * accepted even with no remote offer.
     */
    public synchronized void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (signalingState == SignalingState.CLOSED) {
            sdpObserver.onSetFailure("The peer connection is closed.");
            return;
        }
        localDescription = sdp;
        setSignalingState(sdp.type == SessionDescription.Type.OFFER
                ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        if (!gathered) {
            gathered = true;
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 "
                    + NEXT_PORT.getAndIncrement() + " typ host generation 0"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        }
        connectIfReady();
    }

    /**
     * As with setLocalDescription, any type is accepted in any open state, where WebRTC fails a
     * description set in the wrong state.
     */
    public synchronized void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (signalingState == SignalingState.CLOSED) {
            sdpObserver.onSetFailure("The peer connection is closed.");
            return;
        }
        remoteDescription = sdp;
        setSignalingState(sdp.type == SessionDescription.Type.OFFER
                ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        String kind = null;
        Map<String, MediaStream> added = new LinkedHashMap<>();
        for (String line : sdp.description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            } else if (line.startsWith("a=msid:") && kind != null) {
                String[] ids = line.substring(7).trim().split(" ");
                if (ids.length < 2 || hasReceiver(ids[1])) {
                    continue;
                }
                MediaStream stream = remoteStreams.computeIfAbsent(ids[0], MediaStream::new);
                MediaStreamTrack track;
                if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind)) {
                    VideoTrack videoTrack = VideoTrack.remote(ids[1]);
                    stream.addTrack(videoTrack);
                    track = videoTrack;
                } else {
                    AudioTrack audioTrack = AudioTrack.remote(ids[1]);
                    stream.addTrack(audioTrack);
                    track = audioTrack;
                }
                RtpReceiver receiver = new RtpReceiver(track);
                receivers.add(receiver);
                observer.onAddTrack(receiver, new MediaStream[] {stream});
                added.put(stream.getId(), stream);
            }
        }
        for (MediaStream stream : added.values()) {
            observer.onAddStream(stream);
        }
        sdpObserver.onSetSuccess();
        connectIfReady();
    }

    private boolean hasReceiver(String trackId) {
        for (RtpReceiver receiver : receivers) {
            if (receiver.id().equals(trackId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The candidate's content is never read: any candidate counts toward connecting, unlike
     * WebRTC, which parses it.
     */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null || signalingState == SignalingState.CLOSED) {
            return false;
        }
        remoteCandidates++;
        connectIfReady();
        return true;
    }

    private void connectIfReady() {
        if (localDescription != null && remoteDescription != null && remoteCandidates > 0
                && iceConnectionState == IceConnectionState.NEW) {
            iceConnectionState = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            iceConnectionState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            observer.onSignalingChange(state);
        }
    }

    /**
     * The report holds an "outbound-rtp" entry for each local track, an "inbound-rtp" entry for
     * each remote track (video ones with the frames they handed on) and the "candidate-pair".
     */
    public synchronized void getStats(RTCStatsCollectorCallback callback) {
        long now = System.currentTimeMillis() * 1000;
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        for (RtpSender sender : senders) {
            addRtpStats(stats, now, "outbound-rtp", "framesSent", sender.track());
        }
        for (RtpReceiver receiver : receivers) {
            addRtpStats(stats, now, "inbound-rtp", "framesReceived", receiver.track());
        }
        Map<String, Object> pair = new HashMap<>();
        pair.put("state", iceConnectionState == IceConnectionState.CONNECTED ? "succeeded" : "waiting");
        pair.put("localAddress", "127.0.0.1");
        stats.put("CP0", new RTCStats(now, "candidate-pair", "CP0", pair));
        callback.onStatsDelivered(new RTCStatsReport(now, stats));
    }

    private static void addRtpStats(Map<String, RTCStats> stats, long now, String type,
            String framesName, MediaStreamTrack track) {
        Map<String, Object> members = new HashMap<>();
        members.put("kind", track.kind());
        members.put("trackIdentifier", track.id());
        if (track instanceof VideoTrack) {
            members.put(framesName, ((VideoTrack) track).frameCount);
        }
        String id = type + "-" + track.id();
        stats.put(id, new RTCStats(now, type, id, members));
    }

    public synchronized void close() {
        if (signalingState == SignalingState.CLOSED) {
            return;
        }
        for (RtpReceiver receiver : receivers) {
            receiver.track().dispose();
        }
        iceConnectionState = IceConnectionState.CLOSED;
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
        setSignalingState(SignalingState.CLOSED);
    }

    /**
     * This only closes, unlike WebRTC's dispose, which also disposes the senders and receivers and
     * frees the native connection.
     */
    public void dispose() {
        close();
    }
}

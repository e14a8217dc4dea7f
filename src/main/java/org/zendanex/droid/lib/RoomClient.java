/*
 * Drives one client through a fixed order of host round-trips. join asks for the router's
 * capabilities, and initRtpCapabilities loads them into the device and asks for transports.
 * createSendTransport and createRecvTransport build those transports, and getDevice sends the join
 * request. joinRoom then records the peers, marks the room connected and starts the configured mic
 * and camera. Each produce adds a further round-trip inside the send transport's onProduce, which
 * waits on a queue that setProduce fills from the host's thread. Incoming media arrives through
 * onNewConsumer, and the inherited consumers map ties each consumer id to the holder that
 * notifications, pausing and close all use.
 */
package org.zendanex.droid.lib;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;
import org.zendanex.droid.Consumer;
import org.zendanex.droid.Device;
import org.zendanex.droid.Logger;
import org.zendanex.droid.Producer;
import org.zendanex.droid.RecvTransport;
import org.zendanex.droid.SendTransport;
import org.zendanex.droid.Transport;
import org.zendanex.droid.ZendanexException;
import org.zendanex.droid.demo.TextureThread;
import org.zendanex.droid.demo.VideoManager;
import org.zendanex.droid.demo.rtc.unitytojava;
import org.zendanex.droid.lib.lv.RoomStore;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One video room. The host (Unity) owns the network: RoomClient asks it to send each request to
 * the server through unitytojava.mCallbackListener.onRequest(method, json), reports peers through
 * onNotification / onDisconnected and failures through onFail(step, error); the host calls back,
 * through unitytojava, with the server's replies and notifications. All device work runs in order
 * on one worker thread, so that produce's wait for the server's id (setProduce) never holds the
 * host's thread (the methods marked @Async return before their work is done). After close the
 * worker is gone and later calls do nothing.
 */
public class RoomClient extends RoomMessageHandler {
    public enum ConnectionState { NEW, CONNECTING, CONNECTED, CLOSED }

    private static final String TAG = "RoomClient";
    /** How long produce waits for setProduce. */
    private static final long PRODUCE_TIMEOUT_S = 10;

    /** Reads the Unity texture into the room's video source; one per process, shared with TouPing. */
    public static TextureThread localTexture;

    /**
     * Volatile, so a close on one thread is seen at once by threads that read the flag; close
     * checks it so that its teardown is posted only once.
     */
    public volatile boolean mClosed;
    /** The microphone's volume that audioMeChange sets. */
    public double myVolume = 1;
    /**
     * Created in the constructor, before any transport exists, and disposed only in close.
     * enableMic switches it on again each time it makes a mic producer.
     */
    public AudioTrack mLocalAudioTrack;

    private final Context mContext;
    private final RoomOptions mOptions;
    private final String mRoomId;
    private final String mPeerId;
    private String mDisplayName;
    private final boolean mForceH264;
    private final boolean mForceVP9;
    private final PeerConnectionUtils mPeerConnectionUtils = new PeerConnectionUtils();
    /**
     * Cannot build transports until initRtpCapabilities loads the router's capabilities into it.
     * getDevice and videoCodec both read those loaded capabilities back.
     */
    private final Device mDevice = new Device();
    /**
     * Bound to the single worker looper, so posted steps run one at a time in the order they were
     * posted. The fields below that only steps touch are therefore read and written on that one
     * thread.
     */
    final Handler mWorkHandler;
    /** The producer ids that setProduce hands in, taken in order by produce. */
    private final BlockingQueue<String> mProducerIds = new LinkedBlockingQueue<>();
    private SendTransport mSendTransport;
    private RecvTransport mRecvTransport;
    private Producer mMicProducer;
    private Producer mCamProducer;
    private VideoTrack mLocalVideoTrack;
    private boolean mAudioOnly;
    /**
     * Records whether the camera was producing when audio-only began, so that disableAudioOnly
     * restarts it only in that case.
     */
    private boolean mCamBeforeAudioOnly;

    public RoomClient(Context context, RoomStore roomStore, String roomId, String peerId,
            String displayName, boolean forceH264, boolean forceVP9, RoomOptions options) {
        super(roomStore);
        mContext = context;
        mRoomId = roomId;
        mPeerId = peerId;
        mDisplayName = displayName;
        mForceH264 = forceH264;
        mForceVP9 = forceVP9;
        mOptions = options;
        // Each client gets its own worker thread; close quits this looper in its final step.
        HandlerThread worker = new HandlerThread("RoomClient");
        worker.start();
        mWorkHandler = new Handler(worker.getLooper());
        // The microphone track exists from construction on, so enableMic can use it without a null
        // check. The random suffix gives each client's track a different id.
        mLocalAudioTrack = mPeerConnectionUtils.createAudioTrack("mic-" + UUID.randomUUID());
    }

    public PeerConnectionUtils getPeerConnectionUtils() {
        return mPeerConnectionUtils;
    }

    /**
     * Like Runnable, but it may throw any Exception, so steps can call JSON and device methods
     * directly and leave failures to post.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Runs a step on the worker; its failure goes to the host as onFail(name, error). */
    private void post(String name, Step step) {
        mWorkHandler.post(() -> {
            try {
                // An exception stops only this step; the worker keeps running, and steps queued
                // behind it still run.
                step.run();
            } catch (Exception e) {
                Logger.e(TAG, name + " failed", e);
                // String.valueOf turns a null message into the text "null", so the host gets a
                // string in every case.
                unitytojava.mCallbackListener.onFail(name, String.valueOf(e.getMessage()));
            }
        });
    }

    private static void request(String method, JSONObject data) {
        // Sends the request only; any reply reaches the host and comes back through one of the
        // separate public methods, not through this call.
        unitytojava.mCallbackListener.onRequest(method, data.toString());
    }

    private void setState(ConnectionState state) {
        // The room state is kept in the store only; this class keeps no copy of it.
        mStore.setRoomState(state);
    }

    @Async
    public void join() {
        post("join", () -> {
            Logger.d(TAG, "join " + mRoomId);
            // CONNECTING is stored before the first request, so the screen shows the attempt even
            // if the host never answers.
            setState(ConnectionState.CONNECTING);
            request("getRouterRtpCapabilities", new JSONObject());
        });
    }

    @Async
    public void initRtpCapabilities(String routerRtpCapabilities) {
        post("initRtpCapabilities", () -> {
            // Both transport requests are sent only after the load succeeds. If the load throws,
            // the host gets onFail("initRtpCapabilities") and no transport is requested.
            mDevice.load(routerRtpCapabilities);
            if (mOptions.isProduce()) {
                request("createWebRtcTransport", new JSONObject()
                        .put("forceTcp", mOptions.isForceTcp())
                        .put("producing", true).put("consuming", false));
            }
            // With both options set, two createWebRtcTransport requests go out, the producing one
            // first.
            if (mOptions.isConsume()) {
                request("createWebRtcTransport", new JSONObject()
                        .put("forceTcp", mOptions.isForceTcp())
                        .put("producing", false).put("consuming", true));
            }
        });
    }

    @Async
    public void createSendTransport(String transport) {
        post("createSendTransport", () -> {
            // A missing id, iceParameters, iceCandidates or dtlsParameters key throws
            // JSONException, and the step fails without setting the transport.
            JSONObject t = new JSONObject(transport);
            // mSendListener receives this transport's onConnect and onProduce calls.
            mSendTransport = mDevice.createSendTransport(mSendListener, t.getString("id"),
                    t.getJSONObject("iceParameters").toString(),
                    t.getJSONArray("iceCandidates").toString(),
                    t.getJSONObject("dtlsParameters").toString());
        });
    }

    @Async
    public void createRecvTransport(String transport) {
        post("createRecvTransport", () -> {
            JSONObject t = new JSONObject(transport);
            // mRecvListener needs only onConnect, because this transport never produces.
            mRecvTransport = mDevice.createRecvTransport(mRecvListener, t.getString("id"),
                    t.getJSONObject("iceParameters").toString(),
                    t.getJSONArray("iceCandidates").toString(),
                    t.getJSONObject("dtlsParameters").toString());
        });
    }

    /**
     * Used by both transports' listeners. The DTLS string is parsed again into an object, so the
     * request carries nested JSON rather than a quoted string.
     */
    private static void connect(Transport transport, String dtlsParameters) {
        try {
            request("connectWebRtcTransport", new JSONObject()
                    .put("transportId", transport.getId())
                    .put("dtlsParameters", new JSONObject(dtlsParameters)));
        } catch (JSONException e) {
            // The listener methods cannot throw checked exceptions, so a malformed DTLS string is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private final SendTransport.Listener mSendListener = new SendTransport.Listener() {
        @Override
        public void onConnect(Transport transport, String dtlsParameters) {
            connect(transport, dtlsParameters);
        }

        @Override
        public String onProduce(Transport transport, String kind, String rtpParameters,
                String appData) {
            // Blocks the thread that called produce until setProduce hands in an id or
            // PRODUCE_TIMEOUT_S passes. While it waits, later posted steps wait too.
            try {
                request("produce", new JSONObject()
                        .put("transportId", transport.getId())
                        .put("kind", kind)
                        .put("rtpParameters", new JSONObject(rtpParameters))
                        .put("appData", new JSONObject(appData)));
                // The queue is FIFO, so answers pair with produce requests in the order they
                // arrive.
                String id = mProducerIds.poll(PRODUCE_TIMEOUT_S, TimeUnit.SECONDS);
                // A timeout (null) and a refusal (empty string) both give the library null instead
                // of an id.
                return id == null || id.isEmpty() ? null : id;
            } catch (JSONException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    /**
     * The receive listener has only the connect callback, so the static connect method serves as
     * the whole listener.
     */
    private final RecvTransport.Listener mRecvListener = RoomClient::connect;

    /** The server's answer to a produce request: {"id": producer id}; no id refuses it. */
    public void setProduce(String reply) {
        // Runs on the caller's thread and is not posted, because the worker may be blocked in
        // onProduce waiting for this very value.
        try {
            // optString gives an empty string when id is absent, so a reply without an id still
            // wakes the waiting produce and counts as refused.
            mProducerIds.offer(new JSONObject(reply).optString("id"));
        } catch (JSONException e) {
            Logger.e(TAG, "setProduce", e);
            // A malformed reply also offers an empty string, so the waiting produce returns at
            // once instead of running into the timeout.
            mProducerIds.offer("");
        }
    }

    @Async
    public void getDevice() {
        // Sends the device's loaded RTP capabilities, so initRtpCapabilities must have finished.
        // With one worker thread this holds whenever the host calls getDevice after
        // initRtpCapabilities.
        post("getDevice", () -> request("join", new JSONObject()
                .put("peerId", mPeerId)
                .put("displayName", mDisplayName)
                .put("token", UrlFactory.Token)
                .put("device", new JSONObject().put("flag", "android")
                        .put("name", "Android " + Build.DEVICE)
                        .put("version", Build.VERSION.RELEASE))
                .put("rtpCapabilities", new JSONObject(mDevice.getRtpCapabilities()))));
    }

    /** The server's answer to join: {"peers":[{"id","displayName","device"}...]}. */
    @Async
    public void joinRoom(String reply) {
        post("joinRoom", () -> {
            // A reply without peers throws here, and the state stays CONNECTING.
            JSONArray peers = new JSONObject(reply).getJSONArray("peers");
            for (int i = 0; i < peers.length(); i++) {
                JSONObject peer = peers.getJSONObject(i);
                // Each existing peer is stored and announced to the host one at a time, before the
                // state turns CONNECTED.
                mStore.addPeer(peer.getString("id"), peer);
                unitytojava.mCallbackListener.onNotification(peer.getString("id"), peer.toString());
            }
            setState(ConnectionState.CONNECTED);
            // enableMic and enableCam post new steps instead of running inline, so mic and camera
            // start only after this step has finished.
            if (UrlFactory.isSendMic) {
                enableMic();
            }
            if (UrlFactory.isSendVideo) {
                enableCam();
            }
        });
    }

    /** The server's request to consume a peer's producer; id is the request to accept. */
    @Async
    public void onNewConsumer(String data, String id) {
        post("onNewConsumer", () -> {
            JSONObject d = new JSONObject(data);
            String kind = d.getString("kind");
            boolean audio = MediaStreamTrack.AUDIO_TRACK_KIND.equals(kind);
            // Media the options do not receive is skipped quietly: no consumer is made and accept
            // is not requested.
            if (audio ? !UrlFactory.isRevMic : !UrlFactory.isRevVideo) {
                Logger.d(TAG, "not receiving " + kind);
                return;
            }
            if (mRecvTransport == null) {
                throw new ZendanexException("no receive transport");
            }
            // The callback given here removes the consumer's holder from mConsumers by its id.
            Consumer consumer = mRecvTransport.consume(c -> mConsumers.remove(c.getId()),
                    d.getString("id"), d.getString("producerId"), kind,
                    d.getJSONObject("rtpParameters").toString());
            ConsumerHolder holder = new ConsumerHolder(d.getString("peerId"), consumer);
            mConsumers.put(consumer.getId(), holder);
            // Only video consumers get a VideoManager sink, tagged with the peer and consumer ids,
            // for the decoded frames.
            if (!audio) {
                VideoManager videoManager = new VideoManager();
                videoManager.peerID = holder.peerId;
                videoManager.cID = consumer.getId();
                holder._VideoManager = videoManager;
                ((VideoTrack) consumer.getTrack()).addSink(videoManager);
            }
            // accept goes out only after the consumer and its sink are ready. The id is passed as
            // the raw string, not wrapped in JSON.
            unitytojava.mCallbackListener.onRequest("accept", id);
        });
    }

    /** A server notification {"method","data"} relayed by the host. */
    @Async
    public void onSocketMessage(String message) {
        post("onSocketMesseage", () -> {
            JSONObject m = new JSONObject(message);
            JSONObject data = m.optJSONObject("data");
            // A notification without data gets an empty object, so a handler fails only on its own
            // missing keys.
            handleNotification(m.getString("method"), data != null ? data : new JSONObject());
        });
    }

    @Override
    void onProducerClosed(String producerId) {
        // The server gives only an id, so both local producers are compared against it. The mic
        // producer is closed locally and no closeProducer request is sent back.
        if (mMicProducer != null && mMicProducer.getId().equals(producerId)) {
            mMicProducer.close();
            mMicProducer = null;
        }
        if (mCamProducer != null && mCamProducer.getId().equals(producerId)) {
            // releaseCam also disposes the video track and source, so the next enableCam builds
            // both again.
            releaseCam();
        }
    }

    /**
     * Clears whichever field holds the producer the library reports, so the next enable creates a
     * fresh producer.
     */
    private final Producer.Listener mProducerListener = producer -> {
        if (producer == mMicProducer) {
            mMicProducer = null;
        } else if (producer == mCamProducer) {
            mCamProducer = null;
        }
    };

    private SendTransport sendTransport() throws ZendanexException {
        // Throws instead of returning null, so enabling media before createSendTransport fails the
        // step and is reported to the host.
        if (mSendTransport == null) {
            throw new ZendanexException("no send transport");
        }
        return mSendTransport;
    }

    @Async
    public void enableMic() {
        post("enableMic", () -> {
            // A second enableMic while a producer exists does nothing; otherwise the track is
            // switched on before it is produced.
            if (mMicProducer == null) {
                mLocalAudioTrack.setEnabled(true);
                mMicProducer = sendTransport().produce(mProducerListener, mLocalAudioTrack, null, "{}");
            }
        });
    }

    @Async
    public void disableMic() {
        post("disableMic", () -> {
            if (mMicProducer != null) {
                // The id is read before close so that the closeProducer request can still name it.
                String id = mMicProducer.getId();
                mMicProducer.close();
                mMicProducer = null;
                request("closeProducer", new JSONObject().put("producerId", id));
            }
        });
    }

    @Async
    public void muteMic() {
        // pauseProducer ignores a null producer, so muting before enableMic does nothing.
        post("muteMic", () -> pauseProducer(mMicProducer, true));
    }

    @Async
    public void unmuteMic() {
        post("unmuteMic", () -> pauseProducer(mMicProducer, false));
    }

    private static void pauseProducer(Producer producer, boolean pause) throws JSONException {
        if (producer != null) {
            // The producer is paused or resumed locally first, then the server is told with the
            // matching request for the same id.
            if (pause) {
                producer.pause();
            } else {
                producer.resume();
            }
            request(pause ? "pauseProducer" : "resumeProducer",
                    new JSONObject().put("producerId", producer.getId()));
        }
    }

    @Async
    public void enableCam() {
        // enableAudioOnly and disableAudioOnly reuse the same startCam and stopCam inside their
        // own steps.
        post("enableCam", this::startCam);
    }

    @Async
    public void disableCam() {
        post("disableCam", this::stopCam);
    }

    private void startCam() throws Exception {
        if (mCamProducer != null) {
            return;
        }
        // The transport is checked first, so a missing transport fails before any texture thread
        // or track is made.
        SendTransport transport = sendTransport();
        // Without the default camera, frames come from the shared texture reader, which is created
        // only when no earlier client has set it.
        if (!UrlFactory.isDefaultCam && localTexture == null) {
            localTexture = new TextureThread();
            localTexture.start();
        }
        // After releaseCam the track is null, so a new track and video source are made here; with
        // the default camera, making that first track also starts the camera.
        if (mLocalVideoTrack == null) {
            mLocalVideoTrack =
                    mPeerConnectionUtils.createVideoTrack(mContext, "cam-" + UUID.randomUUID());
        }
        mCamProducer = transport.produce(mProducerListener, mLocalVideoTrack, videoCodec(), "{}");
    }

    private void stopCam() throws JSONException {
        if (mCamProducer != null) {
            String id = mCamProducer.getId();
            // The camera is released locally before the server is asked to close the producer.
            releaseCam();
            request("closeProducer", new JSONObject().put("producerId", id));
        }
    }

    private void releaseCam() {
        mCamProducer.close();
        mCamProducer = null;
        mLocalVideoTrack.dispose();
        mLocalVideoTrack = null;
        // releaseVideo stops the phone camera and drops the video source; the audio source and
        // factory stay for the microphone.
        mPeerConnectionUtils.releaseVideo();
    }

    /** The router's VP9 or H264 codec when forced and offered; null sends the first video codec. */
    private String videoCodec() throws Exception {
        // H264 wins when both flags are set. Example: mForceVP9 alone gives video/VP9, and if the
        // router lists {"mimeType":"video/vp9"}, that codec object is returned because the compare
        // ignores case.
        String mimeType = mForceH264 ? "video/H264" : mForceVP9 ? "video/VP9" : null;
        JSONArray codecs = new JSONObject(mDevice.getRtpCapabilities()).getJSONArray("codecs");
        // With neither flag set, mimeType is null, the loop never runs, and null is returned.
        for (int i = 0; mimeType != null && i < codecs.length(); i++) {
            if (mimeType.equalsIgnoreCase(codecs.getJSONObject(i).optString("mimeType"))) {
                return codecs.getJSONObject(i).toString();
            }
        }
        Logger.w(TAG, "router offers no " + mimeType);
        return null;
    }

    /** Turns off (false) or on (true) the playback of every audio consumer. */
    private void enableAudioConsumers(boolean enable) {
        for (ConsumerHolder holder : mConsumers.values()) {
            // Only the local track's enabled flag changes and no request goes to the server, so
            // peers keep sending audio that simply does not play.
            if (MediaStreamTrack.AUDIO_TRACK_KIND.equals(holder.mConsumer.getKind())) {
                holder.mConsumer.getTrack().setEnabled(enable);
            }
        }
    }

    @Async
    public void muteAudio() {
        post("muteAudio", () -> enableAudioConsumers(false));
    }

    @Async
    public void unmuteAudio() {
        post("unmuteAudio", () -> enableAudioConsumers(true));
    }

    /** Drops the camera and pauses the video consumers; disableAudioOnly restores both. */
    @Async
    public void enableAudioOnly() {
        post("enableAudioOnly", () -> {
            if (!mAudioOnly) {
                mAudioOnly = true;
                // Recorded before stopCam, because stopCam clears mCamProducer.
                mCamBeforeAudioOnly = mCamProducer != null;
                stopCam();
                // Video consumers are paused both locally and on the server, so no video is
                // received while audio-only is on.
                pauseVideoConsumers(true);
            }
        });
    }

    @Async
    public void disableAudioOnly() {
        post("disableAudioOnly", () -> {
            if (mAudioOnly) {
                mAudioOnly = false;
                // The camera comes back only if it was producing when audio-only began.
                if (mCamBeforeAudioOnly) {
                    startCam();
                }
                pauseVideoConsumers(false);
            }
        });
    }

    private void pauseVideoConsumers(boolean pause) throws JSONException {
        // mConsumers is a concurrent map, so iterating it while entries are removed does not
        // throw.
        for (String consumerId : mConsumers.keySet()) {
            if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(
                    mConsumers.get(consumerId).mConsumer.getKind())) {
                pauseConsumer(consumerId, pause);
            }
        }
    }

    private void pauseConsumer(String consumerId, boolean pause) throws JSONException {
        ConsumerHolder holder = mConsumers.get(consumerId);
        // An unknown id, such as one already closed, is ignored and no request is sent.
        if (holder != null) {
            if (pause) {
                holder.mConsumer.pause();
            } else {
                holder.mConsumer.resume();
            }
            request(pause ? "pauseConsumer" : "resumeConsumer",
                    new JSONObject().put("consumerId", consumerId));
        }
    }

    @Async
    public void openRev(String consumerId) {
        // Resumes one consumer the host names; closeRev pauses it, and neither call removes it
        // from the map.
        post("openRev", () -> pauseConsumer(consumerId, false));
    }

    @Async
    public void closeRev(String consumerId) {
        post("closeRev", () -> pauseConsumer(consumerId, true));
    }

    @Async
    public void changeDisplayName(String displayName) {
        post("changeDisplayName", () -> {
            // Stored before the request, so a later getDevice sends the new name.
            mDisplayName = displayName;
            request("changeDisplayName", new JSONObject().put("displayName", displayName));
        });
    }

    /** Leaves the room: mClosed at once; consumers, producers, transports and media on the worker. */
    @Async
    public void close() {
        // The flag is set on the caller's thread before posting, so a second close returns at once
        // even while the first teardown is still queued.
        if (mClosed) {
            return;
        }
        mClosed = true;
        post("close", () -> {
            // Each consumer's video sink is detached and its thread flagged before the consumer
            // closes; the map is emptied afterwards.
            for (ConsumerHolder holder : mConsumers.values()) {
                closeConsumer(holder);
            }
            mConsumers.clear();
            // The transports close before the tracks and the media factory they were built from
            // are disposed.
            if (mSendTransport != null) {
                mSendTransport.close();
            }
            if (mRecvTransport != null) {
                mRecvTransport.close();
            }
            if (mLocalVideoTrack != null) {
                mLocalVideoTrack.dispose();
            }
            mLocalAudioTrack.dispose();
            mPeerConnectionUtils.dispose();
            setState(ConnectionState.CLOSED);
            // quitSafely ends the looper once messages already due have been handled, so this is
            // the worker's final step.
            mWorkHandler.getLooper().quitSafely();
        });
    }
}

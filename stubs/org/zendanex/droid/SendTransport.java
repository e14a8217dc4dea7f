// Stand-in for the SFU client's send transport (see Device): produce connects the transport once,
// builds the RTP parameters from the router's codec of the track's kind (or the codec asked for)
// and asks the listener for the server's producer id.
package org.zendanex.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SendTransport extends Transport {
    public interface Listener extends Transport.Listener {
        /** Returns the id the server gives the new producer, or null when it refuses. */
        String onProduce(Transport transport, String kind, String rtpParameters, String appData);
    }

    private final List<Producer> mProducers = new CopyOnWriteArrayList<>();
    private final String mCname = UUID.randomUUID().toString();
    private int mNextMid;

    SendTransport(Device device, Listener listener, String id, String iceParameters,
            String iceCandidates, String dtlsParameters) throws ZendanexException {
        super(device, listener, id, iceParameters, iceCandidates, dtlsParameters);
    }

    /** codec: one of the router's codecs (JSON) to send with, or null for the first of the kind. */
    public Producer produce(Producer.Listener listener, MediaStreamTrack track, String codec,
            String appData) throws ZendanexException {
        String kind = track.kind();
        String rtpParameters;
        try {
            JSONObject chosen = codec != null ? new JSONObject(codec) : mDevice.codec(kind, null);
            if (chosen == null || !kind.equals(chosen.optString("kind"))) {
                throw new ZendanexException("cannot produce " + kind);
            }
            connectOnce();
            rtpParameters = new JSONObject()
                    .put("mid", String.valueOf(mNextMid++))
                    .put("codecs", new JSONArray().put(chosen))
                    .put("encodings", new JSONArray().put(
                            new JSONObject().put("ssrc", new Random().nextInt(Integer.MAX_VALUE))))
                    .put("rtcp", new JSONObject().put("cname", mCname))
                    .toString();
        } catch (JSONException e) {
            throw new ZendanexException(e.getMessage());
        }
        String id = ((Listener) mListener).onProduce(this, kind, rtpParameters,
                appData == null ? "{}" : appData);
        if (id == null) {
            throw new ZendanexException("produce refused");
        }
        Producer producer = new Producer(listener, id, track);
        mProducers.add(producer);
        return producer;
    }

    @Override
    public void close() {
        super.close();
        for (Producer producer : mProducers) {
            if (!producer.isClosed()) {
                producer.close();
                producer.mListener.onTransportClose(producer);
            }
        }
    }
}

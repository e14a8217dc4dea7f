// Stand-in for the SFU client's receive transport (see Device): consume connects the transport
// once and makes the consumer's remote track. That track gets the frames of the producer it names
// when that producer was made in this process (the WebRTC stand-in's remote tracks look up the
// local track by id); otherwise it stays silent, as no media comes over the network.
package org.zendanex.droid;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecvTransport extends Transport {
    public interface Listener extends Transport.Listener {
    }

    private final List<Consumer> mConsumers = new CopyOnWriteArrayList<>();

    RecvTransport(Device device, Listener listener, String id, String iceParameters,
            String iceCandidates, String dtlsParameters) throws ZendanexException {
        super(device, listener, id, iceParameters, iceCandidates, dtlsParameters);
    }

    public Consumer consume(Consumer.Listener listener, String id, String producerId, String kind,
            String rtpParameters) throws ZendanexException {
        try {
            String mimeType = new JSONObject(rtpParameters).getJSONArray("codecs")
                    .getJSONObject(0).getString("mimeType");
            if (mDevice.codec(kind, mimeType) == null) {
                throw new ZendanexException("cannot consume " + kind + " " + mimeType);
            }
        } catch (JSONException e) {
            throw new ZendanexException("invalid RTP parameters: " + e.getMessage());
        }
        connectOnce();
        String localTrackId = Producer.LOCAL_TRACKS.get(producerId);
        String trackId = localTrackId != null ? localTrackId : id;
        MediaStreamTrack track = MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind)
                ? VideoTrack.remote(trackId) : AudioTrack.remote(trackId);
        Consumer consumer = new Consumer(listener, id, kind, track);
        mConsumers.add(consumer);
        return consumer;
    }

    @Override
    public void close() {
        super.close();
        for (Consumer consumer : mConsumers) {
            if (!consumer.isClosed()) {
                consumer.close();
                consumer.mListener.onTransportClose(consumer);
            }
        }
    }
}

package org.zendanex.droid.demo.vm;

import androidx.databinding.ObservableField;

import org.webrtc.VideoTrack;
import org.zendanex.droid.lib.model.Info;

/**
 * What a video tile (view_peer_view) shows: the member, the video track and the ids of the
 * producers and consumers. Setting a field refreshes the bound tile on its next pass.
 */
public class PeerViewProps {
    private final boolean me;
    private final ObservableField<VideoTrack> videoTrack = new ObservableField<>();
    private final ObservableField<String> audioProducerId = new ObservableField<>();
    private final ObservableField<String> videoProducerId = new ObservableField<>();
    private final ObservableField<String> audioConsumerId = new ObservableField<>();
    private final ObservableField<String> videoConsumerId = new ObservableField<>();
    private final ObservableField<Info> peer = new ObservableField<>();

    protected PeerViewProps(boolean me) {
        this.me = me;
    }

    /**
     * True for this client's own tile, which shows the name as an editable field.
     */
    public boolean isMe() {
        return me;
    }

    public ObservableField<VideoTrack> getVideoTrack() {
        return videoTrack;
    }

    public ObservableField<String> getAudioProducerId() {
        return audioProducerId;
    }

    public ObservableField<String> getVideoProducerId() {
        return videoProducerId;
    }

    public ObservableField<String> getAudioConsumerId() {
        return audioConsumerId;
    }

    public ObservableField<String> getVideoConsumerId() {
        return videoConsumerId;
    }

    public ObservableField<Info> getPeer() {
        return peer;
    }
}

package org.zendanex.droid.demo.vm;

import androidx.databinding.ObservableField;

/**
 * Props of a remote member's tile (view_peer): its video tile plus whether audio and video come in.
 */
public class PeerProps extends PeerViewProps {
    private final ObservableField<Boolean> audioEnabled = new ObservableField<>(false);
    private final ObservableField<Boolean> videoVisible = new ObservableField<>(false);

    public PeerProps() {
        super(false);
    }

    public ObservableField<Boolean> getAudioEnabled() {
        return audioEnabled;
    }

    public ObservableField<Boolean> getVideoVisible() {
        return videoVisible;
    }
}

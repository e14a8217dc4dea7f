package org.zendanex.droid.demo.vm;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import org.zendanex.droid.lib.model.Me;

/**
 * Props of this client's own tile (view_me): its video tile plus the device controls.
 */
public class MeProps extends PeerViewProps {
    /**
     * State of a local device (microphone, camera, screen share) as its control shows it.
     */
    public enum DeviceState {
        UNSUPPORTED,
        ON,
        OFF
    }

    private final ObservableField<Boolean> connected = new ObservableField<>(false);
    private final ObservableField<Me> me = new ObservableField<>();
    private final ObservableField<DeviceState> camState = new ObservableField<>(DeviceState.UNSUPPORTED);
    private final ObservableField<DeviceState> micState = new ObservableField<>(DeviceState.UNSUPPORTED);
    private final ObservableField<DeviceState> shareState = new ObservableField<>(DeviceState.UNSUPPORTED);

    public MeProps() {
        super(true);
        // The tile's member is this client: its name and device follow me.
        me.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                getPeer().set(me.get());
            }
        });
    }

    public ObservableField<Boolean> getConnected() {
        return connected;
    }

    public ObservableField<Me> getMe() {
        return me;
    }

    public ObservableField<DeviceState> getCamState() {
        return camState;
    }

    public ObservableField<DeviceState> getMicState() {
        return micState;
    }

    public ObservableField<DeviceState> getShareState() {
        return shareState;
    }
}

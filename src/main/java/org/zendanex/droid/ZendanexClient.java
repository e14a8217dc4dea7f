package org.zendanex.droid;

import android.content.Context;

import org.webrtc.PeerConnectionFactory;

/**
 * Process-wide set-up of the media stack, done once when the activity starts.
 */
public class ZendanexClient {
    public static void initialize(Context context) {
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .createInitializationOptions());
    }
}

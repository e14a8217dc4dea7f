// Stand-in for the SFU client's transport (see Device): checks the server's ICE and DTLS
// parameters, and asks its listener to connect it, with this side's DTLS parameters, the first
// time it produces or consumes.
package org.zendanex.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Checks the server's transport parameters as JSON, then calls onConnect once with a client-role
 * DTLS description; closing only makes later connects throw.
 */
public abstract class Transport {
    public interface Listener {
        void onConnect(Transport transport, String dtlsParameters);
    }

    final Device mDevice;
    final Listener mListener;
    private final String mId;
    private boolean mConnected;
    private boolean mClosed;

    Transport(Device device, Listener listener, String id, String iceParameters,
            String iceCandidates, String dtlsParameters) throws ZendanexException {
        try {
            new JSONObject(iceParameters);
            new JSONArray(iceCandidates);
            new JSONObject(dtlsParameters).getJSONArray("fingerprints");
        } catch (JSONException e) {
            throw new ZendanexException("invalid transport parameters: " + e.getMessage());
        }
        mDevice = device;
        mListener = listener;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void close() {
        mClosed = true;
    }

    void connectOnce() throws ZendanexException {
        if (mClosed) {
            throw new ZendanexException("transport closed");
        }
        if (mConnected) {
            return;
        }
        mConnected = true;
        // Thirty-two random bytes become uppercase colon-separated hex, so no certificate backs
        // this fingerprint.
        byte[] digest = new byte[32];
        new SecureRandom().nextBytes(digest);
        StringBuilder value = new StringBuilder();
        for (byte b : digest) {
            value.append(value.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        try {
            JSONObject fingerprint = new JSONObject()
                    .put("algorithm", "sha-256").put("value", value.toString());
            mListener.onConnect(this, new JSONObject().put("role", "client")
                    .put("fingerprints", new JSONArray().put(fingerprint)).toString());
        } catch (JSONException e) {
            throw new ZendanexException(e.getMessage());
        }
    }
}

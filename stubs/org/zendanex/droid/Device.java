// Stand-in for the SFU client device (native in the real plug-in, not served by any registry). It
// keeps the handshake: load the router's RTP capabilities, make the send and receive transports
// from the server's parameters, connect each transport once, produce (the listener asks the server
// for the producer's id) and consume. No media leaves the process: a consumer's track gets the
// frames of the producer it names when that producer lives in this process (see RecvTransport).
package org.zendanex.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device {
    private JSONObject mRtpCapabilities;

    /** Takes the router's capabilities: {"codecs":[{"kind","mimeType",...}], ...}. */
    public void load(String routerRtpCapabilities) throws ZendanexException {
        if (mRtpCapabilities != null) {
            throw new ZendanexException("already loaded");
        }
        try {
            JSONObject caps = new JSONObject(routerRtpCapabilities);
            caps.getJSONArray("codecs");
            mRtpCapabilities = caps;
        } catch (JSONException e) {
            throw new ZendanexException("invalid router RTP capabilities: " + e.getMessage());
        }
    }

    /** The capabilities this device receives with: the router's codecs. */
    public String getRtpCapabilities() throws ZendanexException {
        checkLoaded();
        return mRtpCapabilities.toString();
    }

    public SendTransport createSendTransport(SendTransport.Listener listener, String id,
            String iceParameters, String iceCandidates, String dtlsParameters)
            throws ZendanexException {
        checkLoaded();
        return new SendTransport(this, listener, id, iceParameters, iceCandidates, dtlsParameters);
    }

    public RecvTransport createRecvTransport(RecvTransport.Listener listener, String id,
            String iceParameters, String iceCandidates, String dtlsParameters)
            throws ZendanexException {
        checkLoaded();
        return new RecvTransport(this, listener, id, iceParameters, iceCandidates, dtlsParameters);
    }

    /** The first of the router's codecs of this kind (and MIME type, when given), or null. */
    JSONObject codec(String kind, String mimeType) {
        JSONArray codecs = mRtpCapabilities.optJSONArray("codecs");
        for (int i = 0; codecs != null && i < codecs.length(); i++) {
            JSONObject codec = codecs.optJSONObject(i);
            if (codec != null && kind.equals(codec.optString("kind"))
                    && (mimeType == null || mimeType.equalsIgnoreCase(codec.optString("mimeType")))) {
                return codec;
            }
        }
        return null;
    }

    private void checkLoaded() throws ZendanexException {
        if (mRtpCapabilities == null) {
            throw new ZendanexException("not loaded");
        }
    }
}

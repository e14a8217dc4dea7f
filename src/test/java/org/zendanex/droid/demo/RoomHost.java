/*
 * Stands in for the host in room tests: each request is first recorded by the parent, then
 * answered at once by calling the matching unitytojava method with a canned reply, so one request
 * drives the next step of the join.
 */
package org.zendanex.droid.demo;

import org.json.JSONObject;
import org.zendanex.droid.demo.rtc.unitytojava;

/** Plays the host in room tests: answers each request as the host does after asking the server. */
public class RoomHost extends RecordingListener {
    public static final String CAPS = "{\"codecs\":[{\"kind\":\"audio\",\"mimeType\":\"audio/opus\"},"
            + "{\"kind\":\"video\",\"mimeType\":\"video/VP8\"},{\"kind\":\"video\",\"mimeType\":\"video/VP9\"}]}";

    public unitytojava unity;
    public boolean answer = true;
    public boolean refuseProduce;

    /**
     * Consumer of peer bob with the given ids; audio gets Opus, any other kind VP9.
     */
    public static String consumer(String id, String producerId, String kind) {
        return "{\"peerId\":\"bob\",\"producerId\":\"" + producerId + "\",\"id\":\"" + id + "\",\"kind\":\""
                + kind + "\",\"rtpParameters\":{\"codecs\":[{\"mimeType\":\"" + kind
                + (kind.equals("audio") ? "/opus" : "/VP9") + "\"}]}}";
    }

    private static String transport(String id) {
        return "{\"id\":\"" + id + "\",\"iceParameters\":{\"usernameFragment\":\"u\",\"password\":\"p\"},"
                + "\"iceCandidates\":[],\"dtlsParameters\":{\"role\":\"auto\",\"fingerprints\":[]}}";
    }

    @Override
    public void onRequest(String method, String data) {
        super.onRequest(method, data);
        try {
            // With answer false nothing is answered, and accept never is.
            if (!answer || method.equals("accept")) return;
            JSONObject d = new JSONObject(data);
            if (method.equals("getRouterRtpCapabilities")) {
                unity.initRtpCapabilities(CAPS);
            } else if (method.equals("createWebRtcTransport")) {
                // The producing flag picks both the transport id and which create call receives
                // it.
                String t = transport(d.getBoolean("producing") ? "send" : "recv");
                if (d.getBoolean("producing")) unity.createSendTransport(t);
                else unity.createRecvTransport(t);
            } else if (method.equals("join")) {
                unity.joinRoom("{\"peers\":[{\"id\":\"bob\",\"displayName\":\"Bob\"}]}");
            } else if (method.equals("produce")) {
                // refuseProduce replies with an object lacking an id; otherwise the id is "p-"
                // plus the kind, e.g. "p-video", which the tests' consumers point at.
                unity.setProduce(refuseProduce ? "{}" : "{\"id\":\"p-" + d.getString("kind") + "\"}");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Test listener that turns each callback into one string, its name then its arguments joined by
 * spaces, and appends it to calls; subclasses change record to print instead, or extend callbacks
 * around it.
 */
package org.zendanex.droid.demo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays the host's listener in tests: keeps every callback as "name arg arg". */
public class RecordingListener implements javaSDKCallbackListener {
    /**
     * Copy-on-write, so worker threads can append while a test streams over the list.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    protected void record(String callback, String... values) {
        // A null argument shows as "null", e.g. onFail("m", null) records "onFail m null".
        calls.add(callback + " " + String.join(" ", values));
    }

    @Override public void onDisconnected(String peerId, String reason) { record("onDisconnected", peerId, reason); }
    @Override public void onFail(String method, String error) { record("onFail", method, error); }
    @Override public void onRequest(String method, String data) { record("onRequest", method, data); }
    @Override public void onNotification(String peer, String data) { record("onNotification", peer, data); }
    @Override public void OnSDKInited(String test) { record("OnSDKInited", test); }
    @Override public void OnListener(String test) { record("OnListener", test); }
    @Override public void OnSocket(String test) { record("OnSocket", test); }
    @Override public void OnLogined(String test) { record("OnLogined", test); }
    @Override public void OnSocketMeassage(String msg) { record("OnSocketMeassage", msg); }
    @Override public void OnPeerFPS(String info) { record("OnPeerFPS", info); }
}

/*
 * Declares ten void callbacks, each taking only String arguments, that an implementer receives for
 * events such as disconnects, failures, socket messages and per-peer FPS.
 */
package org.zendanex.droid.demo;

public interface javaSDKCallbackListener {
    void onDisconnected(String peerId, String reason);

    void onFail(String method, String error);

    void onRequest(String method, String data);

    void onNotification(String peer, String data);

    void OnSDKInited(String json);

    void OnListener(String json);

    void OnSocket(String test);

    void OnLogined(String test);

    void OnSocketMeassage(String msg);

    void OnPeerFPS(String info);
}

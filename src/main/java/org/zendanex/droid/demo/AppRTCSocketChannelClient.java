/*
 * Implements a signaling client for WebRTC calls over a secure WebSocket. Incoming frames shaped
 * as {type, data} are parsed in messageHandler, which keeps chatUserMap (room members keyed by
 * socket id) up to date. The same method turns Offer, Answer and IceCandidate frames into WebRTC
 * objects for a single-peer Callback and a per-peer TeamCallback, then posts a status string to
 * the Handler. Outgoing methods build {action, data} packets and pass them to
 * TouPing.mCallbackListener.OnSocketMeassage; some also write them to the socket while
 * socketOpened is true. The local socket id comes from IVCache, which the Login reply fills, and
 * the peer lists use it to skip the local user.
 */
package org.zendanex.droid.demo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zendanex.droid.Logger;
import org.zendanex.droid.demo.rtc.TouPing;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class  AppRTCSocketChannelClient {
    private final String TAG = "ARRTCChannelClient";
    private WebSocketClient mWSClient;
    private Handler handler;
    /**
     * Set true in onOpen and false in onClose or onError, on the WebSocket's thread. Every send
     * checks it, so a packet built while the socket is closed is not queued for the socket; it
     * only reaches the listener echo.
     */
    private boolean socketOpened = false;
    private Callback callback;
    private TeamCallback teamCallback;
    /**
     * Holds the id from the most recent Room frame. leaveRoom sends it, so before any Room frame
     * arrives it still holds its initial value.
     */
    String roomId = "";
    /**
     * Keyed by socketId, and it includes the local user. The synchronized wrapper only guards
     * single calls, so every walk over keySet below holds synchronized(chatUserMap).
     */
    private Map<String, ChatUser> chatUserMap = Collections.synchronizedMap(new HashMap<String, ChatUser>());
    /**
     * Per-peer events, each tagged with the remote socket id, for one peer connection per room
     * member.
     */
    public interface TeamCallback {
        void onRemoteDescription(String socketId,SessionDescription sdp);
        void onRemoteIceCandidate(String socketId,IceCandidate candidate);
        void onConnectedToRoom(String socketId,boolean initiator);
        void onNewUserJoinRoom(String socketId);
    }
    /**
     * The same events without a socket id, for a single peer connection.
     */
    public interface Callback {
        void onRemoteDescription(SessionDescription sdp);
        void onRemoteIceCandidate(IceCandidate candidate);
        void onConnectedToRoom(boolean initiator);
    }

    /**
     * The handler receives Messages whose obj is a status String. They are sent from the WebSocket
     * thread as well as from caller threads.
     */
    public AppRTCSocketChannelClient(Handler handler) {
        this.handler = handler;
    }

    /**
     * Parses a frame that arrives by another route, the same way the socket's own onMessage does.
     * A frame without a string "type" or an object "data" throws JSONException, which is printed.
     * The frame is then dropped and the handler gets no status message.
     */
    public void onMessage(String s) {
        try {
            JSONObject _result = new JSONObject(s);
            String action = _result.getString("type");
            JSONObject data = _result.getJSONObject("data");
            messageHandler(action, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SSL is the protocol name that sslSetting passes to SSLContext.getInstance.
     */
    public static final String TLS = "TLS";
    public static final String SSL = "SSL";
    public static final String SSLV2 = "SSLv2";

    private void initWSClient(String ip, String port, String name) {
        String server_path = "wss://" + ip + ":" + port;
        try {
            mWSClient = new WebSocketClient(new URI(server_path)) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    // The flag must be set before login, because login only writes to the socket
                    // when socketOpened is true.
                    socketOpened = true;
                    login(name);
                }

                @Override
                public void onMessage(String s) {
                    try {
                        JSONObject _result = new JSONObject(s);
                        String action = _result.getString("type");
                        JSONObject data = _result.getJSONObject("data");

                        messageHandler(action, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(int i, String s, boolean b) {
                    // After a close, sends fall back to the listener echo only.
                    socketOpened = false;
                }

                @Override
                public void onError(Exception e) {
                    socketOpened = false;
                    e.printStackTrace();
                }
            };
            // The SSL socket factory has to be installed before connect() starts the connection
            // thread.
            sslSetting();
            connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch fills message. After the switch that text is posted to the handler, whatever the
     * type. Unknown types and "UserLogin" post message at its initial value. If a key is missing
     * partway through a branch, the JSONException stops that branch and the text set so far is
     * posted.
     */
    private void messageHandler(String action, JSONObject data) {
        String method = "";
        String nickname = "";
        String socketId = "";
        String message = "";
        JSONArray roomUserList = null;
        int label= -1;
        String sdpMid = "";
        switch (action) {
            case "Error":
                try {
                    message = data.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // "Login" stores the nickname and socket id in IVCache. The peer lists below exclude
            // IVCache.getSocketId(), so the local user is only filtered out after Login has
            // arrived.
            case "User":
                try {
                    method = data.getString("method");
                    if ("Connected".equals(method)) {
                        message = data.getString("message");

                    } else if ("Login".equals(method)) {
                        nickname = data.getString("nickname");
                        socketId = data.getString("socketId");
                        message = data.getString("message");
                        IVCache.setNickname(nickname);
                        IVCache.setSocketId(socketId);
                        Message msg2 = new Message();
                        msg2.obj = "local socketId=" + socketId;
                        // This is an extra status message, sent before the generic one at the end.
                        handler.sendMessage(msg2);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "sendInfo":
                // The raw data object is forwarded as a string. TouPing.mCallbackListener must
                // already be set at this point.
                TouPing.mCallbackListener.OnListener(data.toString());
                break;
            case "Room":
                try {
                    method = data.getString("method");
                    // The creator reports initiator=false and a joiner reports initiator=true.
                    // onConnectedToRoom only acts on true, so a joiner calls the team callback for
                    // each member already present and the creator waits. updateChatUserMap must
                    // run first, because onConnectedToRoom walks the map.
                    if ("Create".equals(method)) {
                        chatUserMap.clear();
                        roomId = data.getString("roomId");
                        message = data.getString("message") + " ; " + roomId;
                        roomUserList = data.getJSONArray("RoomUserList");
                        updateChatUserMap(roomId, roomUserList);
                        onConnectedToRoom(false);
                        if (callback != null) {
                            callback .onConnectedToRoom(false);
                        }
                    } else if ("Join".equals(method)) {
                        chatUserMap.clear();
                        roomId = data.getString("roomId");
                        message = data.getString("message") + " ; " + roomId;
                        roomUserList = data.getJSONArray("RoomUserList");
                        updateChatUserMap(roomId, roomUserList);
                        onConnectedToRoom(true);
                        if (callback != null) {
                            callback .onConnectedToRoom(true);
                        }
                    } else if ("Leave".equals(method)) {
                        // After a Leave the map is empty, so team sends and peer lists have no
                        // targets.
                        chatUserMap.clear();
                        roomId = data.getString("roomId");
                        message = data.getString("message") + " ; " + roomId;
                    } else if ("UserJoin".equals(method)) {
                        nickname = data.getString("nickname");
                        socketId = data.getString("socketId");
                        roomId = data.getString("roomId");
                        message = data.getString("message") + " ; " + roomId + " ; socketId=" + socketId;
                        ChatUser chatUser = new ChatUser();
                        chatUser.setRoomId(roomId);
                        chatUser.setSocketId(socketId);
                        chatUser.setNickname(nickname);
                        userJoinChatUserMap(chatUser);
                        if (teamCallback != null) {
                            teamCallback .onNewUserJoinRoom(socketId);
                        }

                    } else if ("UserLeave".equals(method)) {
                        nickname = data.getString("nickname");
                        socketId = data.getString("socketId");
                        roomId = data.getString("roomId");
                        message = data.getString("message") + " ; " + roomId;
                        // Removes the member by socketId. The nickname is read here but not used.
                        userLeaveChatUserMap(roomId, socketId);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The description text is read from data.sdp.sdp, and the type is fixed to OFFER
            // whatever data.sdp.type says. The team callback fires first, then the single
            // callback.
            case "Offer":
                try {
                    JSONObject sdpData = data.getJSONObject("sdp");
                    String desc = sdpData.getString("sdp");
                    SessionDescription sdp_offer =  new SessionDescription(SessionDescription.Type.OFFER, desc);
                    socketId = data.getString("socketId");
                    onRemoteDescription(socketId, sdp_offer);
                    if (callback != null) {
                        callback .onRemoteDescription(sdp_offer);
                    }
                    message = "receive Offer socketId=" + socketId;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case "Answer":
                try {
                    JSONObject sdpData = data.getJSONObject("sdp");
                    String desc = sdpData.getString("sdp");
                    SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, desc);
                    socketId = data.getString("socketId");
                    onRemoteDescription(socketId, sessionDescription);
                    if (callback != null) {
                        callback .onRemoteDescription(sessionDescription);
                    }

                    message = "receive Answer";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // "label" maps to sdpMLineIndex and "id" to sdpMid, matching the keys that
            // sendLocalIceCandidateTeam writes.
            case "IceCandidate":
                try {
                    label = data.getInt("label");
                    sdpMid = data.getString("id");
                    String candidateSdp = data.getString("candidate");
                    IceCandidate iceCandidate =  new IceCandidate(sdpMid, label, candidateSdp);
                    socketId = data.getString("socketId");
                    onRemoteIceCandidate(socketId, iceCandidate);
                    if (callback != null) {
                        callback .onRemoteIceCandidate(iceCandidate);
                    }

                    message = "receive IceCandidate : sdpMid=" + sdpMid;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "UserLogin":
                break;
        }
        // Runs for every frame type, including those whose branch failed.
        Message msg = new Message();
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * Rebuilds the member map from a room's user list. Each element is read with getString and
     * parsed again as a JSON object. An element that fails to parse or lacks nickname or socketId
     * is skipped on its own. A repeated socketId overwrites the earlier entry.
     */
    private void updateChatUserMap(String roomId, JSONArray roomUserList) {
        if (roomUserList == null)
            return;
        chatUserMap.clear();
        for (int i = 0; i < roomUserList.length(); i++) {
            try {
                JSONObject data = new JSONObject(roomUserList.getString(i));
                String nickname = data.getString("nickname");
                String socketId = data.getString("socketId");
                ChatUser chatUser = new ChatUser();
                chatUser.setNickname(nickname);
                chatUser.setSocketId(socketId);
                chatUser.setRoomId(roomId);
                chatUserMap.put(socketId, chatUser);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A socketId that is already present is replaced by the new ChatUser.
     */
    private void userJoinChatUserMap(ChatUser chatUser) {
        if (chatUser == null)
            return;
        if (chatUser != null) {
            chatUserMap.put(chatUser.getSocketId(), chatUser);
        }
    }

    /**
     * If roomId or socketId is null this does nothing. Otherwise roomId is not used and only
     * socketId decides the removal.
     */
    private void userLeaveChatUserMap(String roomId, String socketId) {
        if (roomId == null || socketId == null)
            return;
        chatUserMap.remove(socketId);
    }

    /**
     * Builds an SSLContext for protocol "SSL" that uses the platform's default trust managers
     * (init with a null KeyStore) and installs it as the WebSocket's factory. Any failure is
     * rethrown as RuntimeException. That includes getInstance failing: the exception is printed,
     * sslContext stays null, and the init call then throws.
     */
    private void sslSetting() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            //https 的 ssl版本信息
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance(SSL);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // 请求日志输出到 Logger
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> Logger.d(TAG, message));
            //这里显示请求,和返回数据概要信息
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    //设置出现错误进行重新连接。
                    .retryOnConnectionFailure(true);
            // This cast assumes the first trust manager is an X509TrustManager. If it is not, the
            // ClassCastException is wrapped like the other failures.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            mWSClient.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(sslContext));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts the connection on a new thread and returns at once. onOpen arrives later, and any
     * sends before it only reach the listener echo.
     */
    private void connect() {
        new Thread() {
            @Override
            public void run() {
                mWSClient.connect();
            }
        }.start();
    }

    /**
     * Sends {"action":"LoginByToken","data":{"token":name}}. The server's reply arrives as a
     * "User" frame with method "Login".
     */
    public void login(String name) {
        JSONObject data = new JSONObject();
        JSONObject send_packet = new JSONObject();
        JSONUtil.jsonPut(data, "token", name);
        JSONUtil.jsonPut(send_packet, "action", "LoginByToken");
        JSONUtil.jsonPut(send_packet, "data", data);
        TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
        if (socketOpened) {
            mWSClient.send(send_packet.toString());
        }
    }

    /**
     * The reply arrives as a "Room" frame with method "Create", which resets the member map and
     * stores roomId.
     */
    public void createRoom(String roomName) {
        JSONObject data = new JSONObject();
        JSONObject send_packet = new JSONObject();
        JSONUtil.jsonPut(data, "roomId", roomName);
        JSONUtil.jsonPut(send_packet, "action", "CreateRoom");
        JSONUtil.jsonPut(send_packet, "data", data);
        TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
        if (socketOpened) {
            mWSClient.send(send_packet.toString());
        }
    }

    /**
     * Sends {"action":"sendInfo","data":{"info":info}}.
     */
    public void sendInfo(String info) {
        JSONObject data = new JSONObject();
        JSONObject send_packet = new JSONObject();
        JSONUtil.jsonPut(data, "info", info);
        JSONUtil.jsonPut(send_packet, "action", "sendInfo");
        JSONUtil.jsonPut(send_packet, "data", data);
        TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
        if (socketOpened) {
            mWSClient.send(send_packet.toString());
        }
    }


    /**
     * The reply arrives as a "Room"/"Join" frame, which starts the per-peer offers through
     * onConnectedToRoom(true).
     */
    public void joinRoom(String roomName) {
        JSONObject data = new JSONObject();
        JSONObject send_packet = new JSONObject();
        JSONUtil.jsonPut(data, "roomId", roomName);
        JSONUtil.jsonPut(send_packet, "action", "JoinRoom");
        JSONUtil.jsonPut(send_packet, "data", data);
        TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
        if (socketOpened) {
            mWSClient.send(send_packet.toString());
        }
    }

    /**
     * Uses the stored roomId rather than a parameter.
     */
    public void leaveRoom() {
        JSONObject data = new JSONObject();
        JSONObject send_packet = new JSONObject();
        JSONUtil.jsonPut(data, "roomId", roomId);
        JSONUtil.jsonPut(send_packet, "action", "LeaveRoom");
        JSONUtil.jsonPut(send_packet, "data", data);
        TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
        if (socketOpened) {
            mWSClient.send(send_packet.toString());
        }
    }

    public void close() {
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    public void setTeamCallback (TeamCallback callback) {
        this.teamCallback = callback;
    }
    /**
     * Relays to teamCallback only. messageHandler calls this first and then the single Callback.
     */
    public void onRemoteDescription(String socketId,SessionDescription sdp) {
        if (teamCallback != null) {
            teamCallback .onRemoteDescription(socketId,sdp);
        }
    }

    public void onRemoteIceCandidate(String socketId,IceCandidate candidate) {
        if (teamCallback != null) {
            teamCallback .onRemoteIceCandidate(socketId,candidate);
        }
    }

    /**
     * Snapshots the remote ids while holding the lock, then calls the callbacks outside it. A
     * callback can therefore touch the map without hitting concurrent modification during the
     * walk. For example, with map keys {self, B, C} and initiator true, it calls
     * onConnectedToRoom(B, true) and then (C, true), in HashMap order rather than join order.
     */
    public void onConnectedToRoom(boolean initiator) {
        if (teamCallback != null && initiator) {
            final ArrayList<String> socketIdList = new ArrayList<String>();
            synchronized (chatUserMap) {
                for (final String socketId : chatUserMap.keySet()) {
                    if (socketId != null && !socketId.equals(IVCache.getSocketId())) {
                        socketIdList.add(socketId);
                    }
                }
            }
            for (int i = 0 ; i < socketIdList.size(); i++) {
                Log.w(TAG,"   socketIdList.get(i)="+socketIdList.get(i)+" ; initiator="+initiator);
                teamCallback .onConnectedToRoom(socketIdList.get(i),initiator);
            }
        }
    }

    public void disconnectFromRoom(String roomId) {
    }

    /**
     * The socketId is ignored and the whole room is left.
     */
    public void disconnectFromRoomTeam(String socketId) {
        leaveRoom();
    }

    /**
     * Takes the peer list now, while holding the lock. On the handler's thread it builds one Offer
     * packet per remote member and passes each one to OnSocketMeassage. The type is lower-cased,
     * so OFFER becomes "offer".
     */
    public void sendOfferSdp(final SessionDescription sdp) {
        Message msg = new Message();
        msg.obj = "send sendOfferSdp";
        final ArrayList<String> socketIdList = new ArrayList<String>();
        synchronized (chatUserMap) {
            for (final String socketId : chatUserMap.keySet()) {
                if (socketId != null && !socketId.equals(IVCache.getSocketId())) {
                    socketIdList.add(socketId);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0 ; i < socketIdList.size(); i++) {
                    JSONObject data = new JSONObject();
                    JSONObject sdpData = new JSONObject();
                    JSONObject send_packet = new JSONObject();
                    JSONUtil.jsonPut(data, "socketId", socketIdList.get(i));
                    String type = sdp.type.toString().toLowerCase();
                    JSONUtil.jsonPut(sdpData, "type", type);
                    JSONUtil.jsonPut(sdpData, "sdp", sdp.description);
                    JSONUtil.jsonPut(send_packet, "action", "Offer");
                    JSONUtil.jsonPut(data, "sdp", sdpData);
                    JSONUtil.jsonPut(send_packet, "data", data);
                    TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
                }
            }
        });
    }


    /**
     * Same pattern as sendOfferSdp, with action "Answer" and, for example, type "answer".
     */
    public void sendAnswerSdp(final  SessionDescription sdp) {
        Message msg = new Message();
        msg.obj = "send sendAnswerSdp";
        final ArrayList<String> socketIdList = new ArrayList<String>();
        synchronized (chatUserMap) {
            for (final String socketId : chatUserMap.keySet()) {
                if (socketId != null && !socketId.equals(IVCache.getSocketId())) {
                    socketIdList.add(socketId);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0 ; i < socketIdList.size(); i++) {
                    JSONObject data = new JSONObject();
                    JSONObject sdpData = new JSONObject();
                    JSONObject send_packet = new JSONObject();
                    JSONUtil.jsonPut(data, "socketId", socketIdList.get(i));
                    String type = sdp.type.toString().toLowerCase();
                    JSONUtil.jsonPut(sdpData, "type", type);
                    JSONUtil.jsonPut(sdpData, "sdp", sdp.description);
                    JSONUtil.jsonPut(send_packet, "action", "Answer");
                    JSONUtil.jsonPut(data, "sdp", sdpData);
                    JSONUtil.jsonPut(send_packet, "data", data);
                    TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
                }
            }
        });
    }

    /**
     * Posts the status text first. It then builds one IceCandidate packet per remote member on the
     * handler's thread, using the keys label, id and candidate.
     */
    public void sendLocalIceCandidate(final IceCandidate candidate) {
        Log.w(TAG,"sendLocalIceCandidate socketId=");
        Message msg = new Message();
        msg.obj = "send IceCandidate sdpMid=" + candidate.sdpMid;
        handler.sendMessage(msg);
        final ArrayList<String> socketIdList = new ArrayList<String>();
        synchronized (chatUserMap) {
            for (final String socketId : chatUserMap.keySet()) {
                if (socketId != null && !socketId.equals(IVCache.getSocketId())) {
                    socketIdList.add(socketId);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0 ; i < socketIdList.size(); i++) {
                    JSONObject data = new JSONObject();
                    JSONObject send_packet = new JSONObject();
                    JSONUtil.jsonPut(data, "socketId", socketIdList.get(i));
                    JSONUtil.jsonPut(data, "label", candidate.sdpMLineIndex);
                    JSONUtil.jsonPut(data, "id", candidate.sdpMid);
                    JSONUtil.jsonPut(data, "candidate", candidate.sdp);
                    JSONUtil.jsonPut(send_packet, "action", "IceCandidate");
                    JSONUtil.jsonPut(send_packet, "data", data);
                    TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
                }
            }
        });
    }

    /**
     * Targets one peer. The packet goes to the listener and, if the socket is open, is also
     * written to the socket.
     */
    public void sendOfferSdpTeam(final String socketId, final  SessionDescription sdp) {
        Message msg = new Message();
        msg.obj = "send sendOfferSdp socketId=" + socketId;
        handler.sendMessage(msg);
        JSONObject data = new JSONObject();
        JSONObject sdpData = new JSONObject();
        JSONObject send_packet = new JSONObject();
        JSONUtil.jsonPut(data, "socketId", socketId);
        String type = sdp.type.toString().toLowerCase();
        JSONUtil.jsonPut(sdpData, "type", type);
        JSONUtil.jsonPut(sdpData, "sdp", sdp.description);
        JSONUtil.jsonPut(send_packet, "action", "Offer");
        JSONUtil.jsonPut(data, "sdp", sdpData);
        JSONUtil.jsonPut(send_packet, "data", data);
        TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
        if (socketOpened) {
            mWSClient.send(send_packet.toString());
        }

    }


    /**
     * The same as sendOfferSdpTeam, with action "Answer".
     */
    public void sendAnswerSdpTeam(final String socketId, final  SessionDescription sdp) {
        Message msg = new Message();
        msg.obj = "send sendAnswerSdp socketId=" + socketId;
        handler.sendMessage(msg);
        JSONObject data = new JSONObject();
        JSONObject sdpData = new JSONObject();
        JSONObject send_packet = new JSONObject();
        JSONUtil.jsonPut(data, "socketId", socketId);
        String type = sdp.type.toString().toLowerCase();
        JSONUtil.jsonPut(sdpData, "type", type);
        JSONUtil.jsonPut(sdpData, "sdp", sdp.description);
        JSONUtil.jsonPut(send_packet, "action", "Answer");
        JSONUtil.jsonPut(data, "sdp", sdpData);
        JSONUtil.jsonPut(send_packet, "data", data);
        TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
        if (socketOpened) {
            mWSClient.send(send_packet.toString());
        }
    }

    /**
     * The packet keys match what the "IceCandidate" branch of messageHandler reads back.
     */
    public void sendLocalIceCandidateTeam(final String socketId, final IceCandidate candidate) {
        Message msg = new Message();
        msg.obj = "send IceCandidate sdpMid=" + candidate.sdpMid +" ; socketId="+socketId;
        handler.sendMessage(msg);
        JSONObject data = new JSONObject();
        JSONObject send_packet = new JSONObject();
        JSONUtil.jsonPut(data, "socketId",socketId);
        JSONUtil.jsonPut(data, "label", candidate.sdpMLineIndex);
        JSONUtil.jsonPut(data, "id", candidate.sdpMid);
        JSONUtil.jsonPut(data, "candidate", candidate.sdp);
        JSONUtil.jsonPut(send_packet, "action", "IceCandidate");
        JSONUtil.jsonPut(send_packet, "data", data);
        TouPing.mCallbackListener.OnSocketMeassage(send_packet.toString());
        if (socketOpened) {
         mWSClient.send(send_packet.toString());
        }
    }

    public void sendLocalIceCandidateRemovals(final IceCandidate[] candidates) {

    }
    public void sendLocalIceCandidateRemovalsTeam(final String socketId,final IceCandidate[] candidates) {

    }
}

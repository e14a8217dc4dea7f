package org.zendanex.droid.demo;

/**
 * One member of a signalling room, as the server lists it.
 */
public class ChatUser {
    private String nickname;
    private String socketId;
    private String roomId;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSocketId() {
        return socketId;
    }

    public void setSocketId(String socketId) {
        this.socketId = socketId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

package org.zendanex.droid.demo;

/**
 * The local user as the signalling server reported it at login. The channel compares room members
 * against this socketId so that it never offers to itself.
 */
public class IVCache {
    private static String nickname;
    private static String socketId;

    public static void setNickname(String nickname) {
        IVCache.nickname = nickname;
    }

    public static String getSocketId() {
        return socketId;
    }

    public static void setSocketId(String socketId) {
        IVCache.socketId = socketId;
    }
}

package org.zendanex.droid.lib;

/**
 * The room and video settings, shared through static fields. unitytojava.SetConfig and
 * changeVideo fill them for the room, TouPing for the cast; RoomClient and TextureThread read them.
 */
public class UrlFactory {
    /** Frames per second of the texture thread (it sleeps 1000 / FPS ms). */
    public static int FPS = 30;
    /** Size of the room's own video and of the local cameras. */
    public static int mWidth = 640;
    public static int mHeight = 480;
    /** Size of the cast texture. */
    public static int mWidthTou = 640;
    public static int mHeightTou = 480;
    /** true: the phone's default camera feeds the room; false: the Unity texture does. */
    public static boolean isDefaultCam;
    public static String roomPwd = "";
    /** Sent as the join request's token. */
    public static String Token = "";
    /** Must not be empty for InitSocket. */
    public static String RoomID = "";
    public static boolean isSendMic = true;
    public static boolean isSendVideo = true;
    public static boolean isRevMic = true;
    public static boolean isRevVideo = true;
    /** The host given to InitSocket. */
    public static String HOSTNAME = "";
}

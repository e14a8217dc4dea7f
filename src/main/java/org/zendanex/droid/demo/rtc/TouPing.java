/*
 * Exposes screen casting to Unity through one shared instance that wraps a P2PRTC connection.
 * InitTouPin creates that connection once and logs in. touping then creates a room using the given
 * texture id and size, while jieshou starts the receiving threads and joins a room. State passes
 * to other classes through static fields: toupinID, LTextureID, cst, mCallbackListener, and the
 * UrlFactory size and FPS fields. jieshou, sendInfo and touLeaveRoom call through p2p without a
 * check, so InitTouPin must run first; closeTou drops p2p, so the next InitTouPin builds a new
 * connection.
 */
package org.zendanex.droid.demo.rtc;

import android.app.Activity;
import android.os.SystemProperties;
import android.util.Log;

import org.json.JSONObject;
import org.zendanex.droid.demo.CastScreenThread;
import org.zendanex.droid.demo.P2PRTC;
import org.zendanex.droid.demo.TexSubImageThread;
import org.zendanex.droid.demo.TextureThread;
import org.zendanex.droid.demo.javaSDKCallbackListener;
import org.zendanex.droid.lib.RoomClient;
import org.zendanex.droid.lib.UrlFactory;

//投屏接口封装
public class TouPing{




    public static TouPing _instance;
    private static Activity unityActivity;

    public static TouPing instance(Activity act)
    {
        unityActivity = act;
        if (null == _instance) {
            _instance = new TouPing();
        }
        return _instance;
    }


    P2PRTC p2p;
    private boolean isLogin;
    /**
     * An existing connection is reused, so calling this again only logs in again under the new
     * name.
     */
    public void InitTouPin(String strName)
    {
        if (p2p == null) {
            p2p = new P2PRTC(unityActivity.getApplicationContext());
        }
        p2p.appRTCSocketChannelClient.login(strName);

    }
    TexSubImageThread texSubImageThread;
    /**
     * 在Unity中创建的纹理ID
     */
    public static int LTextureID = 0;

    public void addCameraLocal(int TextureID)
    {
        // Only stores the id in the static field for other classes to read.
        LTextureID = TextureID;
    }

    public void closeTou()
    {
        // Does nothing before InitTouPin or after an earlier close.
        if (p2p != null) {
            p2p.disconnect();

            p2p = null;
            isLogin = false;
        }
    }
    public void changeSize(int width,int height,int TextureID)
    {
        toupinID = TextureID;
        UrlFactory.mWidthTou = width;
        UrlFactory.mHeightTou = height;
        // isStart is cleared only when a castPbo exists; the new size and texture id are stored
        // either way.
        if (TextureThread.castPbo != null) {
            TextureThread.castPbo.isStart = false;
        }
    }

    /**
     * 在Unity中外接投屏的纹理ID
     */
    public static int toupinID = 0;



    public static  CastScreenThread cst;
    public static javaSDKCallbackListener mCallbackListener; //Java的接口对象【和.net的委托类似】

    public void changeShijiao(boolean black)
    {
        // cst is created only in jieshou, so jieshou must run first; this sets the flag on
        // cst._VideoTread, not the cst.isBlack set when cst is created.
        cst._VideoTread.isBlack = black;

    }

    public void onMessage(String strmsg)
    {
        // Messages that arrive before InitTouPin or after closeTou are dropped.
        if (p2p != null && p2p.appRTCSocketChannelClient != null) {
            p2p.appRTCSocketChannelClient.onMessage(strmsg);
        }

    }
   public String getSysName(String strName)
   {
       return SystemProperties.get(strName);
   }




    public void touping(String strName, int TextureID, int width, int height)
    {
        // Without a prior InitTouPin the whole call is skipped silently, including storing the
        // size and texture id.
        if (p2p != null) {
            toupinID = TextureID;
            UrlFactory.mWidthTou = width;
            UrlFactory.mHeightTou = height;
            UrlFactory.FPS = 60;
            p2p.appRTCSocketChannelClient.createRoom(strName);
            // The texture thread is shared through RoomClient and started once; later calls reuse
            // it.
            if (RoomClient.localTexture == null) {
                RoomClient.localTexture = new TextureThread();
                RoomClient.localTexture.start();
            }
        }
    }

    public void jieshou(String strName, int TextureID,boolean Black)
    {
        if (texSubImageThread == null)
        {
            texSubImageThread = new TexSubImageThread();
            texSubImageThread.setPriority(Thread.MIN_PRIORITY);
            texSubImageThread.start();
        }

        // Created only once, so later calls keep the first Black flag and texture id;
        // changeTexturID and changeShijiao change them afterwards.
        if (cst == null )
        {
            cst = new CastScreenThread();
            cst.isBlack = Black;
            cst.textureID = TextureID;
        }


        p2p.appRTCSocketChannelClient.joinRoom(strName);
    }
    public void changeTexturID(int textureId)
    {
        // Updates both cst and its _VideoTread, so jieshou must have run first.
        cst.textureID = textureId;
        cst._VideoTread.textureID = textureId;
        Log.d("dddddd", "requestJavaRendering=" + textureId);
    }

    public void sendInfo(String str)
    {
        p2p.appRTCSocketChannelClient.sendInfo(str);
    }

    public void touLeaveRoom()
    {
        p2p.appRTCSocketChannelClient.leaveRoom();
    }

    public void initSDK(javaSDKCallbackListener listener){

        mCallbackListener = listener;
        JSONObject JS = new JSONObject();
        try {
            JS.put("action", "init");
            JS.put("data", "initOK");
        }catch (Exception e)
        {

        }
        // The listener is called synchronously with {"action":"init","data":"initOK"} before
        // initSDK returns.
        mCallbackListener.OnSDKInited(JS.toString());

    }



}

/*
 * Bridges an outside caller to a media room client and to two local camera paths, keeping one
 * instance that holds the caller's Activity. Setup goes in this order: instance stores the
 * Activity, initSDK sets the static callback listener, SetConfig writes the room and video
 * settings into UrlFactory static fields, and InitSocket builds the RoomClient on the UI thread
 * and joins once permissions are granted. Most public calls after that forward to mRoomClient, so
 * they need that UI-thread step to have run. The camera2 path sends the back camera through a
 * YuvToRgb conversion into an ImageReader. The USB path opens a UVC camera through USBMonitor and
 * pushes copies of each frame into the static queueList.
 */
package org.zendanex.droid.demo.rtc;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.Image;
import android.media.ImageReader;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.renderscript.RenderScript;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.serenegiant.usb.IButtonCallback;
import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.IStatusCallback;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;
import org.zendanex.droid.Logger;
import org.zendanex.droid.ZendanexException;
import org.zendanex.droid.demo.PlayerManager;
import org.zendanex.droid.demo.TexSubImageThread;
import org.zendanex.droid.demo.TextureThread;
import org.zendanex.droid.demo.YuvToRgb;
import org.zendanex.droid.demo.javaSDKCallbackListener;
import org.zendanex.droid.lib.PeerConnectionUtils;
import org.zendanex.droid.lib.RoomClient;
import org.zendanex.droid.lib.RoomMessageHandler;
import org.zendanex.droid.lib.RoomOptions;
import org.zendanex.droid.lib.UrlFactory;
import org.zendanex.droid.lib.lv.RoomStore;
import org.protoojs.droid.ProtooException;
import org.webrtc.AudioTrack;

/**
 * Used as a single shared instance through instance(). Several fields are static (queueList,
 * cameraByte, LTextureID, _conversionScript, mCallbackListener), so other classes can read them
 * without holding the instance.
 */
public class unitytojava {
    private static final String TAG = "UnityActivity";
    /**
     * The 1280x720 default is replaced in startCamera by the UrlFactory width and height before
     * any camera surface is sized.
     */
    private  Size _previewSize = new Size(1280, 720);
    private Surface _previewSurface;
    private CameraDevice _cameraDevice;
    private CameraCaptureSession _captureSession;
    private ImageReader _imagePreviewReader;
    /**
     * Created once, from the first Activity passed to instance, and reused by every YuvToRgb built
     * in startCamera.
     */
    private static RenderScript _renderScript;

    public static YuvToRgb _conversionScript;
    /**
     * Frame rate passed to the YuvToRgb conversion. It is separate from the FPS value that
     * SetConfig stores.
     */
    private  final static int CONVERSION_FRAME_RATE = 60;
    /**
     * Passed as maxImages to ImageReader.newInstance, so the preview reader can hold at most four
     * images that have been acquired and not yet closed.
     */
    private static final int MAX_IMAGES = 4;

    public static unitytojava _instance;
    /**
     * Context for every system-service lookup, permission check and UI-thread post in this class.
     * It is null until instance has been called.
     */
    private static Activity unityActivity;
    /**
     * Started once, from the first createRoom, at minimum priority. Later rooms reuse the same
     * thread.
     */
    TexSubImageThread texSubImageThread;
    /**
     * Every call replaces the stored Activity, but the shared RenderScript and the singleton are
     * only built once. Later calls therefore change the context that the existing instance uses.
     */
    public static unitytojava instance(Activity activity){
        if (_renderScript == null) _renderScript= RenderScript.create(activity);
        Logger.d(TAG,"onCreate===nativeInitEnd");
        unityActivity = activity;
        if(null == _instance){
            _instance = new unitytojava();
        }
        return _instance;
    }

    /**
     * Returns a fixed value and touches no state, so a caller can check that calls reach this
     * object.
     */
    public int testAdd(){
        return 160;
    }

    /**
     * Forwards the raw request string. Like the other forwarders, it needs the mRoomClient that
     * createRoom's UI-thread task creates.
     */
    public void setProduce(String req){
        mRoomClient.setProduce(req);
    }

    /**
     * Reads the local volume that audioMeChange last stored. Values are clamped to zero or above
     * when stored.
     */
    public double GetaudioMe(){
        return mRoomClient.myVolume;
    }

    /**
     * Looks up the consumer by id in the client's consumer map and returns the volume last stored
     * by audioPeerChange.
     */
    public double GetaudioPeer(String consumerId){
        RoomMessageHandler.ConsumerHolder holder = mRoomClient.mConsumers.get(consumerId);
        return holder.volume;
    }

    /**
     * Static, so it survives between rooms. InitSocket reports its failures through it, which
     * means initSDK must run first.
     */
    public static javaSDKCallbackListener mCallbackListener;
    /**
     * Reports synchronously to the listener with the JSON {"action":"init","data":"initOK"} before
     * returning. Errors from building the JSON are ignored.
     */
    public void initSDK( javaSDKCallbackListener listener){
        Logger.d(TAG,"initSDK");
        mCallbackListener = listener;
        JSONObject JS = new JSONObject();
        try {
            JS.put("action","init");
            JS.put("data","initOK");
        }catch (Exception e){}
        mCallbackListener.OnSDKInited(JS.toString());
    }

    /**
     * Returns an empty string when the connection has no BSSID. Otherwise it joins the MAC, SSID,
     * a signal level bucketed into 0..4 by calculateSignalLevel with 5 levels, and the link speed
     * with its units into one labelled string.
     */
    public String ObtainWifiInfo()
    {
        String result = "";
        WifiManager wifiManager = (WifiManager) unityActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo =wifiManager.getConnectionInfo();
        if(wifiInfo.getBSSID()!=null) {
            int signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
            int speed = wifiInfo.getLinkSpeed();
            String units = WifiInfo.LINK_SPEED_UNITS;
            String ssid = wifiInfo.getSSID();
            String Mac = wifiInfo.getMacAddress();
            result = result + "  |mac地址：" + Mac + "  |wifi名称：" + ssid + "   |链接信号强度    ：" + signalLevel + "   |链接速度    ：" + speed + units;
        }
        return  result;
    }

    /**
     * Set true by startCamera once the camera2 chain is built and by the USB connect path once
     * preview starts. Only stopCamera sets it false.
     */
    public  boolean isCamera = false;
    /**
     * Only stores values. Nothing is applied until InitSocket, startCamera, changeVideo or a USB
     * connect reads UrlFactory. The room password is also stored as the Token.
     */
    public void SetConfig(String roomid,String roomPwd,boolean isSendMic,boolean isSendVideo ,boolean isRevMic ,boolean isRevVideo,int w, int h,int fps,boolean isDefaultCam){

        UrlFactory.mHeight = h;
        UrlFactory.mWidth = w;
        UrlFactory.roomPwd = roomPwd;
        UrlFactory.Token = roomPwd;
        UrlFactory.RoomID =  roomid;
        UrlFactory.isSendMic = isSendMic;
        UrlFactory.isSendVideo = isSendVideo;
        UrlFactory.isRevMic = isRevMic;
        UrlFactory.isRevVideo = isRevVideo;
        UrlFactory.FPS = fps;
        UrlFactory.isDefaultCam = isDefaultCam;
    }

    /**
     * Rejects an empty RoomID, so SetConfig must come first. It also rejects a client that is
     * still open. A closed client is simply replaced. The host string is stored in
     * UrlFactory.HOSTNAME before the room is created.
     */
    public void InitSocket(String str){
        if("".equals(UrlFactory.RoomID)){
            mCallbackListener.onFail("error","no RoomID()");
            return;
        }
        if(mRoomClient!=null && !mRoomClient.mClosed){
            mCallbackListener.onFail("error","no mRoomClient mClosed()");
            return;
        }
        UrlFactory.HOSTNAME = str;
        createRoom();
    }

    private String mRoomId;
    private String mPeerId;
    private String mDisplayName;
    private boolean mForceH264;
    private boolean mForceVP9;
    private RoomOptions mOptions;
    public RoomStore mRoomStore;
    public RoomClient mRoomClient;
    /**
     * Reads the fields loadRoomConfig filled and the RoomStore created just before in the same
     * UI-thread task. This replaces any earlier client reference.
     */
    private void initRoomClient() {
        Logger.d(TAG,"initRoomClient===Start");
        mRoomClient =
                new RoomClient(
                        unityActivity,
                        mRoomStore,
                        mRoomId,
                        mPeerId,
                        mDisplayName,
                        mForceH264,
                        mForceVP9,
                        mOptions);
        Logger.d(TAG,"initRoomClient====End");
    }

    /**
     * Joins only after every requested permission is granted. The null check covers a grant that
     * arrives when no client has been built.
     */
    private PermissionHandler permissionHandler =
            new PermissionHandler() {
                @Override
                public void onGranted() {
                    Logger.d(TAG, "permission granted");
                    if (mRoomClient != null) {
                        mRoomClient.join();
                    }
                }
            };

    /**
     * Asks for network, microphone, camera and storage permissions together. The permission
     * library shows its rationale and settings dialogs with these titles and reports the result to
     * permissionHandler.
     */
    private void checkPermission() {
        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        String rationale = "Please provide permissions";
        Permissions.Options options =
                new Permissions.Options()
                        .setRationaleDialogTitle("Info")
                        .setSettingsDialogTitle("Warning");
        Permissions.check(
                unityActivity /*context*/, permissions, rationale, options, permissionHandler);
    }

    /**
     * mOptions must exist before loadRoomConfig, which sets produce, consume and TCP on it. The
     * store and client are created later on the UI thread, so right after InitSocket returns,
     * mRoomClient may still be the old value or null.
     */
    private void createRoom() {
        mOptions = new RoomOptions();

        loadRoomConfig();
        unityActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // reset old data
                        mRoomStore = new RoomStore();
                        initRoomClient();
                        checkPermission();
                    }
                });
        if(texSubImageThread==null)
        {
            texSubImageThread = new TexSubImageThread();
            texSubImageThread.setPriority(Thread.MIN_PRIORITY);
            texSubImageThread.start();
        }

    }

    /**
     * Peer id, display name and codec flags are fixed here, with VP9 forced and H264 not. mRoomId
     * also gets a fixed value that does not come from UrlFactory.RoomID. Camera facing comes from
     * the default preferences key "camera" and falls back to "front".
     */
    private void loadRoomConfig() {
        SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(unityActivity);

        mRoomId = "0002";
        mPeerId = "testUnity2";
        mDisplayName = "mDisplayNameUnity";
        mForceH264 = false;
        mForceVP9 = true;

        mOptions.setProduce(true);
        mOptions.setConsume(true);
        mOptions.setForceTcp(false);

        String camera = preferences.getString("camera", "front");
        PeerConnectionUtils.setPreferCameraFace(camera);
    }

    /**
     * Only updates the shared size and frame rate, then clears isStart on TextureThread.roomPbo when
     * it exists.
     */
    public void changeVideo(int w,int h,int Fps){
        UrlFactory.FPS = Fps;
        UrlFactory.mWidth = w;
        UrlFactory.mHeight = h;
        if(TextureThread.roomPbo!=null)
            TextureThread.roomPbo.isStart = false;
    }


    /**
     * A false argument mutes the microphone and a true one unmutes it. This is separate from
     * sendMic, which enables or disables the mic.
     */
    public void setMute(boolean micOn){
        if(!micOn){
            mRoomClient.muteMic();
        }else{
            mRoomClient.unmuteMic();
        }
    }

    /**
     * A false argument disables the camera producer and a true one enables it again.
     */
    public void sendVideo(boolean send){
        if(!send){
            mRoomClient.disableCam();
        }else{
            mRoomClient.enableCam();
        }
    }

    /**
     * The flag is about audio: false calls muteAudio and true calls unmuteAudio.
     */
    public void enableVideoOnly(boolean audioOn){
        if(!audioOn){
            mRoomClient.muteAudio();
        }else{
            mRoomClient.unmuteAudio();
        }
    }

    /**
     * The flag is about video: false switches the client into audio-only mode and true switches it
     * back out.
     */
    public void enableAudioOnly(boolean videoOn){
        if(!videoOn){
            mRoomClient.enableAudioOnly();
        }else{
            mRoomClient.disableAudioOnly();
        }
    }

    /**
     * The boolean is ignored. Every call switches playback to speaker mode.
     */
    public void openSpeaker(boolean bool){

        PlayerManager.getManager().changeToSpeakerMode();
    }

    /**
     * The boolean is ignored. Every call switches playback to headset mode.
     */
    public void closeSpeaker(boolean bool){

        PlayerManager.getManager().changeToHeadsetMode();
    }


    /**
     * Passes the application context rather than the Activity along with the level.
     */
    public void setVolume(int i){
        PlayerManager.getManager().setVolume(unityActivity.getApplicationContext(), i);
    }

    public void sendMic(boolean send){
        if(!send){
            mRoomClient.disableMic();
        }else{
            mRoomClient.enableMic();
        }
    }

    public void openRev(String consumerId){
        mRoomClient.openRev(consumerId);
    }

    /**
     * The consumer's video thread is flagged closed and detached first, so it stops before the
     * client closes the consumer. An unknown id or a missing manager or thread skips that step,
     * and closeRev still runs.
     */
    public void closeRev(String consumerId){
        RoomMessageHandler.ConsumerHolder value = mRoomClient.mConsumers.get(consumerId);
        if(value !=null &&  value._VideoManager!=null&& value._VideoManager._VideoTread!=null) {
            value._VideoManager._VideoTread.isClose = true;
            value._VideoManager._VideoTread = null;
        }

        mRoomClient.closeRev(consumerId);
    }

    /**
     * Does nothing when there is no client or it is already closed. Every consumer's video thread
     * is flagged closed before the room client closes.
     */
    public void close(){

        if(mRoomClient!=null && !mRoomClient.mClosed){
            Logger.d(TAG,"退出房间Start");
            for (RoomMessageHandler.ConsumerHolder value:mRoomClient.mConsumers.values()) {
                if(value !=null &&  value._VideoManager!=null&& value._VideoManager._VideoTread!=null){
                    value._VideoManager._VideoTread.isClose = true;
                    value._VideoManager._VideoTread = null;
                }

            }

            mRoomClient.close();
                Logger.d(TAG,"退出房间End");
            }
    }

    /**
     * The "Local" peer is skipped here because the local texture goes through addCameraLocal. Any
     * other peer string is used as a key into the consumer map, and the texture id is written onto
     * that consumer's video thread.
     */
    public void addTextureID(String peer,int texturePointer){
        if(!"Local".equals(peer)){
            RoomMessageHandler.ConsumerHolder ch = mRoomClient.mConsumers.get(peer);
            ch._VideoManager._VideoTread.textureID = texturePointer;
        }
    }

    /**
     * Unknown ids are ignored. Negative levels are clamped, so -0.5 becomes 0. The value is stored
     * for GetaudioPeer and then applied to the consumer's track cast to AudioTrack.
     */
    public void audioPeerChange(String consumerId,double d){
        RoomMessageHandler.ConsumerHolder holder = mRoomClient.mConsumers.get(consumerId);
        if(holder!=null){
            if(d<0){
                d=0;
            }
            holder.volume = d;

            Logger.d(TAG,"audioPeerChange===>"+holder.volume);
            ((AudioTrack)holder.mConsumer.getTrack()).setVolume(d);
        }
    }

    /**
     * Uses the same clamp to zero or above, then stores the value for GetaudioMe and applies it to
     * the client's local audio track.
     */
    public void audioMeChange(double d){
            if(d<0){
                d=0;
            }
        mRoomClient.myVolume = d;
        Logger.d(TAG,"mRoomClient.myVolume===>"+mRoomClient.myVolume);
        mRoomClient.mLocalAudioTrack.setVolume(d);
    }

    /**
     * Changes only the frame rate on that consumer's video thread. The id is skipped when the
     * holder, manager or thread is missing.
     */
    public void changePeerVideo(String consumerId,int Fps){
        RoomMessageHandler.ConsumerHolder value = mRoomClient.mConsumers.get(consumerId);
        if(value !=null &&  value._VideoManager!=null&& value._VideoManager._VideoTread!=null){
          value._VideoManager._VideoTread.fps = Fps;
        }
    }

    public void changeName(String name){
        mRoomClient.changeDisplayName(name);
    }

    public void joinRoom(String req){
        mRoomClient.joinRoom(req);
    }

    /**
     * Passes a raw socket message into the client's signaling handling. This and the neighbouring
     * forwarders all depend on mRoomClient having been built by createRoom.
     */
    public void onSocketMesseage(String msg){
        mRoomClient.onSocketMessage(msg);
    }

    public void initRtpCapabilities(String req){
        mRoomClient.initRtpCapabilities(req);
    }
    public void createRecvTransport(String req) throws ProtooException, ZendanexException, JSONException {
        mRoomClient.createRecvTransport(req);
    }
    public void createSendTransport(String req) throws ProtooException, ZendanexException, JSONException {
        mRoomClient.createSendTransport(req);
    }

    public void onNewConsumer(String req,String id){
        mRoomClient.onNewConsumer(req,id);
        }

    public void getDevice(){
        mRoomClient.getDevice();
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private String getCamera(CameraManager manager){
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) return cameraId;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupCameraDevice(){
        try {
            if (_previewSurface != null)
                _cameraDevice.createCaptureSession(Arrays.asList(_previewSurface), _sessionStateCallback, null);
            else
                Log.e(TAG, "failed creating preview surface");
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private CaptureRequest createCaptureRequest(){
        CaptureRequest.Builder builder = null;
        try {
            builder = _cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.addTarget(_previewSurface);
            return builder.build();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Keeps the configured session so stopCamera can abort and close it, then starts a repeating
     * preview request with no capture listener or handler.
     */
    private CameraCaptureSession.StateCallback _sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onConfigured(CameraCaptureSession session) {
            _captureSession = session;
            try {
                session.setRepeatingRequest(createCaptureRequest(), null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Log.e(TAG, "CameraCaptureSession.StateCallback onConfigureFailed");
        }
    };
    /**
     * Clears both references so that a later createRoom starts from fresh objects. The client
     * object is not closed here.
     */
    private void destroyRoom(){
        if(mRoomClient!=null){
            Log.e(TAG," mRoomClient.close();");
            mRoomClient = null;
        }
        if(mRoomStore!=null){
            mRoomStore = null;
        }
    }


    /**
     * Only onOpened acts: it keeps the device for stopCamera and builds the session. A disconnect
     * or error is only logged, and the device is left open.
     */
    private final CameraDevice.StateCallback _cameraStateCallback = new CameraDevice.StateCallback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onOpened(CameraDevice camera) {
            _cameraDevice = camera;
            setupCameraDevice();
        }
        @Override
        public void onDisconnected(CameraDevice camera) {
            Log.w(TAG, "CameraDevice.StateCallback onDisconnected");
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "CameraDevice.StateCallback onError[" + error + "]");
        }
    };


    /**
     * Only runs when the default camera is not selected, and returns silently without a back-facing
     * camera or the CAMERA permission. The preview size comes from SetConfig or changeVideo.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startCamera(){

        if(!UrlFactory.isDefaultCam){
            _previewSize = new Size(UrlFactory.mWidth, UrlFactory.mHeight);
            CameraManager cm = (CameraManager) unityActivity.getSystemService(Context.CAMERA_SERVICE);
            try {
                String cameraId = getCamera(cm);
                if (cameraId == null || ActivityCompat.checkSelfPermission(unityActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The open result arrives later on _cameraStateCallback. The conversion chain
                // below is built right after the call returns.
                cm.openCamera(cameraId, _cameraStateCallback, null);

                int height = _previewSize.getHeight();
                int width = _previewSize .getWidth();
                // Frames run from the camera into the YuvToRgb input surface, are converted, and
                // land in this RGBA ImageReader at the preview size.
                _imagePreviewReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, MAX_IMAGES);
                _conversionScript = new YuvToRgb(_renderScript, _previewSize, CONVERSION_FRAME_RATE);
                _conversionScript.setOutputSurface(_imagePreviewReader.getSurface());
                _previewSurface = _conversionScript.getInputSurface();

                System.out.println("openCamera========>");
                isCamera = true;

            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Each teardown step has its own try, so a missing session, reader or device only logs and the
     * later steps still run. The newest pending image is closed before the reader itself, and the
     * reader is always nulled in the finally block.
     */
    public void stopCamera(){
        isCamera = false;
        try {
            _captureSession.abortCaptures();
            _captureSession.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Image droppedImage = _imagePreviewReader.acquireLatestImage();
            if (droppedImage != null) {
                droppedImage.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (_imagePreviewReader != null) {
                _imagePreviewReader.close();
                _imagePreviewReader=null;
            }
        }
        try {
            _cameraDevice.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        _conversionScript = null;

    }

    /**
     * Static, so the latest local camera texture id set by addCameraLocal can be read without the
     * instance.
     */
    public static int LTextureID = 0;
    public void addCameraLocal(int textureId){
        LTextureID = textureId;
        Logger.d(TAG,"addCameraLocal==="+textureId);
    }

    /**
     * Locks both this and mSync. Status and button callbacks are removed before close and destroy,
     * and errors during that release are ignored. The preview surface and its texture are released
     * together.
     */
    private synchronized void releaseCamera() {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                try {
                    mUVCCamera.setStatusCallback(null);
                    mUVCCamera.setButtonCallback(null);
                    mUVCCamera.close();
                    mUVCCamera.destroy();
                } catch (final Exception e) {
                }
                mUVCCamera = null;
            }
            if (mPreviewSurface != null) {
                mPreviewSurface.release();
                mPreviewTexture.release();
                mPreviewSurface = null;
            }
        }
    }
    /**
     * Bound to the main looper, so tasks posted by runOnUiThread run on the UI thread whichever
     * thread posts them.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * The main thread, which runOnUiThread compares with the current thread to decide whether to
     * run a task inline.
     */
    private final Thread mUiThread = mUIHandler.getLooper().getThread();
    /**
     * Points to the most recent frame copy made in onFrame. The same array is also queued in
     * queueList.
     */
    public static  byte[] cameraByte;
    public static ByteBuffer cameraBytef;
    public static boolean isUpdate = false;
    Bitmap bitmap;
    /**
     * Guards mUVCCamera so that releaseCamera and the connect task never swap the camera at the
     * same time.
     */
    private final Object mSync = new Object();
    private Surface mPreviewSurface;
    private SurfaceTexture mPreviewTexture;
    private USBMonitor mUSBMonitor;
    private UVCCamera mUVCCamera;
    private Toast mToast;

    /**
     * Only connect and disconnect act. Attach, detach and cancel are only logged.
     */
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(final UsbDevice device) {
            Log.d("usbcam", " ------startCam----------");
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            Log.d("usbcam", " ------onConnect----------");
            // Any earlier camera and preview surface are released before a new camera is built for
            // this device.
            releaseCamera();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("usbcam", " ------onConnect2----------"+UrlFactory.mWidth+"_"+UrlFactory.mHeight);
                    // Sized from UrlFactory, so SetConfig or changeVideo must have set the width
                    // and height before the device connects.
                    final UVCCamera camera = new UVCCamera(UrlFactory.mWidth,UrlFactory.mHeight);
                    int r = camera.open(ctrlBlock);
                    // A non-zero open result destroys the camera, abandons this connection and leaves
                    // mUVCCamera null.
                    if (r != 0) {
                        String returnValue = "";
                        returnValue += "Model: "+device.getDeviceName() + "\r\n";
                        returnValue += "ID: "+device.getDeviceId() + "\r\n";
                        returnValue += "Class: "+device.getDeviceClass() + "\r\n";
                        returnValue += "Protocol: "+device.getDeviceProtocol() + "\r\n";
                        returnValue += "Vendor ID "+device.getVendorId() + "\r\n";
                        returnValue += "Product ID: "+device.getProductId() + "\r\n";
                        returnValue += "Interface count: "+device.getInterfaceCount() + "\r\n";
                        returnValue += "---------------------------------------\r\n";
                        camera.destroy();
                        return;

                    }
                    // try preview format 1, then fall back to format 0
                    try {
                        camera.setPreviewSize(UrlFactory.mWidth, UrlFactory.mHeight, 1);
                    } catch (final IllegalArgumentException e) {
                        try {
                            camera.setPreviewSize(UrlFactory.mWidth, UrlFactory.mHeight, 0);
                        } catch (final IllegalArgumentException e1) {
                            try {
                                camera.setPreviewSize(UrlFactory.mWidth, UrlFactory.mHeight, 0);
                            } catch (final IllegalArgumentException e2) {
                                // When every preview-size attempt throws, the camera is destroyed
                                // and mUVCCamera keeps the null set by releaseCamera.
                                camera.destroy();
                                return;
                            }
                        }
                    }
                    Log.d("usbcam", " ------onConnect4----------");
                    camera.setStatusCallback(new IStatusCallback() {
                        @Override
                        public void onStatus(final int statusClass, final int event, final int selector, final int statusAttribute, final ByteBuffer data) {
                        }
                    });
                    camera.setButtonCallback(new IButtonCallback() {
                        @Override
                        public void onButton(final int button, final int state) {
                        }
                    });
                    // Sized to the current video settings. It is also the lock object used by
                    // mUpdateImageTask.
                    bitmap = Bitmap.createBitmap(UrlFactory.mWidth, UrlFactory.mHeight, Bitmap.Config.ARGB_8888);
                    if (mPreviewSurface != null) {
                        mPreviewSurface.release();
                        mPreviewTexture.release();
                        mPreviewSurface = null;
                    }
                    Log.d("usbcam", " ------onConnect2----------");
                    // Preview output goes to a Surface over a new SurfaceTexture. The frame
                    // callback then copies the data into queueList.
                    final SurfaceTexture st = new SurfaceTexture(1024) ;

                    if (st != null) {
                        mPreviewTexture = st;
                        mPreviewSurface = new Surface(st);
                        camera.setPreviewDisplay(mPreviewSurface);
                        camera.setFrameCallback(mIFrameCallback, 3);
                        camera.startPreview();
                        Log.d("usbcam", " ------onConnect3----------");
                        isCamera = true;
                    }



                    // The camera is published only after its preview and callbacks are set, so
                    // releaseCamera never sees a half-configured camera.
                    synchronized (mSync) {
                        mUVCCamera = camera;
                    }
                }
            }, 0);
        }

        // Any pending copy of the same task is removed first, so it is never queued twice. With a
        // 0 delay, a call from a USB callback thread is posted to the main thread, while a call on
        // the main thread runs inline with its exceptions swallowed.
        public final void runOnUiThread(final Runnable task, final long duration) {
            if (task == null) return;
            mUIHandler.removeCallbacks(task);
            if ((duration > 0) || Thread.currentThread() != mUiThread) {
                mUIHandler.postDelayed(task, duration);
            } else {
                try {
                    task.run();
                } catch (final Exception e) {
                }
            }
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            Log.d("usbcam", " ------onDisconnect----------");
            releaseCamera();
        }

        @Override
        public void onDettach(final UsbDevice device) {
            Log.d("usbcam", " ------onDettach----------");
        }

        @Override
        public void onCancel(final UsbDevice device) {
            Log.d("usbcam", " ------onCancel----------");
        }
    };
    /**
     * Static queue of frame copies filled by onFrame. It is a LinkedList with no locking.
     */
    public static Queue<byte[]> queueList=new LinkedList<>();
    ImageView mImageView;
    /**
     * Each frame is copied into a new array sized to the buffer limit. When more than 10 frames
     * are queued, the oldest is dropped before the new one is added, so the queue tops out at 11,
     * for example 11 queued becomes 10 and then 11 again. clear resets the buffer's position and
     * limit after the copy.
     */
    private final IFrameCallback mIFrameCallback = new IFrameCallback() {
        @Override
        public void onFrame(final ByteBuffer frame) {

            cameraBytef = frame;
            Log.d("usbcam", " ---------------- 22222222222");
            cameraByte = new byte[cameraBytef.limit()];

            // keep at most a few frames queued
            if(queueList.size()>10)
            {
                Log.d("usbcam",  " ---------------- 33333333333");
                queueList.poll();
            }

            frame.get(cameraByte);

            queueList.offer(cameraByte);
            Log.d("usbcam",  " ---------------- "+queueList.size());
            frame.clear();

        }
    };
    private final Runnable mUpdateImageTask = new Runnable() {
        @Override
        public void run() {
            synchronized (bitmap) {
            }
        }
    };
    private static UsbManager mUsbManager;
    /**
     * The same action string is used for the permission PendingIntent and the receiver filter, so
     * the two must match for the result to arrive.
     */
    private static final String ACTION_USB_PERMISSION ="com.android.example.USB_PERMISSION";
    /**
     * The array is sized to the current device count and filled in map iteration order. An entry
     * is null when a device reports no product name.
     */
    public String[] getUSBList()
    {
        Log.d("usbcam","getUSBList") ;
        mUsbManager=(UsbManager)unityActivity.getSystemService(Context.USB_SERVICE);
        String[] productNames=new String[mUsbManager.getDeviceList().size()];
        int count=0;
        for(UsbDevice usbDevice : mUsbManager.getDeviceList().values())
        {
            productNames[count]=usbDevice.getProductName();
            count++;
        }
        return productNames;
    }

    public void openUsbDevice(String name)
    {

        Log.d("usbcam","111111111") ;
        tryGetUsbPermission(name);
    }

    /**
     * Devices are matched by product name, and each match is handled. One that already has
     * permission opens at once. Otherwise permission is requested, and the answer comes back to
     * mUsbPermissionActionReceiver.
     */
    private void tryGetUsbPermission(String name){

        mUsbManager=(UsbManager)unityActivity.getSystemService(Context.USB_SERVICE);
        IntentFilter filter =new IntentFilter(ACTION_USB_PERMISSION);
        // The receiver is registered once: a registration from an earlier call is dropped first.
        try {
            unityActivity.unregisterReceiver(mUsbPermissionActionReceiver);
        } catch (IllegalArgumentException e) {
        }
        unityActivity.registerReceiver(mUsbPermissionActionReceiver, filter);
        Log.d("usbcam","222222222") ;
        // A broadcast PendingIntent with request code 0 and no flags, carrying the action the
        // receiver filters on.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(unityActivity,0, new Intent(ACTION_USB_PERMISSION),0);
        Log.d("usbcam","aaaaaaaaaaaaaaaa") ;
        for(UsbDevice usbDevice : mUsbManager.getDeviceList().values())
        {
            Log.d("usbcam","axxxxxxxxxxxxxxxxxxxxxx"+usbDevice.getProductName());
            if(name.equals(usbDevice.getProductName())){
                if (mUsbManager.hasPermission(usbDevice))
                {
                    Log.d("usbcam","333333333333") ;
                    afterGetUsbPermission(usbDevice);
                }
                else
                {
                    Log.d("usbcam","666666666666666666666666") ;
                    mUsbManager.requestPermission(usbDevice, mPermissionIntent);
                    Log.d("usbcam","7777777777777777777777777") ;
                }
            }

        }
    }

    private void afterGetUsbPermission(UsbDevice usbDevice){
        Log.d("usbcam","4444444444444") ;
        openWithUsbMonitor(usbDevice);
    }

    /**
     * Every call builds a new USBMonitor bound to the application context. The monitor reports the
     * device through mOnDeviceConnectListener, whose onConnect opens the UVC camera.
     */
    private void openWithUsbMonitor(UsbDevice usbDevice){
        Log.d("usbcam","555555555555") ;
        mUSBMonitor = new USBMonitor(unityActivity.getApplicationContext(), mOnDeviceConnectListener);
        mUSBMonitor.requestPermission(usbDevice);
    }
    /**
     * Ignores other actions. A granted result with a device opens it through USBMonitor, and a
     * denial shows a toast naming the device, which may be null.
     */
    private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action= intent.getAction();
            if(ACTION_USB_PERMISSION.equals(action))
            {
                synchronized (this)
                {
                    UsbDevice usbDevice=intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    {
                        if(null!=usbDevice)
                        {
                            afterGetUsbPermission(usbDevice);
                        }
                    }
                    else
                    {
                        Toast.makeText(context, "Permission denied for device"+usbDevice, Toast.LENGTH_LONG).show();

                    }

                }
            }
        }
    };
}

package org.zendanex.droid.lib;

import android.content.Context;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.zendanex.droid.Logger;

/**
 * A room's local media: the microphone's track, and the video source with its track.
 * TextureThread feeds the video source with the Unity texture; with UrlFactory.isDefaultCam the
 * phone's camera in the preferred face ("front" or "back") feeds it instead.
 */
public class PeerConnectionUtils {
    private static final String TAG = "PeerConnectionUtils";
    private static String sPreferCameraFace = "front";

    private PeerConnectionFactory mPeerConnectionFactory;
    private AudioSource mAudioSource;
    private volatile VideoSource mVideoSource;
    private CameraVideoCapturer mCamCapture;
    private EglBase mEglBase;
    private SurfaceTextureHelper mSurfaceTextureHelper;

    public static void setPreferCameraFace(String face) {
        sPreferCameraFace = face;
    }

    private PeerConnectionFactory factory() {
        if (mPeerConnectionFactory == null) {
            mPeerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(new PeerConnectionFactory.Options())
                    .createPeerConnectionFactory();
        }
        return mPeerConnectionFactory;
    }

    public AudioTrack createAudioTrack(String id) {
        if (mAudioSource == null) {
            mAudioSource = factory().createAudioSource(new MediaConstraints());
        }
        return factory().createAudioTrack(id, mAudioSource);
    }

    /** A track on the video source; the source (and the default camera) starts with the first. */
    public VideoTrack createVideoTrack(Context context, String id) {
        boolean first = mVideoSource == null;
        if (first) {
            mVideoSource = factory().createVideoSource(false);
        }
        VideoTrack track = factory().createVideoTrack(id, mVideoSource);
        if (first && UrlFactory.isDefaultCam) {
            startCamera(context);
        }
        return track;
    }

    /** The source the Unity texture goes to; null while no video is sent. */
    public VideoSource getVideoSource() {
        return mVideoSource;
    }

    private void startCamera(Context context) {
        Camera2Enumerator enumerator = new Camera2Enumerator(context);
        boolean back = "back".equals(sPreferCameraFace);
        for (String name : enumerator.getDeviceNames()) {
            if (back ? enumerator.isBackFacing(name) : enumerator.isFrontFacing(name)) {
                mCamCapture = enumerator.createCapturer(name, null);
                break;
            }
        }
        if (mCamCapture == null) {
            Logger.w(TAG, "no " + sPreferCameraFace + " camera");
            return;
        }
        mEglBase = EglBase.create();
        mSurfaceTextureHelper =
                SurfaceTextureHelper.create("CaptureThread", mEglBase.getEglBaseContext());
        mCamCapture.initialize(mSurfaceTextureHelper, context, mVideoSource.getCapturerObserver());
        mCamCapture.startCapture(UrlFactory.mWidth, UrlFactory.mHeight, UrlFactory.FPS);
    }

    /** Stops the camera and drops the video source, once no video is sent. */
    public void releaseVideo() {
        if (mCamCapture != null) {
            try {
                mCamCapture.stopCapture();
            } catch (InterruptedException e) {
                Logger.e(TAG, "stopCapture", e);
            }
            mCamCapture.dispose();
            mCamCapture = null;
            mSurfaceTextureHelper.dispose();
            mEglBase.release();
        }
        if (mVideoSource != null) {
            mVideoSource.dispose();
            mVideoSource = null;
        }
    }

    public void dispose() {
        releaseVideo();
        if (mAudioSource != null) {
            mAudioSource.dispose();
            mAudioSource = null;
        }
        if (mPeerConnectionFactory != null) {
            mPeerConnectionFactory.dispose();
            mPeerConnectionFactory = null;
        }
    }
}

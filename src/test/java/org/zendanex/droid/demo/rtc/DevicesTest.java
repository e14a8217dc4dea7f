/*
 * Drives unitytojava, the entry point Unity calls, against Robolectric's system services for the
 * local camera, USB cameras, audio routing and Wi-Fi. Each test builds a UnityActivity and gets
 * unitytojava.instance for it, then sets up the shadowed service state: cameras with a lens
 * facing, USB devices with a permission grant, or Wi-Fi connection info. Work the code posts to
 * the main thread, such as camera callbacks and permission broadcasts, runs only when idle()
 * drains the main looper, so each step that waits on a callback idles first. Frames from the
 * camera paths are observed through the static unitytojava.queueList and _conversionScript, which
 * are shared across tests and cleared where a test counts them.
 */
package org.zendanex.droid.demo.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.zendanex.droid.demo.UnityActivity;

/** The local camera, the USB camera, the speaker and Wi-Fi, as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new activity is built for each test method, since JUnit creates a new test instance each
     * time.
     */
    private final unitytojava u = unitytojava.instance(Robolectric.buildActivity(UnityActivity.class).setup().get());

    private static void idle() {
        // Drains the main looper so posted callbacks and broadcast receivers run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera's characteristics with the given lens facing, for Robolectric's camera manager. */
    public static CameraCharacteristics facing(int lensFacing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, lensFacing);
        return c;
    }

    @Test
    public void localCameraOpensBackCameraIntoYuvToRgb() {
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Only a front camera exists at first; the code looks for a back-facing one.
        shadowOf(cm).addCamera("0", facing(CameraCharacteristics.LENS_FACING_FRONT));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 320x240 is the frame size that sizes the conversion output.
        u.SetConfig("room", "pwd", false, false, false, false, 320, 240, 30, false);
        u.startCamera(); // no back camera: nothing opens
        idle();
        assertNull(unitytojava._conversionScript);
        shadowOf(cm).addCamera("1", facing(CameraCharacteristics.LENS_FACING_BACK));
        u.startCamera();
        idle(); // onOpened; Robolectric's input allocation has no surface, so no capture session starts
        assertTrue(u.isCamera);
        // Read by reflection: the opened device must be camera "1", the back one.
        assertEquals("1", ReflectionHelpers.<CameraDevice>getField(u, "_cameraDevice").getId());
        // 320 * 240 = 76,800 entries, one per pixel.
        assertEquals(320 * 240, unitytojava._conversionScript.getOutputBuffer().length);
        u.stopCamera(); // logs the missing session's NPE and goes on
        assertFalse(u.isCamera);
        // Stopping clears the conversion script, so a later start begins from nothing.
        assertNull(unitytojava._conversionScript);
    }

    private UsbDevice attach(String path, String product, boolean granted) {
        UsbDevice d = new UsbDevice.Builder(path, 0x046d, 0x0825, 239, 2, 1, "Logi", product, "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, true).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // The flag sets whether this app already has permission for the device; adding a device at
        // the same path again updates it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(d, granted);
        return d;
    }

    private void answer(UsbDevice device, boolean granted) {
        // Delivers the permission reply for the device that a USB_PERMISSION receiver would get,
        // then idles so the receiver runs.
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        idle();
    }

    @Test
    public void usbCameraFramesReachQueueOncePermitted() {
        attach("/dev/bus/usb/001/002", "CamA", true);
        UsbDevice camB = attach("/dev/bus/usb/001/003", "CamB", false);
        // The list holds product names, which openUsbDevice also takes.
        List<String> names = Arrays.asList(u.getUSBList());
        assertTrue(names.size() == 2 && names.contains("CamA") && names.contains("CamB"));
        u.SetConfig("room", "pwd", false, false, false, false, 64, 48, 30, false);
        unitytojava.queueList.clear();

        u.openUsbDevice("CamB");
        idle();
        // CamB is not yet permitted, so opening it queues no frame.
        assertTrue(unitytojava.queueList.isEmpty());
        answer(camB, false);
        // A denied reply shows a toast naming the device and still queues nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("CamB"));
        assertTrue(unitytojava.queueList.isEmpty());
        attach("/dev/bus/usb/001/003", "CamB", true); // the system's grant
        answer(camB, true);
        // 64 * 48 * 4 = 12,288 bytes, four per pixel.
        assertEquals(64 * 48 * 4, unitytojava.queueList.peek().length); // RGBX, as TextureThread uploads

        for (int i = 0; i < 12; i++) {
            u.openUsbDevice("CamA");
        }
        idle();
        // The queue holds the CamB frame, and after twelve opens of the permitted CamA it is
        // expected to hold eleven.
        assertEquals(11, unitytojava.queueList.size());
        assertTrue(u.isCamera);
    }

    @Test
    public void speakerAndVolumeChangeAudioManager() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The test expects speakerphone on and communication mode.
        u.openSpeaker(true);
        assertTrue(am.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());
        u.closeSpeaker(true);
        assertFalse(am.isSpeakerphoneOn());
        u.setVolume(3);
        // The volume goes to the voice-call stream.
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void wifiInfoNeedsBssid() {
        // With no connection info carrying a BSSID, the reply is an empty string.
        assertEquals("", u.ObtainWifiInfo());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:02");
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf(info).setSSID("home");
        shadowOf(info).setRssi(-50);
        shadowOf(info).setLinkSpeed(54);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The reply is built from the MAC address, the SSID in quotes, a signal level of 4 for
        // rssi -50, and the link speed of 54 with its unit.
        assertEquals("  |mac地址：02:00:00:00:00:01  |wifi名称：\"home\"   |链接信号强度    ：4   |链接速度    ：54Mbps",
                u.ObtainWifiInfo());
    }
}

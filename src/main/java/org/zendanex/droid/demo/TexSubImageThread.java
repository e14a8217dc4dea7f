/*
 * Uploads pixel data into a GL texture from two static maps keyed by event id: byteMap holds the
 * pixels and jsonMap a JSON object with w and h fields. run creates both maps, calls nativeInit
 * and then only sleeps in 13 ms steps, so it must have started before requestJavaRendering is
 * called.
 */
package org.zendanex.droid.demo;

import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TexSubImageThread  extends Thread {

    public native void nativeInit();

    public native void nativeRelease();

    /**
     * Both maps stay null until run() assigns them; being static, they are replaced if another
     * instance's run starts.
     */
    public static Map<Integer, ByteBuffer> byteMap ;
    public static Map<Integer, JSONObject> jsonMap;

    @Override
    public void run() {
        byteMap = new ConcurrentHashMap<>();
        jsonMap = new ConcurrentHashMap<>();
        nativeInit();
        while (true) {
            try {
                Thread.sleep(13);


            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    long fpsTime;
    int count  ;
    // Uploads the buffered pixels for eventID into the texture with that id (RGBA or RGB by size).
    public void requestJavaRendering(int texturePointer, int eventID) {

        if(byteMap.containsKey(eventID)){
            try{
                JSONObject jb =  jsonMap.get(eventID);

                int w = jb.getInt("w");
                int h = jb.getInt("h");
                ByteBuffer bb = byteMap.get(eventID);
                // The format is chosen by buffer size: for w=4 and h=2 the RGB size is 24 bytes,
                // so a limit of 32 uploads as RGBA and a limit of 24 as RGB.
                if(bb.limit()>w*h*3){
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, eventID);
                    GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, w, h, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE,    byteMap.get(eventID));
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
                }else{
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, eventID);
                    GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, w, h, GLES30.GL_RGB, GLES30.GL_UNSIGNED_BYTE,    byteMap.get(eventID));
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
                }

            }catch (Exception e ){
                // A missing jsonMap entry or a missing w or h field lands here and leaves the
                // texture unchanged.
                e.printStackTrace();
            }
        }

    }
}

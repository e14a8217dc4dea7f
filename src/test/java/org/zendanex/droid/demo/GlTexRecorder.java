/*
 * Robolectric shadow of GLES20 that stores the format, size and pixel buffer of the latest
 * glTexSubImage2D call in static fields for tests to read.
 */
package org.zendanex.droid.demo;

import android.opengl.GLES20;

import java.nio.Buffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the last glTexSubImage2D upload, which Robolectric's GL otherwise drops. */
@Implements(GLES20.class)
public class GlTexRecorder {
    /**
     * Each upload overwrites all four fields.
     */
    static int format;
    static int width;
    static int height;
    static Buffer pixels;

    @Implementation
    protected static void glTexSubImage2D(int target, int level, int x, int y, int w, int h,
            int fmt, int type, Buffer data) {
        format = fmt;
        width = w;
        height = h;
        pixels = data;
    }
}

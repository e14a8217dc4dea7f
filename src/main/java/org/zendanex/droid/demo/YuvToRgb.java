package org.zendanex.droid.demo;

import android.graphics.ImageFormat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Size;
import android.view.Surface;

/**
 * Converts the camera's YUV frames to RGBA with RenderScript. The camera draws into the input
 * surface; at most frameRate frames a second are converted, sent to the output surface (the
 * ImageReader) and kept as ints, one RGBA pixel each, for getOutputBuffer.
 */
public class YuvToRgb implements Allocation.OnBufferAvailableListener {
    private final Allocation _inputAllocation;
    private final Allocation _outputAllocation;
    private final ScriptIntrinsicYuvToRGB _script;
    private final int[] _outputBuffer;
    private final long _frameIntervalNs;
    private long _lastFrameNs;

    public YuvToRgb(RenderScript rs, Size size, int frameRate) {
        Type yuvType = new Type.Builder(rs, Element.YUV(rs)).setX(size.getWidth()).setY(size.getHeight())
                .setYuvFormat(ImageFormat.YUV_420_888).create();
        _inputAllocation = Allocation.createTyped(rs, yuvType, Allocation.USAGE_IO_INPUT | Allocation.USAGE_SCRIPT);
        _inputAllocation.setOnBufferAvailableListener(this);
        Type rgbaType = Type.createXY(rs, Element.RGBA_8888(rs), size.getWidth(), size.getHeight());
        _outputAllocation = Allocation.createTyped(rs, rgbaType, Allocation.USAGE_IO_OUTPUT | Allocation.USAGE_SCRIPT);
        _script = ScriptIntrinsicYuvToRGB.create(rs, Element.RGBA_8888(rs));
        _script.setInput(_inputAllocation);
        _outputBuffer = new int[size.getWidth() * size.getHeight()];
        _frameIntervalNs = 1_000_000_000L / frameRate;
    }

    public Surface getInputSurface() {
        return _inputAllocation.getSurface();
    }

    public void setOutputSurface(Surface surface) {
        _outputAllocation.setSurface(surface);
    }

    /**
     * Every camera frame is received so that the camera can reuse its buffer; frames that come
     * sooner than the frame rate allows after the last conversion are dropped.
     */
    @Override
    public void onBufferAvailable(Allocation allocation) {
        allocation.ioReceive();
        long now = System.nanoTime();
        if (_lastFrameNs != 0 && now - _lastFrameNs < _frameIntervalNs) return;
        _lastFrameNs = now;
        _script.forEach(_outputAllocation);
        // the output holds bytes (RGBA), which copyTo(int[]) refuses
        _outputAllocation.copy1DRangeToUnchecked(0, _outputBuffer.length, _outputBuffer);
        _outputAllocation.ioSend();
    }

    /** The latest converted frame, width * height RGBA pixels (R in the lowest byte). */
    public int[] getOutputBuffer() {
        return _outputBuffer;
    }
}

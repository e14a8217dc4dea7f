/*
 * Stand-in for the native libraries NativeCameraPlugin and yuvutil that UnityActivity loads. The
 * Java code calls nothing in them (the YUV conversions are in the Java stand-in
 * com.libyuv.util.YuvUtil), so they only need to load.
 */

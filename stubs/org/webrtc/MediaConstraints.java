// Stand-in for WebRTC's org.webrtc.MediaConstraints (the native WebRTC library is not served):
// the callers set no constraint.
package org.webrtc;

public class MediaConstraints {
}

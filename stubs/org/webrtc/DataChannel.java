// Stand-in for WebRTC's org.webrtc.DataChannel (the native WebRTC library is not served): the
// stand-in opens no data channels; the class is here for PeerConnection.Observer's signature.
package org.webrtc;

public class DataChannel {
}

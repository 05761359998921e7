/*
 * Stand-in for WebRTC's video frame: a frame with its timestamp.
 */
package org.webrtc;

public class VideoFrame {
    public final long timestampNs;

    public VideoFrame(long timestampNs) {
        this.timestampNs = timestampNs;
    }
}

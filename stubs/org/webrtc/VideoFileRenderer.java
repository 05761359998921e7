/*
 * Stand-in for WebRTC's video file renderer: counts the frames it renders and releases on request.
 */
package org.webrtc;

import java.util.concurrent.CountDownLatch;

public class VideoFileRenderer {
    public int framesRendered;
    public boolean released;

    /** Renders one frame. */
    public static void renderFrame(VideoFileRenderer renderer, VideoFrame frame) {
        if (!renderer.released) renderer.framesRendered++;
    }

    /** Releases the renderer, then lets the waiting thread go on. */
    public static void release(VideoFileRenderer renderer, CountDownLatch latch) {
        renderer.released = true;
        latch.countDown();
    }
}

/*
 * Stand-in for the WebRTC plugin's media recorder: only the completion step that DispatchTask calls.
 */
package com.cloudwebrtc.webrtc.record;

public class MediaRecorderImpl {
    public boolean stopped;

    /** Finishes the recording, then runs the caller's completion. */
    public static void stopRecording(MediaRecorderImpl recorder, Runnable completion) {
        recorder.stopped = true;
        completion.run();
    }
}

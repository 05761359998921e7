/*
 * Hears how an RTSP session goes: errors, and the start of playback with its track timings.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

public interface RtspErrorListener {
    void onSessionError(String message, Throwable cause);

    void onPlaybackStarted(long startPositionUs, ImmutableList<?> trackTimings);
}

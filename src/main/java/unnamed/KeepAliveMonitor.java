/*
 * Keeps an RTSP session alive: every delay it sends OPTIONS on the session.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.common.collect.ImmutableMap;

public final class KeepAliveMonitor implements Runnable {
    public final RtspClientState state;
    public final long delayMs;
    /**
     * Bound to the main looper, so every run and repost happens on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean started;

    public KeepAliveMonitor(RtspClientState state, long delayMs) {
        this.state = state;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        RtspResponse sender = state.response;
        // Reads the session id and URI anew on each run, and adds no extra headers.
        sender.send(sender.buildRequest(4, state.sessionId, ImmutableMap.of(), state.uri));
        // Reposts itself after each send, so it repeats every delayMs until its callbacks are
        // removed from the handler.
        handler.postDelayed(this, delayMs);
    }
}

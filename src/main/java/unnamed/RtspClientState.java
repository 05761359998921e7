/*
 * One RTSP client session: where it points, its credentials and state (-1 uninitialised, 0 init,
 * 1 ready, 2 playing), the requests waiting for responses and the channel its messages go out on.
 */
package unnamed;

import android.net.Uri;
import android.util.SparseArray;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class RtspClientState {
    /** Writes each message as its lines joined by CRLF. */
    public static final class MessageChannel {
        private final OutputStream output;

        public MessageChannel(OutputStream output) {
            this.output = output;
        }

        public void send(List<?> lines) {
            try {
                // Lines are joined with CRLF between them and none after the last, then sent as
                // UTF-8: ["OPTIONS * RTSP/1.0", "CSeq: 1"] becomes "OPTIONS * RTSP/1.0\r\nCSeq:
                // 1".
                output.write(Joiner.on(RtspMessageUtil.LINE_SEPARATOR).join(lines).getBytes(StandardCharsets.UTF_8));
                output.flush();
            } catch (IOException e) {
                // I/O failures become unchecked, so callers of send need not handle IOException.
                throw new IllegalStateException("Could not send the RTSP message", e);
            }
        }
    }

    /**
     * Builds and sends this session's requests; the constructor points its second field back at
     * this state.
     */
    public final RtspResponse response = new RtspResponse();
    public final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    public final RtspErrorListener listener;
    public final RtspErrorListener playbackListener;
    public final String userAgent;
    public final MessageChannel messageChannel;
    public Uri uri;
    /**
     * From the URI's user-info part; null when it has no ':'.
     */
    public AuthState userInfo;
    public AuthState authInfo;
    public boolean receivedAuthorizationRequest;
    public String sessionId;
    /**
     * Starts at -1; the first SETUP in continueSetup moves it to 0.
     */
    public int sessionState = -1;
    /**
     * 60_000 ms, the same default RtspMessageUtil uses when a Session header gives no timeout.
     */
    public long sessionTimeoutMs = 60_000;
    public long pendingSeekPosition = RtspNumbers.TIME_UNSET;
    public KeepAliveMonitor keepAliveMonitor;
    public List<String> tracks = ImmutableList.of();
    /**
     * Index of the next track to set up, and so the count already set up; onDescribeResponse
     * resets it to 0.
     */
    public int tracksSetUp;

    public RtspClientState(Uri uri, String userAgent, RtspErrorListener listener, MessageChannel messageChannel) {
        this.uri = uri;
        this.userInfo = RtspMessageUtil.parseUserInfo(uri);
        this.userAgent = userAgent;
        this.listener = listener;
        this.playbackListener = listener;
        this.messageChannel = messageChannel;
        // Links the response to this state before any request is sent.
        this.response.second = this;
    }

    public static void onError(RtspClientState state, Exception error) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        state.listener.onSessionError(String.valueOf(error.getMessage()), error);
    }

    /** Sends SETUP for the next track not yet set up, or PLAY once every track is. */
    public void continueSetup() {
        if (tracksSetUp < tracks.size()) {
            // Each track takes a pair of interleaved channels: track 0 gets 0-1 and track 1 gets
            // 2-3.
            int channel = 2 * tracksSetUp;
            // The post-increment resolves the current track and then advances, so the next call
            // moves on to the following track.
            Uri trackUri = RtspMessageUtil.resolve(uri, tracks.get(tracksSetUp++));
            // Only the first SETUP leaves the uninitialised state; later ones keep whatever state
            // the session has reached.
            if (sessionState == -1) sessionState = 0;
            String transport = "RTP/AVP/TCP;unicast;interleaved=" + channel + "-" + (channel + 1);
            // Method 10 is SETUP in RtspMessageUtil's numbering (ANNOUNCE 1 through SETUP 10).
            response.send(response.buildRequest(10, sessionId, ImmutableMap.of("Transport", transport), trackUri));
        } else {
            // Method 6 is PLAY; once every track is set up, and at once when there are none,
            // playback is requested from the start on the session URI rather than a track URI.
            response.send(response.buildRequest(6, sessionId, ImmutableMap.of("Range", "npt=0.000-"), uri));
        }
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtspMessageTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<Throwable> errors = new ArrayList<>();
    private final List<Object> started = new ArrayList<>();
    private RtspClientState state;
    private RtspConnection connection;

    @Before
    public void setUp() {
        RtspErrorListener listener = new RtspErrorListener() {
            @Override
            public void onSessionError(String message, Throwable cause) {
                errors.add(cause != null ? cause : new RtspFailure(message));
            }

            @Override
            public void onPlaybackStarted(long startPositionUs, ImmutableList<?> trackTimings) {
                started.add(startPositionUs);
                started.add(trackTimings);
            }
        };
        state = new RtspClientState(Uri.parse("rtsp://user:pass@host/live"), "agent", listener, new RtspClientState.MessageChannel(out));
        connection = new RtspConnection(0, null, state);
    }

    private void request(int method) {
        state.response.send(state.response.buildRequest(method, state.sessionId, ImmutableMap.of(), state.uri));
        out.reset();
    }

    private List<String> receive(String... lines) {
        new DispatchTask(22, connection, ImmutableList.copyOf(lines)).run();
        List<String> sent = Arrays.asList(out.toString().split("\r\n", -1));
        out.reset();
        return sent;
    }

    @Test
    public void sessionRunsFromOptionsToPlayAndPause() {
        request(4);
        List<String> sent = receive("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "", "");
        assertEquals("DESCRIBE rtsp://user:pass@host/live RTSP/1.0", sent.get(0));
        assertTrue(sent.contains("CSeq: 1") && sent.contains("Accept: application/sdp") && sent.contains("User-Agent: agent"));

        sent = receive("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Basic realm=\"r\"",
                "www-authenticate: Digest realm=\"r\", nonce=\"n\"", "", "");
        assertEquals("CSeq: 2", sent.get(1));
        assertTrue(sent.get(3).startsWith("Authorization: Digest username=\"user\", realm=\"r\", nonce=\"n\""));

        sent = receive("RTSP/1.0 200 OK", "CSeq: 2", "", "v=0", "m=video 0 RTP/AVP 96", "a=control:track1",
                "m=audio 0 RTP/AVP 97", "a=control:rtsp://host/live/track2");
        assertEquals("SETUP rtsp://user:pass@host/live/track1 RTSP/1.0", sent.get(0));
        assertTrue(sent.contains("Transport: RTP/AVP/TCP;unicast;interleaved=0-1"));

        sent = receive("RTSP/1.0 200 OK", "CSeq: 3", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP;interleaved=0-1", "", "");
        assertEquals(1, state.sessionState);
        assertEquals(30_000, state.sessionTimeoutMs);
        assertEquals("SETUP rtsp://host/live/track2 RTSP/1.0", sent.get(0));
        assertTrue(sent.contains("Session: abc"));

        sent = receive("RTSP/1.0 200 OK", "CSeq: 4", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP;interleaved=2-3", "", "");
        assertEquals("PLAY rtsp://user:pass@host/live RTSP/1.0", sent.get(0));

        receive("RTSP/1.0 200 OK", "CSeq: 5", "Range: npt=1.5-", "RTP-Info: url=track1;seq=7;rtptime=90, url=rtsp://host/live/track2;seq=3", "", "");
        assertEquals(2, state.sessionState);
        assertEquals(1_500_000L, started.get(0));
        List<?> timings = (List<?>) started.get(1);
        assertEquals(Uri.parse("rtsp://user:pass@host/live/track1"), ((Map<?, ?>) timings.get(0)).get("url"));
        assertEquals(-1L, ((Map<?, ?>) timings.get(1)).get("rtptime"));
        assertEquals(15_000, state.keepAliveMonitor.delayMs);
        assertTrue(state.keepAliveMonitor.started);

        request(5);
        assertTrue(receive("RTSP/1.0 200 OK", "CSeq: 6", "", "").get(0).isEmpty());
        assertEquals(1, state.sessionState);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void unknownCSeqIsIgnoredAndServerRequestsGet405() {
        state.sessionId = "abc";
        assertEquals(Arrays.asList(""), receive("RTSP/1.0 200 OK", "CSeq: 42", "", ""));
        List<String> sent = receive("GET_PARAMETER rtsp://host/live RTSP/1.0", "CSeq: 9", "", "");
        assertEquals(Arrays.asList("RTSP/1.0 405 Method Not Allowed", "CSeq: 9", "User-Agent: agent", "Session: abc", "", ""), sent);
        assertEquals(10, state.response.number);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void failuresReachTheListener() {
        request(2);
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"r\"", "", "");
        assertEquals("Basic dXNlcjpwYXNz", state.response.buildRequest(4, null, ImmutableMap.of(), state.uri).headers.get("Authorization"));
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Basic realm=\"r\"", "", "");
        assertEquals("DESCRIBE 401", errors.get(0).getMessage());

        request(10);
        state.response.send(state.response.buildRequest(10, null, ImmutableMap.of("Transport", "RTP/AVP;unicast"), state.uri));
        receive("RTSP/1.0 461 Unsupported Transport", "CSeq: 4", "", "");
        assertTrue(errors.get(1) instanceof RtspNotSupported);

        request(2);
        receive("RTSP/1.0 404 Not Found", "CSeq: 5", "", "");
        assertEquals("DESCRIBE 404", errors.get(2).getMessage());

        request(4);
        receive("RTSP/1.0 200 OK", "CSeq: 6", "Public: OPTIONS, PLAY", "", "");
        assertEquals("DESCRIBE not supported.", errors.get(3).getMessage());

        request(10);
        receive("RTSP/1.0 200 OK", "CSeq: 7", "Transport: RTP/AVP/TCP", "", "");
        assertTrue(errors.get(4).getCause() instanceof RtspParseException);

        request(2);
        receive("RTSP/1.0 200 OK", "CSeq: 8", "", "m=video 0 RTP/AVP 96");
        assertTrue(errors.get(5).getCause() instanceof RtspParseException);
        assertEquals(6, errors.size());
    }

    @Test
    public void redirectsAskTheNewLocation() {
        state.sessionState = 1;
        request(2);
        List<String> sent = receive("RTSP/1.0 302 Move Temporarily", "CSeq: 0", "Location: rtsp://other:secret@mirror/live", "", "");
        assertEquals("DESCRIBE rtsp://other:secret@mirror/live RTSP/1.0", sent.get(0));
        assertEquals(0, state.sessionState);
        assertEquals("other", state.userInfo.username);

        receive("RTSP/1.0 301 Move Permanently", "CSeq: 1", "", "");
        assertEquals("Redirection without new location.", errors.get(0).getMessage());
    }

    @Test
    public void headerParsing() throws Exception {
        assertEquals(60_000, RtspMessageUtil.parseSessionHeader("abc").timeoutMs);
        assertEquals(0, RtspRange.parse("npt=now-").startTimeMs);
        assertEquals(20_250, RtspRange.parse("npt=10-20.25").endTimeMs);
        assertNull(RtspMessageUtil.parseUserInfo(Uri.parse("rtsp://host/live")));
        assertEquals(Arrays.asList(4, 12), RtspMessageUtil.parsePublicHeader("OPTIONS,TEARDOWN"));
        String[] bad = {"npt=x-", "clock=1-"};
        for (String range : bad) {
            try {
                RtspRange.parse(range);
                throw new AssertionError(range);
            } catch (RtspParseException expected) {
            }
        }
        try {
            RtpInfoParser.parse(Uri.parse("rtsp://host"), "seq=1");
            throw new AssertionError();
        } catch (RtspParseException expected) {
        }
    }
}

/*
 * An RTSP Session header: the session id and its timeout.
 */
package unnamed;

public final class SessionInfo {
    public final String sessionId;
    public final long timeoutMs;

    public SessionInfo(String sessionId, long timeoutMs) {
        this.sessionId = sessionId;
        this.timeoutMs = timeoutMs;
    }
}

/*
 * An RTSP message: number, first and second. As the client's request sender, number is the next
 * CSeq and second the client state; as a reply, number is the status code, first the headers and
 * second the body.
 */
package unnamed;

import android.net.Uri;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RtspResponse {
    public int number;
    public Object first;
    public Object second;
    private PendingRequest lastRequest;

    /** A request with the next CSeq, the client's user agent, the session id when known, and the
     * credentials once the server has asked for them. */
    public PendingRequest buildRequest(int method, String sessionId, Map<String, String> extraHeaders, Uri uri) {
        RtspClientState state = (RtspClientState) second;
        HeaderBuilder headers = new HeaderBuilder(number++, state.userAgent, sessionId);
        if (state.userInfo != null && state.authInfo != null) {
            headers.add("Authorization", state.authInfo.authorization(state.userInfo, uri, method));
        }
        extraHeaders.forEach(headers::add);
        return new PendingRequest(method, new RtspHeaders(headers), uri, extraHeaders);
    }

    /** Records the request as pending under its CSeq and writes it to the message channel. */
    public void send(PendingRequest request) {
        RtspClientState state = (RtspClientState) second;
        int cSeq = Integer.parseInt(request.headers.get("CSeq"));
        Preconditions.checkState(state.pendingRequests.get(cSeq) == null);
        state.pendingRequests.append(cSeq, request);
        lastRequest = request;
        ResponseBuilder lines = new ResponseBuilder(4);
        lines.add(RtspMessageUtil.toMethodString(request.method) + " " + request.uri + " RTSP/1.0");
        for (Map.Entry<String, List<String>> header : request.headers.namesAndValues.map.entrySet()) {
            for (String value : header.getValue()) {
                lines.add(String.format(Locale.US, "%s: %s", header.getKey(), value));
            }
        }
        lines.add("");
        lines.add("");
        state.messageChannel.send(lines.build());
    }

    /** Sends the last request again under a new CSeq, with credentials when now known. */
    public void retryLastRequest() {
        Preconditions.checkState(lastRequest != null);
        RtspClientState state = (RtspClientState) second;
        send(buildRequest(lastRequest.method, state.sessionId, lastRequest.extraHeaders, lastRequest.uri));
    }
}

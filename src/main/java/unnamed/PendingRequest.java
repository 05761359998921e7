/*
 * An RTSP request sent and waiting for its response: method, headers, target and the extra headers
 * it was built with.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class PendingRequest {
    public final int method;
    public final RtspHeaders headers;
    public final Uri uri;
    public final Map<String, String> extraHeaders;

    public PendingRequest(int method, RtspHeaders headers, Uri uri, Map<String, String> extraHeaders) {
        this.method = method;
        this.headers = headers;
        this.uri = uri;
        this.extraHeaders = extraHeaders;
    }
}

/*
 * An RTSP request that failed, or a failure while handling its response.
 */
package unnamed;

import java.io.IOException;

public class RtspFailure extends IOException {
    public RtspFailure(String message) {
        super(message);
    }

    public RtspFailure(Throwable cause) {
        super(cause);
    }
}

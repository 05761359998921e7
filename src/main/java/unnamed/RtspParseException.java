/*
 * A malformed RTSP message or header.
 */
package unnamed;

import java.io.IOException;

/**
 * As an IOException, a parse failure travels the same throws paths as read errors.
 */
public final class RtspParseException extends IOException {
    private RtspParseException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The only way to build one, since the constructor is private; cause may be null.
     */
    public static RtspParseException create(String message, Throwable cause) {
        return new RtspParseException(message, cause);
    }
}

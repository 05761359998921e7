/*
 * The server does not support what was asked, such as a UDP transport.
 */
package unnamed;

public final class RtspNotSupported extends RtspFailure {
    public RtspNotSupported(String message) {
        super(message);
    }
}

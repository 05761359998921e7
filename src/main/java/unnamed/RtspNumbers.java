/*
 * Time conversions for RTSP; the unset time passes through unchanged.
 */
package unnamed;

public final class RtspNumbers {
    public static final long TIME_UNSET = -9223372036854775807L;

    public static long msToUs(long timeMs) {
        return timeMs == TIME_UNSET || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }
}

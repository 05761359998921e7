/*
 * The time of a camera event: elapsed realtime and the media period it belongs to (null for none).
 */
package unnamed;

public final class CameraRequest {
    public final long realtimeMs;
    public final MediaPeriodKey period;

    public CameraRequest(long realtimeMs, MediaPeriodKey period) {
        this.realtimeMs = realtimeMs;
        this.period = period;
    }
}

/*
 * A media segment of a playlist: where it starts relative to the playlist and how long it lasts.
 */
package unnamed;

public class PlaylistSegment {
    public final long relativeStartTimeUs;
    public final long durationUs;

    public PlaylistSegment(long relativeStartTimeUs, long durationUs) {
        this.relativeStartTimeUs = relativeStartTimeUs;
        this.durationUs = durationUs;
    }
}

/*
 * A part of a media segment, timed like a segment.
 */
package unnamed;

public final class PlaylistPart extends PlaylistSegment {
    public PlaylistPart(long relativeStartTimeUs, long durationUs) {
        super(relativeStartTimeUs, durationUs);
    }
}

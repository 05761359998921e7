/*
 * Immutable snapshot of a media playlist. The constructor stores the header values and copies the
 * segments, parts, preload hints and rendition reports into immutable collections. From those it
 * derives the total duration, then a clamped start offset that depends on that duration.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public final class PlaylistSnapshot extends PlaylistBase {
    public final int discontinuitySequence;
    public final long durationUs;
    public final boolean hasDiscontinuity;
    public final boolean isLive;
    public final long startOffsetUs;
    public final long startTimeUs;
    public final int mediaSequence;
    public final boolean hasStartOffset;
    public final ImmutableList segments;
    public final ImmutableList parts;
    public final long targetDurationUs;
    public final int version;
    public final long partTargetDurationUs;
    public final long holdBackUs;
    public final boolean hasEndList;
    public final boolean hasPreloadHints;
    public final ServerControl serverControl;
    public final PlaylistMetadata playlistMetadata;
    public final ImmutableList preloadHints;
    public final ImmutableMap renditionReports;

    public PlaylistSnapshot(int discontinuitySequence, String baseUri, List tags, long startOffsetUs, boolean isLive, long startTimeUs, boolean hasDiscontinuity, int mediaSequence,
                            long targetDurationUs, int version, long partTargetDurationUs, long holdBackUs, boolean baseFlag, boolean hasEndList, boolean hasPreloadHints,
                            ServerControl serverControl, List segments, List parts, PlaylistMetadata playlistMetadata, Map renditionReports, List preloadHints) {
        super(baseUri, tags, baseFlag);
        this.discontinuitySequence = discontinuitySequence;
        this.startTimeUs = startTimeUs;
        this.hasDiscontinuity = hasDiscontinuity;
        this.isLive = isLive;
        this.mediaSequence = mediaSequence;
        this.targetDurationUs = targetDurationUs;
        this.version = version;
        this.partTargetDurationUs = partTargetDurationUs;
        this.holdBackUs = holdBackUs;
        this.hasEndList = hasEndList;
        this.hasPreloadHints = hasPreloadHints;
        this.serverControl = serverControl;
        this.segments = ImmutableList.copyOf(segments);
        this.parts = ImmutableList.copyOf(parts);
        this.renditionReports = ImmutableMap.copyOf(renditionReports);
        this.preloadHints = ImmutableList.copyOf(preloadHints);
        // Duration is where the final item ends, and parts win over segments. For the element
        // CollectionUtils.last returns, a relativeStartTimeUs of 24,000,000 plus a durationUs of
        // 6,000,000 gives 30,000,000. With neither parts nor segments the duration is 0.
        if (!parts.isEmpty()) {
            PlaylistPart lastPart = (PlaylistPart) CollectionUtils.last(parts);
            this.durationUs = lastPart.relativeStartTimeUs + lastPart.durationUs;
        } else if (!segments.isEmpty()) {
            PlaylistSegment lastSegment = (PlaylistSegment) CollectionUtils.last(segments);
            this.durationUs = lastSegment.relativeStartTimeUs + lastSegment.durationUs;
        } else {
            this.durationUs = 0L;
        }
        // A negative requested offset counts back from the end of the playlist.
        long offsetUs = RtspNumbers.TIME_UNSET;
        // TIME_UNSET passes through unchanged. Otherwise a non-negative
        // request is capped at the duration, and a negative one is added to it and floored at 0.
        // With a duration of 30,000,000, a request of 40,000,000 becomes 30,000,000, -10,000,000
        // becomes 20,000,000, and -50,000,000 becomes 0.
        if (startOffsetUs != RtspNumbers.TIME_UNSET) {
            long playlistDurationUs = this.durationUs;
            offsetUs = startOffsetUs >= 0 ? Math.min(playlistDurationUs, startOffsetUs) : Math.max(0L, playlistDurationUs + startOffsetUs);
        }
        this.startOffsetUs = offsetUs;
        // Tested on the raw argument, not the clamped result. So a negative request still stores
        // an offset but leaves this flag false.
        this.hasStartOffset = startOffsetUs >= 0;
        this.playlistMetadata = playlistMetadata;
    }

    @Override
    public final Object copy(List list) {
        return this;
    }
}

/*
 * An RTSP Range header in normal play time, "npt=start-[end]" in seconds; "now" is 0.
 */
package unnamed;

public final class RtspRange {
    /**
     * Start 0 with an unset end, which plays from the beginning with no end.
     */
    public static final RtspRange DEFAULT = new RtspRange(0, RtspNumbers.TIME_UNSET);

    public final long startTimeMs;
    public final long endTimeMs;

    public RtspRange(long startTimeMs, long endTimeMs) {
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }

    /**
     * Seconds become milliseconds rounded to nearest: "npt=1.5-3" gives 1500 and 3000, and
     * "npt=now-" gives 0 and TIME_UNSET.
     */
    public static RtspRange parse(String range) throws RtspParseException {
        if (!range.startsWith("npt=") || !range.contains("-")) {
            throw RtspParseException.create("Invalid Range: " + range, null);
        }
        // The limit of 2 keeps an empty end as a second element, so times[1] exists whenever a
        // dash was found.
        String[] times = range.substring(4).split("-", 2);
        try {
            long start = times[0].equals("now") ? 0 : Math.round(Double.parseDouble(times[0]) * 1000);
            long end = times[1].isEmpty() ? RtspNumbers.TIME_UNSET : Math.round(Double.parseDouble(times[1]) * 1000);
            return new RtspRange(start, end);
        } catch (NumberFormatException e) {
            throw RtspParseException.create("Invalid Range: " + range, e);
        }
    }
}

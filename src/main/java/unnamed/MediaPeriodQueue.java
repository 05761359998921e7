/*
 * The queue of media periods; readingPeriod is the one being read, a MediaPeriodKey or null.
 */
package unnamed;

public final class MediaPeriodQueue {
    public volatile Object readingPeriod;
}

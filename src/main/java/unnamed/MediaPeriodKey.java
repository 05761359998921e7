/*
 * Identifies one media period.
 */
package unnamed;

public final class MediaPeriodKey {
    public final Object uid;

    public MediaPeriodKey(Object uid) {
        this.uid = uid;
    }
}

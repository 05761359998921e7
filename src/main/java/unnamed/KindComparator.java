/*
 * Orders LruCache samples: kind 13 by their index (the order they were added), kind 14 by value.
 */
package unnamed;

import java.util.Comparator;

public final class KindComparator implements Comparator<Sample> {
    public final int kind;

    public KindComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Sample first, Sample second) {
        return kind == 13 ? Integer.compare(first.index, second.index) : Float.compare(first.value, second.value);
    }
}

/*
 * Collection helpers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    public static <T> List<T> toList(Collection<T> items) {
        // A new list holding the items, so later changes to either side don't affect the other.
        return new ArrayList<>(items);
    }

    public static <T> T last(List<T> items) {
        // An empty list makes this get(-1), which throws.
        return items.get(items.size() - 1);
    }
}

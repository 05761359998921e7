/*
 * Builds header maps from alternating names and values.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;

public final class Headers {
    /** The first count name/value pairs of namesAndValues; builder is unused and may be null. */
    public static ImmutableMap<String, String> create(int count, Object[] namesAndValues, Object builder) {
        ImmutableMap.Builder<String, String> map = ImmutableMap.builder();
        for (int i = 0; i < count; i++) {
            map.put((String) namesAndValues[2 * i], (String) namesAndValues[2 * i + 1]);
        }
        return map.build();
    }
}

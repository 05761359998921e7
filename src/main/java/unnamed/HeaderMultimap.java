/*
 * RTSP header values by normalised name, in the order the names were first added.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class HeaderMultimap {
    public final LinkedHashMap<String, List<String>> map = new LinkedHashMap<>();

    public void put(String name, String value) {
        map.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
    }

    public ImmutableList<String> get(String name) {
        List<String> values = map.get(name);
        return values == null ? ImmutableList.of() : ImmutableList.copyOf(values);
    }
}

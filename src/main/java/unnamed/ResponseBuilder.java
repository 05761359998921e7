/*
 * Collects the lines of one RTSP message into an unmodifiable list.
 */
package unnamed;

import java.util.ArrayList;

public final class ResponseBuilder {
    private final ArrayList<Object> lines;

    public ResponseBuilder(int expectedLines) {
        this.lines = new ArrayList<>(expectedLines);
    }

    public ResponseBuilder add(String line) {
        lines.add(line);
        return this;
    }

    public RegularImmutableList build() {
        return new RegularImmutableList(lines.toArray());
    }
}

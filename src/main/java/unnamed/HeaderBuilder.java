/*
 * Builds RTSP headers (kind 26). The (cSeq, userAgent, sessionId) form starts with the headers every
 * message carries: CSeq, User-Agent and, when known, Session. Kind 2 carries a counter (an
 * AtomicInteger) and kind 17 an access-ordered map, so that get refreshes an entry.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class HeaderBuilder {
    public final int kind;
    public final HeaderMultimap namesAndValues = new HeaderMultimap();
    public final Object counter;
    public final Object map;

    public HeaderBuilder(int kind) {
        this.kind = kind;
        this.counter = kind == 2 ? new AtomicInteger() : null;
        this.map = kind == 17 ? new LinkedHashMap<>(0, 0.75f, true) : null;
    }

    public HeaderBuilder(int cSeq, String userAgent, String sessionId) {
        this(26);
        add("CSeq", String.valueOf(cSeq));
        add("User-Agent", userAgent);
        if (sessionId != null) add("Session", sessionId);
    }

    public HeaderBuilder add(String name, String value) {
        namesAndValues.put(RtspHeaders.normalizeName(name.trim()), value.trim());
        return this;
    }

    /** Adds each "Name: value" line; a line without a colon is skipped. */
    public void addAllHeaders(List<?> lines) {
        for (Object line : lines) {
            String header = (String) line;
            int colon = header.indexOf(':');
            if (colon > 0) add(header.substring(0, colon), header.substring(colon + 1));
        }
    }
}

/*
 * The headers of one RTSP message. Names are stored in their standard spelling, so lookups ignore
 * case for the standard headers.
 */
package unnamed;

import java.util.List;

public final class RtspHeaders {
    private static final String[] STANDARD_NAMES = {
            "Accept", "Allow", "Authorization", "Bandwidth", "Blocksize", "Cache-Control", "Connection",
            "Content-Base", "Content-Encoding", "Content-Language", "Content-Length", "Content-Location",
            "Content-Type", "CSeq", "Date", "Expires", "Location", "Proxy-Authenticate", "Proxy-Require",
            "Public", "Range", "RTP-Info", "RTCP-Interval", "Scale", "Session", "Speed", "Supported",
            "Timestamp", "Transport", "User-Agent", "Via", "WWW-Authenticate"};

    public final HeaderMultimap namesAndValues;

    public RtspHeaders(HeaderBuilder builder) {
        this.namesAndValues = builder.namesAndValues;
    }

    /** The last value of the header, or null when it is absent. */
    public String get(String name) {
        List<String> values = namesAndValues.get(normalizeName(name));
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public static String normalizeName(String name) {
        for (String standard : STANDARD_NAMES) {
            if (standard.equalsIgnoreCase(name)) return standard;
        }
        return name;
    }
}

/*
 * Reads an RTP-Info header into one timing a track: its resolved URI ("url"), sequence number
 * ("seq") and RTP timestamp ("rtptime"), -1 where the header leaves one out.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class RtpInfoParser {
    public static RegularImmutableList parse(Uri sessionUri, String rtpInfo) throws RtspParseException {
        // Commas separate track entries and semicolons separate attributes within an entry, as in
        // "url=track1;seq=45;rtptime=9000".
        String[] entries = rtpInfo.split(",");
        Object[] timings = new Object[entries.length];
        for (int i = 0; i < entries.length; i++) {
            Map<String, Object> timing = new HashMap<>();
            // seq and rtptime start at -1 so that an entry may leave one of them out.
            timing.put("seq", -1L);
            timing.put("rtptime", -1L);
            for (String attribute : entries[i].trim().split(";")) {
                // Splitting at the first '=' keeps later ones in the value: "url=track?id=1" gives
                // the value "track?id=1".
                int equals = attribute.indexOf('=');
                if (equals < 0) throw RtspParseException.create("Invalid RTP-Info: " + rtpInfo, null);
                String name = attribute.substring(0, equals).trim();
                String value = attribute.substring(equals + 1).trim();
                try {
                    switch (name) {
                        case "url": timing.put("url", RtspMessageUtil.resolve(sessionUri, value)); break;
                        case "seq":
                        case "rtptime": timing.put(name, Long.parseLong(value)); break;
                        // Any attribute other than url, seq and rtptime fails the whole header.
                        default: throw RtspParseException.create("Unknown RTP-Info attribute " + name, null);
                    }
                } catch (NumberFormatException e) {
                    // A seq or rtptime that Long.parseLong cannot read fails with the whole header
                    // in the message.
                    throw RtspParseException.create("Invalid RTP-Info: " + rtpInfo, e);
                }
            }
            // An entry needs a url and at least one of seq and rtptime: "url=a;seq=5" passes,
            // "url=a" fails. equals(-1L) works because the values are boxed Longs.
            if (!timing.containsKey("url") || (timing.get("seq").equals(-1L) && timing.get("rtptime").equals(-1L))) {
                throw RtspParseException.create("Incomplete RTP-Info: " + rtpInfo, null);
            }
            timings[i] = timing;
        }
        // One timing per comma entry, in header order.
        return new RegularImmutableList(timings);
    }
}

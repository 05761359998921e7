/*
 * Reads an SDP session description: the control reference of each media track, in order.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

public final class SessionDescriptionParser {
    /**
     * Each "m=" line closes the section before it, which must have carried "a=control:", and the
     * last section is closed after the loop; attributes before the first "m=" are skipped, so a
     * body with no media yields an empty list.
     */
    public static ImmutableList<String> parse(String body) throws RtspParseException {
        ImmutableList.Builder<String> controls = ImmutableList.builder();
        boolean inMedia = false;
        String control = null;
        for (String line : body.split("\r?\n")) {
            if (line.isEmpty()) continue;
            // Every non-empty line must be one character followed by '='.
            if (line.length() < 2 || line.charAt(1) != '=') {
                throw RtspParseException.create("Malformed SDP line: " + line, null);
            }
            if (line.startsWith("m=")) {
                if (inMedia) controls.add(requireControl(control));
                inMedia = true;
                control = null;
            } else if (inMedia && line.startsWith("a=control:")) {
                control = line.substring("a=control:".length());
            }
        }
        if (inMedia) controls.add(requireControl(control));
        return controls.build();
    }

    private static String requireControl(String control) throws RtspParseException {
        if (control == null) throw RtspParseException.create("Media track without a control attribute", null);
        return control;
    }
}

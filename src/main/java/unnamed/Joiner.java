/*
 * Joins the text of list items with a separator.
 */
package unnamed;

import java.util.List;
import java.util.StringJoiner;

public final class Joiner {
    private final String separator;

    public Joiner(String separator) {
        this.separator = separator;
    }

    public String join(List<?> parts) {
        StringJoiner joiner = new StringJoiner(separator);
        for (Object part : parts) {
            joiner.add(String.valueOf(part));
        }
        return joiner.toString();
    }
}

/*
 * String helpers.
 */
package unnamed;

public final class Strings {
    /** The text without the prefix, or the text unchanged when it does not start with it. */
    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }
}

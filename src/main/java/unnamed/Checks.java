/*
 * Fails a check that has no valid outcome.
 */
package unnamed;

public final class Checks {
    public static void fail() {
        throw new IllegalArgumentException();
    }
}

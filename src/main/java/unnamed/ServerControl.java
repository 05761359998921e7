/*
 * A playlist's server control settings.
 */
package unnamed;

public final class ServerControl {
}

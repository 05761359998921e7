/*
 * What is known of the device's network connection.
 */
package unnamed;

public abstract class ConnectionInfo {
}

/*
 * The kind of network a connection uses.
 */
package unnamed;

public enum NetworkType {
    NONE, MOBILE, WIFI, ETHERNET, BLUETOOTH
}

/*
 * Listens on a HandlerHolder's handler.
 */
package unnamed;

public interface HandlerListener {
}

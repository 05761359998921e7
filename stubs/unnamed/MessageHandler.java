/*
 * Stand-in for the Flutter engine's channel message handler.
 */
package unnamed;

public interface MessageHandler {
}

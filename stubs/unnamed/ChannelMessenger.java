/*
 * Stand-in for the Flutter engine's binary messenger, over which channels talk.
 */
package unnamed;

public interface ChannelMessenger {
}

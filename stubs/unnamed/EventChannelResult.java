/*
 * Stand-in for the Flutter engine's event-channel sink: events and errors sent to the Dart side.
 */
package unnamed;

public interface EventChannelResult {
    void success(Object event);

    void error(String code, String message, Object details);
}

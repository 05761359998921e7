/*
 * Passes each event's data on to an event-channel sink.
 */
package unnamed;

public final class EventConsumer {
    public final EventChannelResult sink;

    public EventConsumer(EventChannelResult sink) {
        this.sink = sink;
    }

    public void accept(ConsumerEvent event) {
        sink.success(event.data);
    }
}

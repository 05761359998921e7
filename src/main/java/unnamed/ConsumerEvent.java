/*
 * One event for an EventConsumer, carrying its data.
 */
package unnamed;

public final class ConsumerEvent {
    public final Object data;

    public ConsumerEvent(Object data) {
        this.data = data;
    }
}

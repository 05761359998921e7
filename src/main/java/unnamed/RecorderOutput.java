/*
 * Sends recorder output to the event-channel sink while one is attached.
 */
package unnamed;

public final class RecorderOutput {
    public EventChannelResult sink;

    public void dispatch(OutputEvent event) {
        if (sink != null) sink.success(event.data);
    }
}

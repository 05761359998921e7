/*
 * Hears camera events and passes each one's id and detail on to its event-channel sink.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class CameraListener {
    public final EventChannelResult sink;

    public CameraListener(EventChannelResult sink) {
        this.sink = sink;
    }

    public void onCameraEvent(int eventId, Object detail) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", eventId);
        event.put("detail", detail);
        sink.success(event);
    }
}

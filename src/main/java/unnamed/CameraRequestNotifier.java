/*
 * Gives each listener the event's request and snapshot; kind names the event family (7: snapshot).
 */
package unnamed;

import java.util.function.ObjIntConsumer;

public final class CameraRequestNotifier implements ObjIntConsumer<CameraListener> {
    public final CameraRequest request;
    public final CameraSnapshot snapshot;
    public final int kind;

    public CameraRequestNotifier(CameraRequest request, CameraSnapshot snapshot, int kind) {
        this.request = request;
        this.snapshot = snapshot;
        this.kind = kind;
    }

    @Override
    public void accept(CameraListener listener, int eventId) {
        listener.onCameraEvent(eventId, new Object[]{request, snapshot});
    }
}

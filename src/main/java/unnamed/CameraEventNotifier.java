/*
 * Gives each listener the bare event; kind names the event family (8: descriptor changed).
 */
package unnamed;

import java.util.function.ObjIntConsumer;

public final class CameraEventNotifier implements ObjIntConsumer<CameraListener> {
    public final int kind;

    public CameraEventNotifier(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(CameraListener listener, int eventId) {
        listener.onCameraEvent(eventId, null);
    }
}

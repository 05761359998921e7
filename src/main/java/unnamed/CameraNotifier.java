/*
 * Tells each listener which camera listener was just set.
 */
package unnamed;

import java.util.function.ObjIntConsumer;

public final class CameraNotifier implements ObjIntConsumer<CameraListener> {
    public final CameraListener newListener;

    public CameraNotifier(CameraListener newListener) {
        this.newListener = newListener;
    }

    @Override
    public void accept(CameraListener listener, int eventId) {
        listener.onCameraEvent(eventId, newListener);
    }
}

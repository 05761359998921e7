/*
 * The camera's shared state: its events (which also dispatch the plain events), the current
 * descriptor and listener, and the frame handler.
 */
package unnamed;

import java.util.function.Consumer;

public final class CameraCore {
    public final CameraEvents events = new CameraEvents();
    public final CameraEvents eventDispatcher = events;
    public final Consumer<CameraFrame> frameHandler;
    public volatile CameraDescriptor descriptor;
    public volatile CameraListener cameraListener;

    public CameraCore(Consumer<CameraFrame> frameHandler) {
        this.frameHandler = frameHandler;
    }
}

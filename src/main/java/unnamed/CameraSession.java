/*
 * Hands camera frames to a frame handler.
 */
package unnamed;

import java.util.function.Consumer;

public final class CameraSession {
    public static void dispatchFrame(Consumer<CameraFrame> frameHandler, CameraFrame frame) {
        frameHandler.accept(frame);
    }
}

/*
 * One camera frame handed to the core's frame handler.
 */
package unnamed;

public final class CameraFrame {
}

/*
 * Describes the current camera; the core holds it until the snapshot event clears it.
 */
package unnamed;

public final class CameraDescriptor {
}

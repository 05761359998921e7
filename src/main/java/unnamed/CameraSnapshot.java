/*
 * A camera snapshot reported to listeners; guarded by its own lock.
 */
package unnamed;

public final class CameraSnapshot {
}

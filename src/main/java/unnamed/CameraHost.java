/*
 * Hosts the camera core.
 */
package unnamed;

public final class CameraHost {
    public final CameraCore core;

    public CameraHost(CameraCore core) {
        this.core = core;
    }
}

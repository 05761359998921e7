/*
 * The target of camera callbacks: reaches the core through its host.
 */
package unnamed;

public final class CameraCallbackHolder {
    public final CameraHost host;

    public CameraCallbackHolder(CameraHost host) {
        this.host = host;
    }
}

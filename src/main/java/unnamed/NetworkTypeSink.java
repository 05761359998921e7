/*
 * Keeps the latest network type code reported to it.
 */
package unnamed;

public final class NetworkTypeSink {
    public volatile int networkType;

    public void onNetworkTypeChanged(int networkType) {
        this.networkType = networkType;
    }
}

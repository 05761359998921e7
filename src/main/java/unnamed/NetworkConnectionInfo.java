/*
 * Immutable value pairing a NetworkType with a MobileSubtype. Equality, hashing and the text form
 * are all built from those two fields, and either field may be null.
 */
package unnamed;

public final class NetworkConnectionInfo extends ConnectionInfo {
    public final NetworkType networkType;
    public final MobileSubtype mobileSubtype;

    public NetworkConnectionInfo(NetworkType networkType, MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ConnectionInfo) {
            // Any ConnectionInfo is cast to this class, and then both fields are compared. A null
            // field matches only a null field.
            NetworkConnectionInfo networkConnectionInfo = (NetworkConnectionInfo) o;
            NetworkType networkType = this.networkType;
            if (networkType != null ? networkType.equals(networkConnectionInfo.networkType) : networkConnectionInfo.networkType == null) {
                MobileSubtype mobileSubtype = this.mobileSubtype;
                if (mobileSubtype == null) {
                    if (networkConnectionInfo.mobileSubtype == null) {
                        return true;
                    }
                } else if (mobileSubtype.equals(networkConnectionInfo.mobileSubtype)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        NetworkType networkType = this.networkType;
        int i = 0;
        // Mixes the two field hashes with the multiplier 1000003 under int overflow, counting null
        // as 0. With both fields null the result is 1000003 * 1000003 truncated to int, which is
        // -721379959.
        int hashCode = ((networkType == null ? 0 : networkType.hashCode()) ^ 1000003) * 1000003;
        MobileSubtype mobileSubtype = this.mobileSubtype;
        if (mobileSubtype != null) {
            i = mobileSubtype.hashCode();
        }
        return hashCode ^ i;
    }

    @Override
    public final String toString() {
        return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
    }
}

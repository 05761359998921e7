/*
 * Refines a 4G network type on API 31 and above: it stays 5, or becomes 10 when the telephony
 * display info shows 5G non-standalone.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

public final class NetworkHelper {
    /**
     * The sink gets 5 at once when there is no telephony service or registration throws; otherwise
     * the callback reports later on the main executor.
     */
    public static void updateNetworkType(Context context, NetworkTypeSink sink) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            sink.onNetworkTypeChanged(5);
            return;
        }
        // The callback keeps the manager so that it can unregister itself after its first report.
        DisplayInfoCallback callback = new DisplayInfoCallback(telephony, sink);
        try {
            // Any RuntimeException from registration, such as a SecurityException, falls back to 5
            // instead of reaching the caller.
            telephony.registerTelephonyCallback(context.getMainExecutor(), callback);
        } catch (RuntimeException e) {
            sink.onNetworkTypeChanged(5);
        }
    }

    static final class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
        private final TelephonyManager telephony;
        private final NetworkTypeSink sink;

        DisplayInfoCallback(TelephonyManager telephony, NetworkTypeSink sink) {
            this.telephony = telephony;
            this.sink = sink;
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
            int override = info.getOverrideNetworkType();
            // NR_NSA and NR_ADVANCED both count as non-standalone and give 10; any other override,
            // including none, gives 5.
            boolean nonStandalone = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                    || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
            sink.onNetworkTypeChanged(nonStandalone ? 10 : 5);
            // Unregistering after the first display info means each successful updateNetworkType
            // call reports exactly once.
            telephony.unregisterTelephonyCallback(this);
        }
    }
}

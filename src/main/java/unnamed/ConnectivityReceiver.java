/*
 * Receives connectivity broadcasts for its owner; kind 2 owns a NetworkTypeSink and works out the
 * network type (DispatchTask case 15).
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ConnectivityReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public ConnectivityReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new DispatchTask(15, this, context).run();
    }
}

/*
 * A task on the app context; kind 0 is the ring timeout, which ends the pending call as missed.
 */
package unnamed;

import android.content.Context;
import android.telecom.DisconnectCause;

public final class ContextTask implements Runnable {
    public final Context context;
    public final int kind;

    public ContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        CallRinger.INSTANCE.stopRingingWithCause(context, DisconnectCause.MISSED);
    }
}

/*
 * A task for one call id; kind 10 is the Telecom check: when the call is still pending and nothing
 * has shown it, it rings by notification.
 */
package unnamed;

import android.content.Context;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final String callId;
    public final Context context;

    public DeferredTask(int kind, String callId, Context context) {
        this.kind = kind;
        this.callId = callId;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (CallRinger.INSTANCE) {
            if (Equality.areEqual(CallRinger.pendingCallId, callId) && !CallRinger.notified) {
                CallRinger.showIncomingNotification(context);
            }
        }
    }
}

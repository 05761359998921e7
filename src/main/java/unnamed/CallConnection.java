/*
 * The self-managed Telecom call for the ringing call. Telecom's callbacks hand off to CallRinger:
 * showing the incoming UI posts the notification, answering opens the call screen, rejecting
 * dismisses the call, and a disconnect or abort stops the ring.
 */
package unnamed;

import android.content.Context;
import android.telecom.Connection;

public final class CallConnection extends Connection {
    private final Context context;

    public CallConnection(Context context) {
        this.context = context;
        setConnectionProperties(PROPERTY_SELF_MANAGED);
    }

    @Override
    public void onShowIncomingCallUi() {
        synchronized (CallRinger.INSTANCE) {
            if (CallRinger.pendingCallId != null && !CallRinger.notified) {
                CallRinger.showIncomingNotification(context);
            }
        }
    }

    @Override
    public void onAnswer() {
        synchronized (CallRinger.INSTANCE) {
            String callId = CallRinger.pendingCallId;
            if (callId != null) {
                context.startActivity(CallRinger.buildCallIntent(context, callId));
            }
        }
    }

    @Override
    public void onReject() {
        synchronized (CallRinger.INSTANCE) {
            String callId = CallRinger.pendingCallId;
            if (callId != null) CallRinger.INSTANCE.dismissCall(context, callId);
        }
    }

    @Override
    public void onDisconnect() {
        CallRinger.INSTANCE.stopRinging(context);
    }

    @Override
    public void onAbort() {
        CallRinger.INSTANCE.stopRinging(context);
    }
}

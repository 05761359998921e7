/*
 * Answers Telecom's requests for incoming connections by creating a connection and, while holding
 * the ringer's lock, attaching it to the ringer only if a call id is still pending. If none is
 * pending, the connection is cancelled and destroyed at once instead of ringing. If Telecom cannot
 * create the connection, a notification is shown instead, but only when a call is pending and no
 * notification has been posted yet. All shared call state lives in static fields of CallRinger,
 * guarded by synchronizing on CallRinger.INSTANCE.
 */
package com.beldefen.drlconnect;

import android.content.Context;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.util.Log;

import java.util.Objects;

import unnamed.CallConnection;
import unnamed.CallRinger;

/**
 * Hands incoming calls from Telecom to the call ringer.
 */
public final class CallConnectionService extends ConnectionService {

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle phoneAccount, ConnectionRequest request) {
        CallConnection connection = new CallConnection(Objects.requireNonNull(getApplicationContext()));

        boolean stillPending;
        // The pending check and the assignment happen under one lock, so code that clears the
        // pending call while holding the same lock cannot slip between them.
        synchronized (CallRinger.INSTANCE) {
            stillPending = CallRinger.pendingCallId != null;
            if (stillPending) {
                CallRinger.telecomConnection = connection;
            }
        }

        if (!stillPending) {
            // No call is pending any more; end the connection without ringing.
            connection.setDisconnected(new DisconnectCause(DisconnectCause.CANCELED));
            connection.destroy();
            return connection;
        }
        // Marks the connection as ringing only after it has been recorded as the ringer's
        // connection.
        connection.setRinging();
        return connection;
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle phoneAccount, ConnectionRequest request) {
        // Telecom refused the call; fall back to ringing by notification.
        CallRinger ringer = CallRinger.INSTANCE;
        Context context = getApplicationContext();
        synchronized (ringer) {
            Log.w("CallRinger", "Telecom could not create the call; ringing by notification");
            // The notified flag keeps this fallback from posting a second notification for the
            // same call.
            if (CallRinger.pendingCallId != null && !CallRinger.notified) {
                Context appContext = context.getApplicationContext();
                CallRinger.showIncomingNotification(appContext);
            }
        }
    }
}

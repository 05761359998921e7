/*
 * Receives a broadcast and silences the shared incoming-call ringer, whatever the intent carries.
 */
package com.beldefen.drlconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CallRinger;

/**
 * Stops the incoming-call ringer when a broadcast arrives.
 */
public final class CallActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CallRinger.INSTANCE.stopRinging(context);
    }
}

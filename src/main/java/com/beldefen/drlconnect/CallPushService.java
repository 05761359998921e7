/*
 * Dispatches push messages and token callbacks. The "k" data field selects the action: "call"
 * starts ringing for the id in "c", and "call_end" records a dismissal for that id. Any other kind
 * is ignored. Each of the three token callbacks creates its own PushTokenHandler in a static slot
 * on first use and passes the token to it.
 */
package com.beldefen.drlconnect;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;

import unnamed.CallRinger;
import unnamed.Equality;
import unnamed.PushMessage;
import unnamed.PushTokenHandler;

public final class CallPushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(PushMessage message) {
        // Any exception while reading or dispatching a message is swallowed, so a bad message
        // never reaches the messaging service.
        try {
            HashMap<String, String> data = message.getData();
            if (Equality.areEqual(data.get("k"), "call")) {
                CallRinger instance = CallRinger.INSTANCE;
                Context context = getApplicationContext();
                String id = data.get("c");
                // A missing id becomes an empty string, so the ringer never receives null.
                if (id == null) id = "";
                // The flag is true only for the exact string "1", so "true" or a missing "v" gives
                // false.
                instance.startRinging(context, id, Equality.areEqual(data.get("v"), "1"));
            } else if (Equality.areEqual(data.get("k"), "call_end")) {
                CallRinger instance = CallRinger.INSTANCE;
                Context context = getApplicationContext();
                String id = data.get("c");
                if (id == null) id = "";
                instance.dismissCall(context, id);
            }
        } catch (Exception e) {
            // Malformed messages are ignored.
        }
    }

    @Override
    public void onNewToken(String token) {
        // The handler is created on first use and then reused for every later token.
        if (PushTokenHandler.primaryHandler == null) {
            PushTokenHandler.primaryHandler = new PushTokenHandler();
        }
        PushTokenHandler.primaryHandler.handleToken(token);
    }

    @Override
    public void e(String token) {
        if (PushTokenHandler.secondaryHandler == null) {
            PushTokenHandler.secondaryHandler = new PushTokenHandler();
        }
        PushTokenHandler.secondaryHandler.handleToken(token);
    }

    @Override
    public void f(String token) {
        if (PushTokenHandler.tertiaryHandler == null) {
            PushTokenHandler.tertiaryHandler = new PushTokenHandler();
        }
        PushTokenHandler.tertiaryHandler.handleToken(token);
    }
}

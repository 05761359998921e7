/*
 * Captures "call:"-prefixed payloads from the intents that launch the activity. When a payload
 * names the pending call, the activity stops the ringer and lets itself show over the lock screen.
 * Method calls let the payload be taken once ("take") and let the lock-screen flags be dropped
 * ("relock"). A result for request 4711 copies the returned document on a background thread and
 * answers a saved MethodResult. A static flag records whether the activity sits between onStart
 * and onStop.
 */
package com.beldefen.drlconnect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.DisconnectCause;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import unnamed.CallRinger;
import unnamed.Equality;
import unnamed.FileCopyTask;
import unnamed.MethodResult;
import unnamed.Strings;

public final class MainActivity extends FlutterActivity {

    public String pendingPayload;
    public MethodChannel eventSink;
    public MethodResult pendingResult;

    public static void handleMethodCall(MainActivity activity, MethodCall call, MethodResult result) {
        // The payload is handed out once and cleared, so a second "take" returns null.
        if (Equality.areEqual(call.method, "take")) {
            String payload = activity.pendingPayload;
            activity.pendingPayload = null;
            result.success(payload);
        } else if (Equality.areEqual(call.method, "relock")) {
            // setShowWhenLocked and setTurnScreenOn exist only from API 27, so older devices just
            // get true back.
            if (Build.VERSION.SDK_INT >= 27) {
                activity.setShowWhenLocked(false);
                activity.setTurnScreenOn(false);
            }
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    public void handleIntent(Intent intent) {
        if (intent == null) return;
        String payload = intent.getStringExtra("payload");
        if (payload == null || !payload.startsWith("call:")) return;
        pendingPayload = payload;

        CallRinger ringer = CallRinger.INSTANCE;
        // The call id is the text after "call:" up to the first '|', so "call:abc|x" gives "abc"
        // and "call:abc" gives "abc".
        String callId = Strings.removePrefix(payload, "call:");
        int idx = callId.indexOf('|');
        if (idx != -1) callId = callId.substring(0, idx);

        synchronized (ringer) {
            // An empty id never matches, and the comparison runs under the ringer's lock so the
            // pending id cannot change between the check and the stop.
            if (callId.length() > 0 && Equality.areEqual(CallRinger.pendingCallId, callId)) {
                Context appCtx = getApplicationContext();
                ringer.stopRingingWithCause(appCtx, DisconnectCause.LOCAL);
            }
        }

        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 4711) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        MethodResult result = pendingResult;
        // The saved result is cleared before it is answered, so it is replied to at most once.
        if (result == null) return;
        pendingResult = null;

        Uri uri = data != null ? data.getData() : null;
        // Cancellation, or a result with no data URI, is answered with null.
        if (resultCode != RESULT_OK || uri == null) {
            result.success(null);
            return;
        }
        // The copy runs off the main thread, and FileCopyTask is left to answer the result.
        new Thread(new FileCopyTask(this, uri, result, 8)).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handleIntent(getIntent());
        super.onCreate(savedInstanceState);
        // The channel routes Dart's calls here; "pick" opens the system picker for an image.
        eventSink = new MethodChannel("drlconnect/call", (call, result) -> {
            if (Equality.areEqual(call.method, "pick")) {
                pendingResult = result;
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), 4711);
            } else {
                handleMethodCall(this, call, result);
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
        // The payload may be left over from an earlier intent that was never taken, because
        // handleIntent leaves it unchanged when the new intent carries none.
        String payload = pendingPayload;
        if (payload != null) {
            MethodChannel sink = eventSink;
            if (sink != null) {
                sink.invokeMethod("incoming", payload, null);
            }
        }
    }

    @Override
    public void onStart() {
        isInForeground = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        isInForeground = false;
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(false);
            setTurnScreenOn(false);
        }
        super.onStop();
    }

    public static volatile boolean isInForeground;
}

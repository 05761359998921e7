/*
 * Rings for one incoming call at a time through static state behind a singleton. startRinging
 * records the call id, wakes the screen and schedules a 60-second timeout. It then asks Telecom to
 * ring, falling back to a full-screen notification. dismissCall, stopRinging and endCall clear
 * that state, cancel the scheduled tasks and the notification, and disconnect any held Telecom
 * connection. Dismissed ids are remembered for two minutes so that repeated ring requests for them
 * are ignored.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.util.Log;

import com.beldefen.drlconnect.CallActionReceiver;
import com.beldefen.drlconnect.CallConnectionService;
import com.beldefen.drlconnect.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CallRinger {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each call id to the elapsedRealtime of its dismissal. startRinging prunes old entries
     * and refuses ids still present.
     */
    public static final HashMap recentDismissals = new HashMap();
    public static ContextTask timeoutTask;
    public static boolean videoCall;
    public static CallConnection telecomConnection;
    public static boolean notified;
    /**
     * Id of the call now ringing, or null. Its hashCallId is both the notification id and the
     * PendingIntent request code.
     */
    public static String pendingCallId;
    public static DeferredTask retryTask;
    public static final CallRinger INSTANCE = new CallRinger();

    // FNV-1a hash of the call id, mapped into a positive notification id range.
    public static int hashCallId(String str) {
        long hash = 0x811C9DC5L;
        int length = str.length();
        for(int i = 0; i < length; ++i) {
            hash = (hash ^ ((long)str.charAt(i))) * 16777619L & 0xFFFFFFFFL;
        }

        // Keeps the low 30 bits and sets bit 30, so results lie between 0x40000000 and 0x7FFFFFFF
        // and are never negative. For "a" the hash is 0xE40C292C and the result is 0x640C292C.
        return (((int)(hash & 0x3FFFFFFFL)) | 0x40000000);
    }

    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Returns early when the channel already exists, so sound and vibration are set only when
        // it is first created. Versions below API 26 get their sound from the notification itself.
        if (manager.getNotificationChannel("drlconnect_calls4") != null) return;
        NotificationChannel ch =
                new NotificationChannel("drlconnect_calls4", "Calls", NotificationManager.IMPORTANCE_MAX);
        ch.setDescription("Incoming calls");
        Uri sound = Uri.parse(
                "android.resource://" + context.getPackageName() + "/raw/ringtone");
        ch.setSound(sound, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .build());
        ch.enableVibration(true);
        manager.createNotificationChannel(ch);
    }

    public final synchronized void dismissCall(Context context, String callId) {
        // The dismissal is recorded even for a call that is not ringing yet, so a startRinging for
        // that id within two minutes is ignored. Only the current call is stopped, as remote.
        if (callId.length() == 0) {
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        recentDismissals.put(callId, currentTime);
        if (!Equality.areEqual(pendingCallId, callId)) {
            return;
        }
        stopRingingWithCause(context.getApplicationContext(), DisconnectCause.REMOTE);
    }

    public static void endCall(Context context, int cause) {
        // Cancels both scheduled tasks and clears all static ring state before touching the
        // connection. A failure while disconnecting therefore leaves nothing pending.
        ContextTask timeout = timeoutTask;
        if(timeout != null) {
            mainHandler.removeCallbacks(timeout);
        }

        timeoutTask = null;
        DeferredTask retry = retryTask;
        if(retry != null) {
            mainHandler.removeCallbacks(retry);
        }

        retryTask = null;
        Connection conn = telecomConnection;
        telecomConnection = null;
        String callId = pendingCallId;
        if(callId != null) {
            // Cancels the notification under the same hashed id that showIncomingNotification
            // posts it with.
            new NotificationManagerHelper(context).cancel(hashCallId(callId), null);
        }
        pendingCallId = null;
        notified = false;
        if(conn == null) {
            return;
        }

        try {
            conn.setDisconnected(new DisconnectCause(cause));
            conn.destroy();
        }
        catch(Exception e) {
            Log.w("CallRinger", "ending the Telecom call: " + e);
        }
    }

    public static Intent buildCallIntent(Context context, String callId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int v = videoCall ? 1 : 0;
        // The payload has the form call:<id>|Someone|<1 for video, 0 otherwise>, so call id abc on
        // a video call gives call:abc|Someone|1. videoCall must be set before this intent is
        // built.
        intent.putExtra("payload", "call:" + callId + "|Someone|" + v);
        return intent;
    }

    public final synchronized void startRinging(Context context, String callId, boolean isVideo) {
        Context applicationContext = context.getApplicationContext();
        if(callId.length() == 0) {
            return;
        }

        if(MainActivity.isInForeground) {
            return;
        }

        // Forget dismissals older than two minutes.
        long currentTimeMs = SystemClock.elapsedRealtime();
        Iterator iterator = recentDismissals.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if((currentTimeMs - ((Number) entry.getValue()).longValue()) > 120000L) {
                iterator.remove();
            }
        }

        // Example: an id dismissed at 10,000 ms is still refused at 100,000 ms, with 90,000
        // elapsed. It is accepted at 140,000 ms, once pruned. A repeat request for the id already
        // ringing is ignored too.
        if(recentDismissals.containsKey(callId) || Equality.areEqual(pendingCallId, callId)) {
            return;
        }

        // A different call that is already ringing is ended as remote before this one replaces
        // it.
        if(pendingCallId != null) {
            endCall(applicationContext, DisconnectCause.REMOTE);
        }

        pendingCallId = callId;
        videoCall = isVideo;
        notified = false;
        try {
            // The wake lock turns the screen on and releases itself after 10 seconds; failures are
            // only logged.
            Object systemService = applicationContext.getSystemService(Context.POWER_SERVICE);
            ((PowerManager) systemService)
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "callerapp:ring")
                    .acquire(10000L);
        }
        catch(Exception e) {
            Log.w("CallRinger", "wake lock: " + e);
        }

        createChannel(applicationContext);
        ContextTask timeout = new ContextTask(applicationContext, 0);
        // Kept so endCall can cancel it if the call ends before the 60-second timeout.
        timeoutTask = timeout;
        mainHandler.postDelayed(timeout, 60000L);
        boolean placed = false;
        try {
            // Exceptions from Telecom count as not placed, so they also lead to the notification.
            placed = placeTelecomCall(applicationContext);
        }
        catch(Exception e) {
            Log.w("CallRinger", "Telecom refused the call: " + e);
        }
        // Fall back to a full-screen notification when Telecom is unavailable.
        if(!placed) {
            showIncomingNotification(applicationContext);
            return;
        }

        // Only on the Telecom path, a DeferredTask for this call is posted after 2 seconds and
        // kept in retryTask so endCall can cancel it.
        DeferredTask task = new DeferredTask(10, callId, applicationContext);
        retryTask = task;
        mainHandler.postDelayed(task, 2000L);
    }

    public static boolean placeTelecomCall(Context context) {
        // Returns false below API 26 or when no TelecomManager is available. A true result means
        // Telecom was asked to report the call. Exceptions from registration propagate to
        // startRinging.
        if(Build.VERSION.SDK_INT < 26) {
            return false;
        }

        Object systemService = context.getSystemService(Context.TELECOM_SERVICE);
        TelecomManager telecomManager = systemService instanceof TelecomManager ? (TelecomManager) systemService : null;
        if(telecomManager == null) {
            return false;
        }

        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName(context, CallConnectionService.class),
            "drlconnect");
        PhoneAccount account = PhoneAccount.builder(handle, "Caller App").setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).build();
        // Registers the account on every call, then reports the incoming call against the same
        // handle.
        telecomManager.registerPhoneAccount(account);
        Bundle args = new Bundle();
        args.putInt(TelecomManager.EXTRA_INCOMING_VIDEO_STATE, videoCall ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
        telecomManager.addNewIncomingCall(handle, args);
        return true;
    }

    public final synchronized void stopRinging(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Ends the current call as local, while dismissals and replacements end it as remote.
        stopRingingWithCause(applicationContext, DisconnectCause.LOCAL);
    }

    public final synchronized void stopRingingWithCause(Context context, int cause) {
        // The id is read before endCall clears pendingCallId, so the cancel below still knows
        // which notification to remove.
        String id = pendingCallId;
        endCall(context, cause);
        if(id != null) {
            new NotificationManagerHelper(context).cancel(hashCallId(id), null);
        }
    }

    public static void showIncomingNotification(Context ctx) {
        String callId = pendingCallId;
        if(callId == null) {
            return;
        }

        // Marks the ring as shown by notification; when no call is ringing, nothing is posted.
        notified = true;
        int requestCode = hashCallId(callId);
        Intent callIntent = buildCallIntent(ctx, callId);

        // Both PendingIntents share the call's hashed request code. Tapping and the full-screen
        // intent open the call activity, while swiping away and the Dismiss action send the
        // dismiss broadcast.
        PendingIntent openIntent = PendingIntent.getActivity(ctx, requestCode, callIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, requestCode,
            new Intent(ctx, CallActionReceiver.class).setAction("dismiss").setPackage(ctx.getPackageName()),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Resources res = ctx.getResources();
        int smallIcon = res.getIdentifier("ic_stat", "drawable", ctx.getPackageName());
        // Falls back to the platform incoming-call icon when the app has no ic_stat drawable.
        if (smallIcon == 0) smallIcon = android.R.drawable.sym_call_incoming;

        NotificationBuilder builder0 = new NotificationBuilder(ctx, "drlconnect_calls4");
        Notification nFields = builder0.notification;
        nFields.icon = smallIcon;
        String contentTitle = videoCall ? "Incoming video call" : "Incoming call";
        builder0.contentTitle = NotificationBuilder.limitLength(contentTitle);
        builder0.contentText = NotificationBuilder.limitLength("Tap to answer");

        builder0.category = "call";
        // Maximum priority, public visibility.
        builder0.priority = Notification.PRIORITY_MAX;
        builder0.visibility = Notification.VISIBILITY_PUBLIC;
        builder0.fullScreenIntent = openIntent;

        builder0.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
        builder0.contentIntent = openIntent;
        nFields.deleteIntent = pendingIntent;
        builder0.addAction(0, pendingIntent, "Dismiss");
        builder0.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder0.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        // The notification removes itself after 60 seconds, matching the ring timeout.
        builder0.timeoutAfter = 60000L;

        // Vibration pattern
        long[] vibration = {0L, 800L, 600L, 800L, 600L, 800L};
        nFields.vibrate = vibration;

        // Legacy sound on <O
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Uri notifUri = Uri.parse(
                "android.resource://" + ctx.getPackageName() + "/raw/ringtone");
            nFields.sound = notifUri;
            nFields.audioStreamType = AudioManager.STREAM_RING;
            nFields.audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_RING)
                    .build();
        }

        Notification build = builder0.build();
        // Set after build so the alert sound repeats until the notification is cancelled or the
        // shade is opened.
        build.flags |= Notification.FLAG_INSISTENT;
        try {
            new NotificationManagerHelper(ctx).show(null, requestCode, build);
        }
        catch(SecurityException e) {
            Log.w("CallRinger", "notifications are not allowed: " + e);
        }
    }
}

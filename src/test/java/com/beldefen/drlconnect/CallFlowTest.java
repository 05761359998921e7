/*
 * Drives the app through Robolectric as the platform would: data pushes go to the push service,
 * the Telecom shadow allows or denies the incoming calls they raise, and activities start from the
 * intents the code produces. CallRinger keeps its ringing state in static fields, so each test
 * starts from a reset and then checks that state alongside connections, posted notifications and
 * method-channel replies. Timeouts and blocking windows are reached by advancing the main looper
 * or the system clock, not by waiting.
 */
package com.beldefen.drlconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import io.flutter.plugin.common.MethodCall;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelecomManager;

import unnamed.CallRinger;
import unnamed.MethodResult;
import unnamed.PushTokenHandler;

/** The app as Android runs it: push messages to the service, Telecom's calls, the activity launch. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelecomManager telecom = shadowOf(app.getSystemService(TelecomManager.class));
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final List<Object> replies = new ArrayList<>();
    /**
     * Collects replies in call order; an error is stored as "code: message", so a test can match
     * on the code prefix.
     */
    private final MethodResult result = new MethodResult() {
        public void success(Object value) { replies.add(value); }
        public void error(String code, String message, Object details) { replies.add(code + ": " + message); }
        public void notImplemented() { replies.add("notImplemented"); }
    };

    /**
     * CallRinger and MainActivity keep static state, so each test ends any call and clears recent
     * dismissals first, or state left by an earlier test would block or change the next ring.
     */
    @Before
    public void quiet() {
        CallRinger.endCall(app, 2);
        CallRinger.recentDismissals.clear();
        MainActivity.isInForeground = false;
    }

    /**
     * Data comes as alternating key and value, so an odd count throws on the missing value;
     * starting the service with a messaging-event intent delivers it as a received push.
     */
    private void push(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(CallPushService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Looks the notification up by a null tag and the id CallRinger derives from the call id; null
     * means none is showing.
     */
    private Notification shown(String callId) {
        return shadowOf(notifications).getNotification(null, CallRinger.hashCallId(callId));
    }

    /**
     * Runs main-looper tasks due within the given time.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pushRingsThroughTelecomAndTheActivityAnswers() {
        // The "v" value 1 turns up as the video state extra and as the payload's last field; the
        // payload names "Someone" though the push sent no name.
        push("k", "call", "c", "abc", "v", "1");
        PhoneAccount account = telecom.getAllPhoneAccounts().get(0);
        assertTrue(account.hasCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED));
        ShadowTelecomManager.IncomingCallRecord call = telecom.getOnlyIncomingCall();
        assertEquals(3, call.extras.getInt("android.telecom.extra.INCOMING_VIDEO_STATE"));
        // The connection Telecom creates on allowing is the same object CallRinger keeps as its
        // current one.
        Connection connection = telecom.allowIncomingCall(call);
        assertSame(connection, CallRinger.telecomConnection);
        assertEquals(Connection.STATE_RINGING, connection.getState());
        connection.onAnswer();
        assertEquals("call:abc|Someone|1", shadowOf(app).getNextStartedActivity().getStringExtra("payload"));

        // Even after the answer, the call's notification is showing once two seconds of looper
        // time have run.
        idle(2000);
        Notification notification = shown("abc");
        assertEquals("Incoming video call", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dismiss", notification.actions[0].title);
        assertNotNull(notification.fullScreenIntent);

        // Opening the activity from the notification's content intent ends the ring: the pending
        // id clears, the connection disconnects and the notification goes.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertNull(CallRinger.pendingCallId);
        assertEquals(Connection.STATE_DISCONNECTED, connection.getState());
        assertNull(shown("abc"));

        // The first "take" hands over the stored payload and the second gets null, so it is
        // consumed once; "relock" replies true and an unknown method gets notImplemented.
        activity.eventSink.receive(new MethodCall("take", null), result);
        activity.eventSink.receive(new MethodCall("take", null), result);
        activity.eventSink.receive(new MethodCall("relock", null), result);
        activity.eventSink.receive(new MethodCall("dial", null), result);
        assertEquals(Arrays.asList("call:abc|Someone|1", null, true, "notImplemented"), replies);

        List<MethodCall> toDart = new ArrayList<>();
        // With a Dart side attached, a payload on a new intent is forwarded as an "incoming" call
        // carrying the payload string.
        activity.eventSink.dartSide = (call2, reply) -> toDart.add(call2);
        activity.onNewIntent(new Intent().putExtra("payload", "call:xyz|Someone|0"));
        assertEquals("incoming", toDart.get(0).method);
        assertEquals("call:xyz|Someone|0", toDart.get(0).arguments);
    }

    @Test
    public void ringRulesAndCallEnd() {
        // Neither a push while the activity is in the foreground nor one without "c" rings.
        MainActivity.isInForeground = true;
        push("k", "call", "c", "abc");
        MainActivity.isInForeground = false;
        push("k", "call");
        assertTrue(telecom.getAllIncomingCalls().isEmpty());

        // A repeat push for the id already ringing adds no second call.
        push("k", "call", "c", "abc");
        push("k", "call", "c", "abc");
        assertEquals(1, telecom.getAllIncomingCalls().size());
        Connection first = telecom.allowIncomingCall(telecom.getLastIncomingCall());

        // A push for another id replaces the ringing call: the old connection ends with a remote
        // cause and the new id becomes pending.
        push("k", "call", "c", "xyz");
        assertEquals(DisconnectCause.REMOTE, first.getDisconnectCause().getCode());
        assertEquals("xyz", CallRinger.pendingCallId);

        // After "call_end" the same id stays silent at once but rings again 121 s later on the
        // moved clock, so the block lasts no longer than that.
        push("k", "call_end", "c", "xyz");
        assertNull(CallRinger.pendingCallId);
        push("k", "call", "c", "xyz");
        assertNull(CallRinger.pendingCallId);
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 121_000);
        push("k", "call", "c", "xyz");
        assertEquals("xyz", CallRinger.pendingCallId);
    }

    @Test
    public void connectionServiceAttachesOnlyPendingCalls() {
        push("k", "call", "c", "abc");
        ShadowTelecomManager.IncomingCallRecord call = telecom.getOnlyIncomingCall();
        // When Telecom refuses, the call falls back to a plain notification; with no "v" sent, the
        // title is the non-video one.
        telecom.denyIncomingCall(call);
        assertEquals("Incoming call", shown("abc").extras.getString(Notification.EXTRA_TITLE));
        assertTrue(CallRinger.notified);

        push("k", "call", "c", "def");
        // Ending the call before Telecom creates the connection makes the late connection cancel
        // instead of ring.
        CallRinger.endCall(app, 2);
        Connection late = telecom.allowIncomingCall(telecom.getLastIncomingCall());
        assertEquals(DisconnectCause.CANCELED, late.getDisconnectCause().getCode());
    }

    @Test
    public void dismissStopsTheRingAndTimeoutMisses() throws Exception {
        push("k", "call", "c", "abc");
        telecom.denyIncomingCall(telecom.getOnlyIncomingCall());
        // Sending the delete intent stands for clearing the notification; idle(0) lets the work it
        // triggers run.
        shown("abc").deleteIntent.send();
        idle(0);
        assertNull(CallRinger.pendingCallId);
        assertNull(shown("abc"));

        push("k", "call", "c", "def");
        Connection connection = telecom.allowIncomingCall(telecom.getLastIncomingCall());
        // Allowed but never answered, the call ends as missed within sixty seconds of looper time.
        idle(60_000);
        assertNull(CallRinger.pendingCallId);
        assertEquals(DisconnectCause.MISSED, connection.getDisconnectCause().getCode());
    }

    @Test
    public void photoPickCopiesTheDocument() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Picking opens the system document picker for images; a good result replies with a map of
        // the file name and the path of a local copy.
        activity.eventSink.receive(new MethodCall("pick", null), result);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        Uri photo = Uri.parse("content://photos/123/photo.jpg");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{7, 8}));
        // The copy reply is not immediate, so the loop below steps the looper 10 ms at a time
        // until it arrives.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        while (replies.isEmpty()) idle(10);
        Map<?, ?> file = (Map<?, ?>) replies.get(0);
        assertEquals("photo.jpg", file.get("name"));
        assertEquals(Arrays.asList((byte) 7, (byte) 8), toList(Files.readAllBytes(new File((String) file.get("path")).toPath())));

        activity.eventSink.receive(new MethodCall("pick", null), result);
        // A cancelled pick replies null at once.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(replies.get(1));

        activity.eventSink.receive(new MethodCall("pick", null), result);
        // An unreadable source replies with an error whose code is "read".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///missing/x.jpg")));
        while (replies.size() < 3) idle(10);
        assertTrue(((String) replies.get(2)).startsWith("read: "));
    }

    /**
     * Boxes the bytes so assertEquals compares contents; two arrays would be compared by identity.
     */
    private static List<Byte> toList(byte[] bytes) {
        List<Byte> list = new ArrayList<>();
        for (byte b : bytes) list.add(b);
        return list;
    }

    @Test
    public void screenShareShowsOngoingCall() {
        // While the service runs in the foreground its notification shows a chronometer and the
        // static sharing flag and start time are set; onDestroy resets both.
        ScreenShareService service = Robolectric.buildService(ScreenShareService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Call in progress", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertEquals("Return to call", notification.actions[0].title);
        assertTrue(ScreenShareService.isSharing && ScreenShareService.startTime > 0);
        service.onDestroy();
        assertFalse(ScreenShareService.isSharing);
        assertEquals(0, ScreenShareService.startTime);
    }

    @Test
    public void tokensReachTheirHandlers() {
        // The new-token intent's extra reaches the primary handler, and each of the three handlers
        // keeps the token routed to it.
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t1");
        CallPushService service = Robolectric.buildService(CallPushService.class, token).create().startCommand(0, 1).get();
        service.e("t2");
        service.f("t3");
        assertEquals("t1", PushTokenHandler.primaryHandler.token);
        assertEquals("t2", PushTokenHandler.secondaryHandler.token);
        assertEquals("t3", PushTokenHandler.tertiaryHandler.token);
    }
}

/*
 * Runs as a foreground service while the screen is shared, showing an ongoing "Call in progress"
 * notification. Each start command ensures a low-importance channel exists and builds the
 * notification with a chronometer counting from startTime. Tapping the notification or its action
 * reopens the app's launch activity. The static isSharing and startTime fields are set on start
 * and reset in onDestroy, so other code can read the sharing state. The service cannot be bound.
 */
package com.beldefen.drlconnect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;

public final class ScreenShareService extends Service {

    public static volatile boolean isSharing;
    /**
     * Zero means unset. It is set on the first start and kept across repeated starts, so the
     * chronometer does not restart, and onDestroy clears it.
     */
    public static long startTime;

    private static final int NOTIFICATION_ID = 4713;
    private static final String CHANNEL_ID = "drlconnect_screen";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Re-creating a channel with the same id on every start does not duplicate it.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Calls in progress",
                    NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
        }

        Resources res = getResources();
        String packageName = getPackageName();
        // getIdentifier returns 0 when no "ic_stat" drawable exists, and the system share icon is
        // used instead.
        int resId = res.getIdentifier("ic_stat", "drawable", packageName);
        int icon = resId != 0 ? resId : android.R.drawable.ic_menu_share;

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent contentIntent = null;
        // With no launch intent, the notification gets neither a tap target nor the "Return to
        // call" action.
        if (launchIntent != null) {
            contentIntent = PendingIntent.getActivity(
                    this,
                    0,
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }

        builder.setContentTitle("Call in progress");
        builder.setContentText("You are sharing your screen");
        builder.setSmallIcon(icon);
        builder.setCategory("call");
        builder.setOngoing(true);
        builder.setWhen(startTime);
        builder.setUsesChronometer(true);
        builder.setShowWhen(true);

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
            Notification.Action action = new Notification.Action.Builder(
                    null,
                    "Return to call",
                    contentIntent).build();
            builder.addAction(action);
        }

        Notification notification = builder.build();

        // From API 29 the service must declare the media projection type when it starts in the
        // foreground.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }

        // isSharing becomes true only after startForeground has returned.
        isSharing = true;
        // If the system kills the service, it is not restarted.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isSharing = false;
        startTime = 0L;
        super.onDestroy();
    }
}

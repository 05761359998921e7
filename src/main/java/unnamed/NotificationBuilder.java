/*
 * Collects a notification's parts on a channel, then builds the platform Notification. Icon,
 * delete intent, vibration, sound and flags are set directly on the notification field.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class NotificationBuilder {
    /**
     * 5 * 1024 = 5120 characters, the most that limitLength keeps.
     */
    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    /**
     * Callers set icon, delete intent, vibration, sound and flags on this holder; build copies
     * them into the notification it returns.
     */
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public String category;
    public int priority;
    public int visibility;
    public PendingIntent fullScreenIntent;
    public PendingIntent contentIntent;
    public long timeoutAfter;
    private final Context context;
    private final String channelId;
    private final List<Notification.Action> actions = new ArrayList<>();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // when defaults to the construction time and reaches the result through setWhen in build.
        notification.when = System.currentTimeMillis();
    }

    /**
     * Null and texts of at most 5120 characters come back unchanged; a 6000-character text is cut
     * to its first 5120.
     */
    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > MAX_TEXT_LENGTH ? text.subSequence(0, MAX_TEXT_LENGTH) : text;
    }

    public void setFlag(int flag, boolean on) {
        // Sets or clears only the given bits: flags 0x2 with flag 0x10 on gives 0x12, and off
        // again gives 0x2.
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public void addAction(int icon, PendingIntent intent, CharSequence title) {
        // Icon 0 gives an action without an icon instead of a resource lookup.
        Icon actionIcon = icon == 0 ? null : Icon.createWithResource(context, icon);
        actions.add(new Notification.Action.Builder(actionIcon, limitLength(title), intent).build());
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // The channel id and timeout apply only on API 26 and above, where the channel constructor
        // exists; older builds drop both.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId).setTimeoutAfter(timeoutAfter)
                : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setCategory(category)
                .setPriority(priority)
                .setVisibility(visibility)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setVibrate(notification.vibrate);
        if (fullScreenIntent != null) {
            // The high-priority argument is read from the held flags, so setFlag must come before
            // build for it to count.
            builder.setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
        }
        for (Notification.Action action : actions) {
            builder.addAction(action);
        }
        Notification built = builder.build();
        // The held flags are ORed onto those the platform builder set, so no flag the builder set
        // is cleared.
        built.flags |= notification.flags;
        // Stream type and attributes are copied together with the sound only when a sound is set;
        // otherwise the built notification's sound fields stay as the builder left them.
        if (notification.sound != null) {
            built.sound = notification.sound;
            built.audioStreamType = notification.audioStreamType;
            built.audioAttributes = notification.audioAttributes;
        }
        return built;
    }
}

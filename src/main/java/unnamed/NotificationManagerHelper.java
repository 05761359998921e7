/*
 * Posts and cancels notifications through the system NotificationManager.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerHelper {
    private final NotificationManager manager;

    public NotificationManagerHelper(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void show(String tag, int id, Notification notification) {
        // Showing again with the same tag and id replaces the notification posted under that pair.
        manager.notify(tag, id, notification);
    }

    /**
     * Takes id before tag but passes tag first; a notification is cancelled only when both match
     * the ones it was shown with.
     */
    public void cancel(int id, String tag) {
        manager.cancel(tag, id);
    }
}

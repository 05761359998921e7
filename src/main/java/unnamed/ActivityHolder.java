/*
 * Bundles an Activity with its ChannelMessenger. The constructor does not store its Registrar
 * argument, and messageHandler starts null and can be reassigned.
 */
package unnamed;

import android.app.Activity;

public final class ActivityHolder {

    public final Activity activity;
    public final ChannelMessenger messenger;
    public MessageHandler messageHandler;

    public ActivityHolder(Activity activity, Registrar registrar, ChannelMessenger messenger) {
        this.activity = activity;
        this.messenger = messenger;
    }
}

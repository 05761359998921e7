/*
 * Pairs an Android Handler with a HandlerListener and carries a mutable posted flag that starts
 * false.
 */
package unnamed;

import android.os.Handler;

public final class HandlerHolder {

    public final Handler handler;
    public final HandlerListener listener;
    public boolean posted;

    public HandlerHolder(Handler handler, HandlerListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}

/*
 * The recorder's channel: state events and errors reach the attached event sink on the main
 * thread (DispatchTask cases 19 and 20). stateEvents is the channel itself.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MethodChannelResult {
    public EventChannelResult sink;
    public final MethodChannelResult stateEvents = this;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void emit(RecorderCommand command) {
        mainHandler.post(new DispatchTask(19, this, command));
    }

    public void onError(Exception error) {
        mainHandler.post(new DispatchTask(20, this, error));
    }
}

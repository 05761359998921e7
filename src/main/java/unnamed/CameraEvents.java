/*
 * Sends camera events to the listeners it holds; each notifier decides what a listener receives.
 * Events sent with a time are stamped with it in lastEventTime.
 */
package unnamed;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ObjIntConsumer;

public final class CameraEvents {
    public final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    public final MediaPeriodQueue periodQueue = new MediaPeriodQueue();
    public volatile CameraRequest lastEventTime;

    public CameraRequest eventTimeFor(MediaPeriodKey period) {
        return new CameraRequest(SystemClock.elapsedRealtime(), period);
    }

    public CameraRequest currentEventTime() {
        return eventTimeFor(null);
    }

    public void send(CameraRequest time, int eventId, ObjIntConsumer<CameraListener> notifier) {
        lastEventTime = time;
        sendEvent(eventId, notifier);
    }

    public void sendEvent(int eventId, ObjIntConsumer<CameraListener> notifier) {
        for (CameraListener listener : listeners) {
            notifier.accept(listener, eventId);
        }
    }
}

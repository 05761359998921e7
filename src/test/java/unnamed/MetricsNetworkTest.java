package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.media.metrics.MediaMetricsManager;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MetricsNetworkTest {
    @Test
    public void metricsReachThePlatformSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaMetricsManager manager = context.getSystemService(MediaMetricsManager.class);
        List<String> reported = new ArrayList<>();
        Class<?> service = Class.forName("android.media.metrics.IMediaMetricsManager");
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("report")) reported.add(method.getName());
                    return method.getName().startsWith("get") ? "session" : null;
                }));
        MetricsReporter reporter = new MetricsReporter(manager.createPlaybackSession());

        new DispatchTask(6, reporter, new TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_AUDIO).build()).run();
        new DispatchTask(7, reporter, new NetworkEvent.Builder().setNetworkType(NetworkEvent.NETWORK_TYPE_WIFI).build()).run();
        new DispatchTask(8, reporter, new PlaybackErrorEvent.Builder().setException(new Exception("io")).build()).run();
        new DispatchTask(9, reporter, new PlaybackMetrics.Builder().build()).run();
        new DispatchTask(10, reporter, new PlaybackStateEvent.Builder().setState(PlaybackStateEvent.STATE_PLAYING).build()).run();
        assertEquals(Arrays.asList("reportTrackChangeEvent", "reportNetworkEvent", "reportPlaybackErrorEvent",
                "reportPlaybackMetrics", "reportPlaybackStateEvent"), reported);
    }

    @Test
    public void connectivityBroadcastReportsNetworkType() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkTypeSink sink = new NetworkTypeSink();
        new DispatchTask(14, sink, context).run();

        assertEquals(2, typeAfterBroadcast(context, sink, ConnectivityManager.TYPE_WIFI, 0, true));
        assertEquals(1, typeAfterBroadcast(context, sink, ConnectivityManager.TYPE_WIFI, 0, false));
        assertEquals(3, typeAfterBroadcast(context, sink, ConnectivityManager.TYPE_MOBILE, 1, true));
        assertEquals(4, typeAfterBroadcast(context, sink, ConnectivityManager.TYPE_MOBILE, 3, true));
        assertEquals(9, typeAfterBroadcast(context, sink, ConnectivityManager.TYPE_MOBILE, 20, true));
        assertEquals(6, typeAfterBroadcast(context, sink, ConnectivityManager.TYPE_MOBILE, 16, true));
        assertEquals(8, typeAfterBroadcast(context, sink, ConnectivityManager.TYPE_BLUETOOTH, 0, true));

        // LTE on API 31+ waits for the display info: 5G non-standalone gives 10, plain LTE 5.
        typeAfterBroadcast(context, sink, ConnectivityManager.TYPE_MOBILE, 13, true);
        showDisplayInfo(context, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA);
        assertEquals(10, sink.networkType);
        typeAfterBroadcast(context, sink, ConnectivityManager.TYPE_MOBILE, 13, true);
        showDisplayInfo(context, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE);
        assertEquals(5, sink.networkType);
    }

    private static int typeAfterBroadcast(Context context, NetworkTypeSink sink, int type, int subtype, boolean connected) {
        sink.networkType = -1;
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return sink.networkType;
    }

    private static void showDisplayInfo(Context context, int overrideType) {
        shadowOf(context.getSystemService(TelephonyManager.class)).setTelephonyDisplayInfo(ReflectionHelpers.callConstructor(
                TelephonyDisplayInfo.class, ClassParameter.from(int.class, TelephonyManager.NETWORK_TYPE_LTE),
                ClassParameter.from(int.class, overrideType), ClassParameter.from(boolean.class, false)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

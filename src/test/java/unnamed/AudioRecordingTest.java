/*
 * Robolectric tests that run an AudioRecorderTask on its own thread through DispatchTask type 17,
 * with a stub ByteSink that counts writes and notes empty writes and closing. The first test waits
 * for three writes, pauses, checks that nothing is written while paused, stops, and then expects
 * the sink closed, the session cleared and a "pause" success reply. The second test makes the
 * encoder factory throw and expects the start latch released and an error reply with code "-1" and
 * the exception's message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {
    /**
     * The recorder thread updates these while the test thread polls them, hence the atomic counter
     * and the volatile flags.
     */
    private final AtomicInteger writes = new AtomicInteger();
    private volatile boolean emptyWrite, closed;

    private final ByteSink sink = new ByteSink() {
        @Override
        public void start() {
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public void write(byte[] data) {
            // The test later asserts this stays false: a buffer with nothing recorded must never
            // reach the sink.
            if (data.length == 0) emptyWrite = true;
            writes.incrementAndGet();
        }
    };

    @Test
    public void recordsPausesAndReleases() throws Exception {
        Replies events = new Replies();
        MethodChannelResult channel = new MethodChannelResult();
        channel.sink = events;
        AudioRecorderTask task = new AudioRecorderTask(MediaFormat.createAudioFormat("audio/raw", 16000, 1),
                (config, owner) -> new Pair(sink, MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1)), channel);
        CountDownLatch started = new CountDownLatch(1);
        Thread recorder = new Thread(new DispatchTask(17, task, started));
        recorder.start();
        // The latch is counted down once recording has started; the timeout makes a failed start
        // fail the test instead of hanging it.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        while (writes.get() < 3) Thread.sleep(1);

        task.pauseRequest = new Object();
        task.paused.set(true);
        while (!task.resumeSignal.hasQueuedThreads()) Thread.sleep(1);
        int writesWhilePaused = writes.get();
        // Clearing recording before releasing the permit makes the woken thread leave its loop
        // instead of resuming writes.
        task.recording = false;
        task.resumeSignal.release();
        recorder.join(5000);

        assertEquals(writesWhilePaused, writes.get());
        assertTrue(!emptyWrite && closed && task.session == null);
        // The reply is posted to the main looper, so it only reaches events once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "pause"), events.calls.get(0));
    }

    @Test
    public void failedStartIsReportedAndReleasesWaiter() {
        Replies events = new Replies();
        MethodChannelResult channel = new MethodChannelResult();
        channel.sink = events;
        AudioRecorderTask task = new AudioRecorderTask(MediaFormat.createAudioFormat("audio/raw", 16000, 1), (config, owner) -> {
            throw new IllegalStateException("no encoder");
        }, channel);
        CountDownLatch started = new CountDownLatch(1);
        new DispatchTask(17, task, started).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Even though the start failed, the latch reached zero, so a thread waiting on it is not
        // left blocked.
        assertEquals(0, started.getCount());
        assertEquals(Arrays.asList("error", "-1", "no encoder"), events.last());
    }
}

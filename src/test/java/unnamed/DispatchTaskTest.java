/*
 * Exercises DispatchTask by type number, building each type's target and argument and checking the
 * effect on it. Types 1, 2 and 13 reply to method calls, 3 and 4 queue and flush player events,
 * types 5 to 25 forward values to publishers, sinks, recorders, writers and renderers, and 26, 27,
 * 28 and 99 reach the camera core and its listeners.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;

import com.cloudwebrtc.webrtc.record.MediaRecorderImpl;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * Runs the task synchronously on the test thread, so each assertion sees its effect at once.
     */
    private static void run(int type, Object target, Object argument) {
        new DispatchTask(type, target, argument).run();
    }

    @Test
    public void finishesJobWithoutRescheduling() {
        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        // With a null argument, type 0 marks the job finished and asks for no reschedule.
        run(0, service, null);
        assertTrue(shadowOf(service).getIsJobFinished());
        assertEquals(false, shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void repliesToMethodCalls() {
        Replies replies = new Replies();
        // Type 1 replies with a LinkedHashMap so key order is fixed: path "/cache/photo.jpg", then
        // name "photo.jpg", the last path segment.
        run(1, replies, new File("/cache/photo.jpg"));
        Map<?, ?> reply = (Map<?, ?>) replies.last().get(1);
        assertTrue(reply instanceof LinkedHashMap);
        assertEquals(Arrays.asList("path", "name"), new ArrayList<>(reply.keySet()));
        assertEquals(Arrays.asList("/cache/photo.jpg", "photo.jpg"), new ArrayList<>(reply.values()));

        // A message-less exception falls back to code "read" with a fixed text; one with a
        // message, as in "denied", has that message used instead.
        run(2, replies, new Exception());
        assertEquals(Arrays.asList("error", "read", "The photo could not be read"), replies.last());
        run(2, replies, new Exception("denied"));
        assertEquals("denied", replies.last().get(2));

        run(13, new MethodCallHolder(replies), "value");
        assertEquals(Arrays.asList("success", "value"), replies.last());
        // This reply throws on success, and the test expects an error with code "out_of_memory" to
        // be recorded instead.
        Replies tooLarge = new Replies() {
            @Override
            public void success(Object result) {
                throw new OutOfMemoryError();
            }
        };
        run(13, new MethodCallHolder(tooLarge), new byte[1]);
        assertEquals("out_of_memory", tooLarge.last().get(1));
    }

    @Test
    public void queuesPlayerEventsUntilPositionKnownAndDropsAfterRelease() {
        List<PlayerEvent> delivered = new ArrayList<>();
        PlayerEventHandler handler = new PlayerEventHandler(delivered::add);
        PlayerEvent first = new PlayerEvent(1);
        // The position is still unset here, so type 3 queues the event rather than delivering it.
        run(3, handler, first);
        assertTrue(delivered.isEmpty());

        handler.position = 0;
        Semaphore semaphore = new Semaphore(0);
        // Once the position is set, type 4 delivers the queued events and releases one permit on
        // the semaphore.
        run(4, handler, semaphore);
        assertEquals(Arrays.asList(first), delivered);
        assertEquals(1, semaphore.availablePermits());

        run(3, handler, new PlayerEvent(2));
        assertEquals(2, delivered.size());
        // After release, type 3 drops new events and the queue stays empty.
        handler.released = true;
        run(3, handler, new PlayerEvent(3));
        assertEquals(2, delivered.size());
        assertTrue(handler.pendingEvents.isEmpty());
    }

    @Test
    public void forwardsToConsumersSinksAndRenderers() throws Exception {
        // The computation joins variant and options; type 5 uses the publisher's own options and
        // replaces "old", giving "3:opts".
        ResultPublisher publisher = new ResultPublisher("opts", (input, options) -> input.variant + ":" + options);
        publisher.latest.set("old");
        run(5, publisher, new RtspConnection(3, null, null));
        assertEquals("3:opts", publisher.latest.get());

        MediaRecorderImpl recorder = new MediaRecorderImpl();
        boolean[] completed = {false};
        // Type 11 stops the recorder and also runs the given Runnable.
        run(11, recorder, (Runnable) () -> completed[0] = true);
        assertTrue(recorder.stopped && completed[0]);

        Replies sink = new Replies();
        run(12, new EventConsumer(sink), new ConsumerEvent("event"));
        assertEquals(Arrays.asList("success", "event"), sink.last());

        RecorderOutput output = new RecorderOutput();
        // With no sink attached yet, type 16 drops the event.
        run(16, output, new OutputEvent("dropped"));
        output.sink = sink;
        run(16, output, new OutputEvent("out"));
        assertEquals(Arrays.asList("success", "out"), sink.last());

        byte[] bytes = {1, 2};
        // The first connection has no sink, so nothing is sent; with one, the same array instance
        // arrives, making three calls: event, out, bytes.
        run(18, new RtspConnection(0, null, null), bytes);
        run(18, new RtspConnection(0, sink, null), bytes);
        assertSame(bytes, sink.last().get(1));
        assertEquals(3, sink.calls.size());

        MethodChannelResult channel = new MethodChannelResult();
        // Type 19 drops the command until a sink is set, then replies with the command's value.
        run(19, channel, RecorderCommand.PAUSE);
        channel.sink = sink;
        run(19, channel, RecorderCommand.PAUSE);
        assertEquals(Arrays.asList("success", "pause"), sink.last());
        // Type 20 reports the exception as code "-1" with its message, bringing the total to five
        // calls.
        run(20, channel, new IllegalStateException("mic busy"));
        assertEquals(Arrays.asList("error", "-1", "mic busy"), sink.last());
        assertEquals(5, sink.calls.size());

        FontHolder fontHolder = new FontHolder();
        run(21, fontHolder, Typeface.DEFAULT_BOLD);
        assertSame(Typeface.DEFAULT_BOLD, fontHolder.typeface);

        File file = File.createTempFile("chunks", ".bin");
        FileWriterTask writer = new FileWriterTask(file);
        // Type 23 appends each chunk in order: {1} then {2, 3} leaves {1, 2, 3} in the file.
        run(23, writer, new byte[]{1});
        run(23, writer, new byte[]{2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));

        VideoFileRenderer renderer = new VideoFileRenderer();
        // Type 24 renders the frame and type 25 counts the latch down after it.
        run(24, renderer, new VideoFrame(1));
        CountDownLatch latch = new CountDownLatch(1);
        run(25, renderer, latch);
        assertEquals(1, renderer.framesRendered);
        assertEquals(0, latch.getCount());
    }

    @Test
    public void cameraEventsReachListeners() {
        List<CameraFrame> frames = new ArrayList<>();
        CameraCore core = new CameraCore(frames::add);
        CameraCallbackHolder holder = new CameraCallbackHolder(new CameraHost(core));
        Replies sink = new Replies();
        core.events.listeners.add(new CameraListener(sink));

        CameraFrame frame = new CameraFrame();
        // Type 26 hands the frame to the core's frame consumer.
        run(26, holder, frame);
        assertEquals(Arrays.asList(frame), frames);

        CameraListener newListener = new CameraListener(new Replies());
        // Type 27 replaces the core's listener and notifies the existing listeners with event 25
        // and the new listener as detail.
        run(27, holder, newListener);
        assertSame(newListener, core.cameraListener);
        assertEquals(25, event(sink).get("event"));
        assertSame(newListener, event(sink).get("detail"));

        CameraDescriptor descriptor = new CameraDescriptor();
        run(28, holder, descriptor);
        assertSame(descriptor, core.descriptor);
        assertEquals(1017, event(sink).get("event"));

        MediaPeriodKey period = new MediaPeriodKey("p");
        core.events.periodQueue.readingPeriod = period;
        CameraSnapshot snapshot = new CameraSnapshot();
        // Type 99 sends event 1020 with a request for the current reading period and the snapshot,
        // records that period as the last event time and clears the descriptor.
        run(99, holder, snapshot);
        assertEquals(1020, event(sink).get("event"));
        Object[] detail = (Object[]) event(sink).get("detail");
        assertSame(period, ((CameraRequest) detail[0]).period);
        assertSame(snapshot, detail[1]);
        assertSame(period, core.events.lastEventTime.period);
        assertNull(core.descriptor);
    }

    /**
     * The event map is the second element of the last reply recorded.
     */
    private static Map<?, ?> event(Replies sink) {
        return (Map<?, ?>) sink.last().get(1);
    }
}

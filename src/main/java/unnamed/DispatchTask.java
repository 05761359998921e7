/*
 * Runs one of 29 small jobs chosen by an integer type code, casting the untyped target and
 * argument to whatever that job needs. The jobs include finishing a scheduled job, replying to
 * method or event channels, queueing player and metrics events, mapping the active connectivity
 * network to a numeric network type, running an audio recording loop, writing chunks to a file,
 * and handling camera callbacks. The largest job parses one received RTSP message. A status
 * response is matched by CSeq to a pending request and drives the client session state. A request
 * from the server is answered with 405. Nothing is shared between instances; each one carries its
 * own type, target and argument, and run may be called once or several times.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.MediaFormat;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import com.cloudwebrtc.webrtc.record.MediaRecorderImpl;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

/**
 * Runs one of several small tasks, selected by {@code type}, on {@code target} with {@code argument}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 28 takes the default branch, which expects
     * a camera callback holder and snapshot.
     */
    public final int type;
    /**
     * Untyped operands whose real types depend on type; a mismatch only shows up as a
     * ClassCastException when run executes.
     */
    public final Object target, argument;

    public DispatchTask(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Same as the three-argument constructor, but with a different parameter order; the third
     * parameter is ignored, so only target, argument and type are stored.
     */
    public DispatchTask(Object target, Object argument, Object unused, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each branch casts target and argument itself, so the pairing of type code and operand
        // types is a contract with the callers.
        switch (type) {
            default: {
                // Default branch: reports a camera snapshot through the event queue at the current
                // reading period's time, then clears the descriptor that case 28 sets.
                CameraCallbackHolder holder = (CameraCallbackHolder) target;
                CameraSnapshot snapshot = (CameraSnapshot) this.argument;

                // acquire and release the snapshot's lock before reporting it
                synchronized (snapshot) {
                }
                final CameraCore core = holder.host.core;
                final CameraEvents events = core.events;
                // The event time is derived from the reading period of the period queue, so the
                // notification is stamped against that period.
                CameraRequest request = events.eventTimeFor((MediaPeriodKey) events.periodQueue.readingPeriod);
                // Event id 1020 carries the request and snapshot to listeners through a notifier
                // built with variant 7.
                events.send(request, 1020, new CameraRequestNotifier(request, snapshot, 7));
                // Clearing the descriptor after sending means the notifier was built before the
                // core forgets the current descriptor.
                core.descriptor = null;
                break;
            }

            case 0:
                // Tells the job scheduler the job is done; passing false means the job is not
                // rescheduled.
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters params = (JobParameters) this.argument;
                jobService.jobFinished(params, false);
                break;

            case 1:
                // Replies with a two-entry map of the file's absolute path and bare name, built
                // from Pair entries.
                MethodResult result = (MethodResult) this.target;
                File file = (File) this.argument;
                Pair[] entries = new Pair[2];
                entries[0] = new Pair("path", file.getAbsolutePath());
                entries[1] = new Pair("name", file.getName());
                // LinkedHashMap keeps insertion order, so callers always see "path" before "name";
                // the capacity is sized for two entries.
                Map<Object, Object> values = new LinkedHashMap<>(CollectionSizes.mapCapacity(2));
                for (int i = 0; i < 2; i++) {
                    Pair entry = entries[i];
                    values.put(entry.first, entry.second);
                }
                result.success(values);
                break;

            case 2:
                // Reports a read failure under code "read"; when the exception has no message, a
                // fixed default text is used so the error text is never null.
                result = (MethodResult) this.target;
                Exception exception = (Exception) this.argument;
                String message = exception.getMessage();
                if (message == null) {
                    message = "The photo could not be read";
                }

                result.error("read", message, null);
                break;

            case 3:
                // Queues the event unless the handler has been released; events that arrive after
                // release are dropped silently.
                PlayerEventHandler handler = (PlayerEventHandler) this.target;
                PlayerEvent event = (PlayerEvent) this.argument;

                if (!handler.released) {
                    handler.pendingEvents.add(event);
                    // Queued events are only flushed once position is non-negative; while it is
                    // negative they accumulate in pendingEvents until a later flush.
                    if (handler.position >= 0) {
                        handler.dispatchPending();
                    }
                }

                break;

            case 4:
                // Installs the semaphore, then flushes any events queued while position was still
                // negative, as case 3 does.
                handler = (PlayerEventHandler) this.target;
                handler.semaphore = (Semaphore) this.argument;

                if (handler.position >= 0) {
                    handler.dispatchPending();
                }

                break;

            case 5:
                // Computes a result for the connection with the publisher's options and a zero
                // third argument, then replaces the latest value with it.
                ResultPublisher publisher = (ResultPublisher) this.target;
                RtspConnection input = (RtspConnection) this.argument;

                publisher.latest.set(publisher.compute(input, publisher.options, 0));
                break;

            case 6:
                // Cases 6 to 10 forward one platform media metrics event each to the matching
                // static report method on the reporter.
                MetricsReporter reporter = (MetricsReporter) this.target;
                TrackChangeEvent trackChangeEvent = (TrackChangeEvent) this.argument;
                MetricsReporter.reportTrackChange(reporter, trackChangeEvent);
                break;

            case 7:
                reporter = (MetricsReporter) this.target;
                NetworkEvent networkEvent = (NetworkEvent) this.argument;
                MetricsReporter.reportNetworkEvent(reporter, networkEvent);
                break;

            case 8:
                reporter = (MetricsReporter) this.target;
                PlaybackErrorEvent error = (PlaybackErrorEvent) this.argument;
                MetricsReporter.reportPlaybackError(reporter, error);
                break;

            case 9:
                reporter = (MetricsReporter) this.target;
                PlaybackMetrics metrics = (PlaybackMetrics) this.argument;
                MetricsReporter.reportPlaybackMetrics(reporter, metrics);
                break;

            case 10:
                reporter = (MetricsReporter) this.target;
                PlaybackStateEvent playbackStateEvent = (PlaybackStateEvent) this.argument;
                MetricsReporter.reportPlaybackState(reporter, playbackStateEvent);
                break;

            case 11:
                MediaRecorderImpl recorder = (MediaRecorderImpl) this.target;
                Runnable runnable = (Runnable) this.argument;
                MediaRecorderImpl.stopRecording(recorder, runnable);
                break;

            case 12:
                // Hands the event directly to the consumer on whichever thread runs this task.
                EventConsumer consumer = (EventConsumer) this.target;
                ConsumerEvent consumerEvent = (ConsumerEvent) this.argument;
                consumer.accept(consumerEvent);
                break;

            case 13:
                // Delivers an arbitrary object as the method call's success value.
                MethodResult methodResult = ((MethodCallHolder) this.target).result;
                Object object = this.argument;
                try {
                    methodResult.success(object);
                } catch (OutOfMemoryError outOfMemory) {
                    methodResult.error("out_of_memory", "Selected files are too large to load into memory.", null);
                }

                break;

            case 14:
                // Registers a ConnectivityReceiver (variant 2) that owns the sink, listening for
                // the connectivity-change broadcast; case 15 reads the sink back from
                // receiver.owner.
                NetworkTypeSink typeSink = (NetworkTypeSink) this.target;
                Context context = (Context) this.argument;
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(new ConnectivityReceiver(2, typeSink), filter);
                break;

            case 15:
                // Works out a network type code from the active network and delivers it to the
                // sink owned by the receiver.
                ConnectivityReceiver receiver = (ConnectivityReceiver) this.target;
                context = (Context) this.argument;
                typeSink = (NetworkTypeSink) receiver.owner;

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Starts at 8, which stays only when the active network's type matches none of the
                // listed cases; every other exit from the block assigns a value.
                int networkType = 8;
                resolve: {
                    // When the connectivity service is missing, the block falls through to the
                    // final assignment of 0.
                    if (connectivityManager != null) {
                        NetworkInfo info;
                        try {
                            info = connectivityManager.getActiveNetworkInfo();
                        } catch (SecurityException e) {
                            // Without permission to read network state the result is 0, the same
                            // as when no manager exists.
                            networkType = 0;
                            break resolve;
                        }
                        // No active network, or one that is not connected, maps to 1.
                        if (info == null || !info.isConnected()) {
                            networkType = 1;
                            break resolve;
                        }
                        // Wi-Fi, WiMAX and Ethernet map straight to 2, 5 and 7; the three mobile
                        // types break out of this switch to be refined by subtype.
                        switch (info.getType()) {
                            case ConnectivityManager.TYPE_MOBILE:
                            case ConnectivityManager.TYPE_MOBILE_DUN:
                            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                networkType = 2;
                                break resolve;
                            case ConnectivityManager.TYPE_WIMAX:
                                networkType = 5;
                                break resolve;
                            case ConnectivityManager.TYPE_ETHERNET:
                                networkType = 7;
                                break resolve;
                            default:
                                break resolve;
                        }
                        // subtype values are TelephonyManager network types
                        switch (info.getSubtype()) {
                            // Subtypes 1 and 2 give 3. Example: a connected mobile network with
                            // subtype 13 gives 5, the same code WiMAX gets.
                            case 1:
                            case 2:
                                networkType = 3;
                                break resolve;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 14:
                            case 15:
                            case 17:
                                networkType = 4;
                                break resolve;
                            case 13:
                                networkType = 5;
                                break resolve;
                            case 18:
                                networkType = 2;
                                break resolve;
                            case 20:
                                // Subtype 20 gives 9 only from API 29 on; below that the inner
                                // break leaves the switch and the code reaches the assignment of
                                // 0.
                                if (Build.VERSION.SDK_INT >= 29) {
                                    networkType = 9;
                                    break resolve;
                                }

                                break;
                            default:
                                // Any mobile subtype not listed maps to 6.
                                networkType = 6;
                                break resolve;
                        }
                    }
                    // Reached when the manager is null or subtype 20 is seen before API 29; all
                    // other paths leave the block earlier with their own value.
                    networkType = 0;
                }

                // On API 31 and above a result of 5 is not reported directly; NetworkHelper
                // resolves it for the sink instead, so 5 is never passed to onNetworkTypeChanged
                // there.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    NetworkHelper.updateNetworkType(context, typeSink);
                } else {
                    typeSink.onNetworkTypeChanged(networkType);
                }

                break;

            case 16:
                // Forwards one output event to the recorder output's dispatch method.
                RecorderOutput recorderOutput = (RecorderOutput) this.target;
                OutputEvent data = (OutputEvent) this.argument;
                recorderOutput.dispatch(data);
                break;

            case 17:
                // Runs the whole audio recording loop on the calling thread; the latch lets a
                // waiting thread continue once recording has started, or has failed to start.
                AudioRecorderTask recorderTask = (AudioRecorderTask) this.target;
                CountDownLatch countDownLatch = (CountDownLatch) this.argument;
                RecordingSession session = null;
                ByteSink sink = null;

                try {
                    // The factory returns a pair of the byte sink and the media format it uses;
                    // the recording session is built with that same format.
                    Pair pair = recorderTask.encoderFactory().create(recorderTask.config, recorderTask);
                    // The sink is assigned to the outer variable at once, so release closes it
                    // even when the session cannot be built or started.
                    sink = (ByteSink) pair.first;
                    MediaFormat format = (MediaFormat) pair.second;
                    session = new RecordingSession(recorderTask.config, format);
                    session.audioRecord.startRecording();
                    sink.start();

                    // The session is published and the latch released only after both the recorder
                    // and the sink have started.
                    recorderTask.session = session;
                    recorderTask.onRecordingStarted();
                    countDownLatch.countDown();
                    // Loops until the task stops recording; each pass either pauses, skips an
                    // empty read or writes one buffer.
                    while (recorderTask.isRecording()) {
                        // While paused, a PAUSE state event is emitted and the thread blocks on
                        // resumeSignal; after it wakes, continue re-checks isRecording before
                        // reading more data.
                        if (recorderTask.pauseRequest != null && recorderTask.paused.get()) {
                            recorderTask.listener.stateEvents.emit(RecorderCommand.PAUSE);
                            recorderTask.resumeSignal.acquire();
                            continue;
                        }
                        byte[] buffer = session.read();
                        // Zero-length reads are skipped so the sink never receives empty writes.
                        if (buffer.length == 0) {
                            continue;
                        }
                        sink.write(buffer);
                    }
                } catch (Exception e) {
                    // Any exception, including an interruption while blocked in acquire, ends the
                    // loop and is reported to the listener instead of propagating.
                    recorderTask.listener.onError(e);
                } finally {
                    // Counting down again in finally means a waiter is released even when setup
                    // failed before the first countDown; once the count is zero, further
                    // countDowns do nothing.
                    countDownLatch.countDown();
                    // The session field is cleared before release, so other code never sees a
                    // released session through it.
                    recorderTask.session = null;
                    recorderTask.release(session, sink);
                }

                break;

            case 18:
                // Sends the bytes to the event sink held as the connection's first element, or
                // drops them when no listener is attached.
                RtspConnection connection = (RtspConnection) target;
                byte[] bytes = (byte[]) this.argument;
                EventChannelResult connectionSink = (EventChannelResult) connection.first;
                if (connectionSink != null) {
                    connectionSink.success(bytes);
                }

                break;

            case 19:
                // Cases 19 and 20 push a recorder command's value, or an error with code "-1", to
                // the channel's event sink; both do nothing while the sink is null.
                MethodChannelResult channelResult = (MethodChannelResult) target;
                RecorderCommand command = (RecorderCommand) this.argument;
                EventChannelResult commandSink = (EventChannelResult) channelResult.sink;
                if (commandSink != null) {
                    commandSink.success(command.value);
                }

                break;

            case 20:
                channelResult = (MethodChannelResult) target;
                Exception failure = (Exception) this.argument;
                commandSink = (EventChannelResult) channelResult.sink;
                if (commandSink != null) {
                    commandSink.error("-1", failure.getMessage(), failure);
                }

                break;

            case 21:
                // Passes the loaded typeface to the holder's callback.
                FontHolder fontHolder = (FontHolder) target;
                Typeface typeface = (Typeface) this.argument;
                fontHolder.onTypefaceLoaded(typeface);
                break;

            case 22:
                // Parses and acts on one RTSP message; see handleRtspMessage.
                handleRtspMessage();
                break;

            case 23:
                // Appends the chunk to the writer task's output stream.
                FileWriterTask writerTask = (FileWriterTask) target;
                byte[] chunk = (byte[]) this.argument;

                try {
                    writerTask.output.write(chunk);
                } catch (IOException e) {
                    // a failed write is raised to whoever runs the task, not dropped
                    throw new UncheckedIOException(e);
                }

                break;

            case 24:
                VideoFileRenderer renderer = (VideoFileRenderer) target;
                VideoFrame frame = (VideoFrame) this.argument;
                VideoFileRenderer.renderFrame(renderer, frame);
                break;

            case 25:
                renderer = (VideoFileRenderer) target;
                CountDownLatch latch = (CountDownLatch) this.argument;
                VideoFileRenderer.release(renderer, latch);
                break;

            case 26:
                // Passes the frame to the camera session's dispatcher together with the core's
                // frame handler.
                CameraCallbackHolder callbackHolder = (CameraCallbackHolder) target;
                CameraFrame cameraFrame = (CameraFrame) this.argument;
                CameraSession.dispatchFrame(callbackHolder.host.core.frameHandler, cameraFrame);
                break;

            case 27:
                // Stores the listener on the core before sending event 25, so anything handling
                // that event already sees the new listener.
                callbackHolder = (CameraCallbackHolder) target;
                CameraListener cameraListener = (CameraListener) this.argument;
                final CameraHost host = callbackHolder.host;
                CameraCore core = host.core;
                core.cameraListener = cameraListener;
                final CameraNotifier notifier = new CameraNotifier(cameraListener);
                core.eventDispatcher.sendEvent(25, notifier);
                break;

            case 28:
                callbackHolder = (CameraCallbackHolder) target;
                // Stores the descriptor that the default branch later clears, then sends event
                // 1017 at the current event time with notifier variant 8.
                CameraDescriptor descriptor = (CameraDescriptor) this.argument;
                final CameraHost descriptorHost = callbackHolder.host;
                CameraCore descriptorCore = descriptorHost.core;
                descriptorCore.descriptor = descriptor;
                CameraEvents descriptorEvents = descriptorCore.events;
                descriptorEvents.send(descriptorEvents.currentEventTime(), 1017, new CameraEventNotifier(8));
                break;
        }

    }

    /**
     * Handles one RTSP message given as its lines: a status line sends it down the response path,
     * anything else is treated as a request from the server. Both paths require a blank line at
     * index 1 or later that separates the headers from the body; otherwise checkArgument fails. A
     * missing or non-numeric CSeq header makes parseInt throw.
     */
    private void handleRtspMessage() {
        RtspConnection connection = (RtspConnection) this.target;
        ImmutableList lines = (ImmutableList) this.argument;

        RtspClientState state = (RtspClientState) connection.second;
        RtspResponse response = state.response;
        SparseArray pendingRequests = state.pendingRequests;
        Pattern statusPattern = RtspMessageUtil.STATUS_LINE_PATTERN;

        // The first line is matched twice: once to choose the branch and once to read group 1, the
        // numeric status code.
        if (statusPattern.matcher((CharSequence) lines.get(0)).matches()) {
            Matcher matcher = statusPattern.matcher((CharSequence) lines.get(0));
            Preconditions.checkArgument(matcher.matches());
            int statusCode = Integer.parseInt(matcher.group(1));
            int separator = lines.indexOf("");
            Preconditions.checkArgument(separator > 0);
            List headerLines = lines.subList(1, separator);
            HeaderBuilder headerBuilder = new HeaderBuilder(26);
            headerBuilder.addAllHeaders(headerLines);
            RtspHeaders headers = new RtspHeaders(headerBuilder);
            String body = Joiner.on(RtspMessageUtil.LINE_SEPARATOR).join(lines.subList(separator + 1, lines.size()));
            int cSeq = Integer.parseInt(headers.get("CSeq"));
            RtspErrorListener listener = state.listener;
            // A response whose CSeq has no pending request is ignored; a matched request is
            // removed first, so a duplicate response with the same CSeq is ignored as well.
            PendingRequest request = (PendingRequest) pendingRequests.get(cSeq);
            if (request != null) {
                pendingRequests.remove(cSeq);
                int method = request.method;
                Exception error;
                try {
                    // Status codes other than 200 are handled by nested checks: 401 leads to the
                    // authentication retry, 461 to a transport error, 301 and 302 to a redirect,
                    // and any other code to a failure with the text "<method> <code>".
                    if (statusCode != 200) {
                        if (statusCode != 401) {
                            if (statusCode != 461) {
                                if (statusCode != 301 && statusCode != 302) {
                                    RtspClientState.onError(state, new RtspFailure(RtspMessageUtil.toMethodString(method) + " " + statusCode));
                                    return;
                                }

                                // A redirect resets the session state to 0 unless it is -1, then
                                // asks the new location again with an Accept: application/sdp
                                // request of kind 2.
                                if (state.sessionState != -1) {
                                    state.sessionState = 0;
                                }

                                String location = headers.get("Location");
                                if (location == null) {
                                    listener.onSessionError("Redirection without new location.", null);
                                    return;
                                }

                                // The new URI replaces the old one; user info parsed from it
                                // replaces the stored credentials only when present.
                                AuthState userInfo = RtspMessageUtil.parseUserInfo(state.uri = Uri.parse(location));
                                if (userInfo != null) {
                                    state.userInfo = userInfo;
                                }

                                Uri uri = state.uri;
                                String sessionId = state.sessionId;
                                response.send(response.buildRequest(2, sessionId, Headers.create(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                return;
                            }

                            String message = RtspMessageUtil.toMethodString(method) + " " + statusCode;
                            String transport = request.headers.get("Transport");
                            // For a 461 reply to a request of kind 10 whose Transport header lacks
                            // "TCP", the error is RtspNotSupported rather than RtspFailure.
                            RtspClientState.onError(state, method == 10 && !transport.contains("TCP") ? new RtspNotSupported(message) : new RtspFailure(message));
                            return;
                        }

                        // A 401 is answered only once, and only when credentials exist: the
                        // challenges are parsed, the last request is retried, and the flag is set
                        // so a second 401 becomes a failure.
                        if (state.userInfo != null && !state.receivedAuthorizationRequest) {
                            ImmutableList challenges = headers.namesAndValues.get(RtspHeaders.normalizeName("WWW-Authenticate"));
                            if (challenges.isEmpty()) {
                                throw RtspParseException.create("Missing WWW-Authenticate header in a 401 response.", null);
                            }

                            // use the first challenge with mechanism 2, else the last one
                            for (int i = 0; i < challenges.size(); i++) {
                                // Example: with challenges of mechanism 1 and then 2, the loop
                                // stops on the second; with only mechanism-1 challenges, authInfo
                                // holds the last one parsed.
                                state.authInfo = RtspMessageUtil.parseAuthenticationHeader((String) challenges.get(i));
                                if (state.authInfo.mechanism == 2) {
                                    break;
                                }
                            }

                            response.retryLastRequest();
                            state.receivedAuthorizationRequest = true;
                            return;
                        }

                        RtspClientState.onError(state, new RtspFailure(RtspMessageUtil.toMethodString(method) + " " + statusCode));
                        return;
                    }

                    // On 200 the request kind decides the action; kinds 1, 3, 7, 8, 9, 11 and 12
                    // need nothing further.
                    switch (method) {
                        case 1:
                        case 3:
                        case 7:
                        case 8:
                        case 9:
                        case 11:
                        case 12:
                            return;
                        case 2:
                            // Wraps the headers and the parsed session description of the body
                            // into a new connection (variant 27) and hands it to
                            // onDescribeResponse.
                            connection.onDescribeResponse(new RtspConnection(27, headers, SessionDescriptionParser.parse(body)));
                            return;
                        case 4: {
                            // The server's Public header is parsed; if a keep-alive monitor
                            // already exists, the reply needs no follow-up.
                            ImmutableList publicMethods = ImmutableList.copyOf(RtspMessageUtil.parsePublicHeader(headers.get("Public")));
                            if (state.keepAliveMonitor != null) {
                                return;
                            }

                            // An empty method list is treated as supporting everything; only a
                            // non-empty list without 2 is rejected.
                            if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                listener.onSessionError("DESCRIBE not supported.", null);
                                return;
                            }

                            Uri uri = state.uri;
                            String sessionId = state.sessionId;
                            response.send(response.buildRequest(2, sessionId, Headers.create(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                            return;
                        }
                        case 5:
                            connection.onPauseResponse();
                            return;
                        case 6: {
                            String range = headers.get("Range");
                            // A missing Range header falls back to the default range; a missing or
                            // unparseable RTP-Info header gives an empty list of track timings
                            // instead of an error.
                            RtspRange timing = range == null ? RtspRange.DEFAULT : RtspRange.parse(range);
                            RegularImmutableList trackTimings;
                            try {
                                String rtpInfo = headers.get("RTP-Info");
                                if (rtpInfo == null) {
                                    trackTimings = RegularImmutableList.EMPTY;
                                } else {
                                    trackTimings = RtpInfoParser.parse(state.uri, rtpInfo);
                                }
                            } catch (RtspParseException e) {
                                trackTimings = RegularImmutableList.EMPTY;
                            }

                            ImmutableList timings = ImmutableList.copyOf(trackTimings);
                            int sessionState = state.sessionState;
                            // Allowed only from state 1 or 2, and it always moves the session to
                            // 2.
                            Preconditions.checkState(sessionState == 1 || sessionState == 2);
                            state.sessionState = 2;
                            if (state.keepAliveMonitor == null) {
                                // The keep-alive fires at half the session timeout, e.g. 30000 ms
                                // for a 60000 ms timeout; it is created and posted only once per
                                // session.
                                long delay = state.sessionTimeoutMs / 2L;
                                KeepAliveMonitor monitor = new KeepAliveMonitor(state, delay);
                                state.keepAliveMonitor = monitor;
                                if (!monitor.started) {
                                    monitor.started = true;
                                    monitor.handler.postDelayed(monitor, delay);
                                }
                            }

                            // Clears the pending seek position before reporting that playback
                            // started, with the range start converted from milliseconds to
                            // microseconds.
                            state.pendingSeekPosition = RtspNumbers.TIME_UNSET;
                            state.playbackListener.onPlaybackStarted(RtspNumbers.msToUs(timing.startTimeMs), timings);
                            return;
                        }
                        case 10: {
                            String session = headers.get("Session");
                            String transport = headers.get("Transport");
                            // Both Session and Transport must be present; otherwise a parse
                            // exception is thrown and reported below as a failure.
                            if (session == null || transport == null) {
                                throw RtspParseException.create("Missing mandatory session or transport header", null);
                            }

                            SessionInfo sessionInfo = RtspMessageUtil.parseSessionHeader(session);
                            // Moves the session to state 1 and stores its id and timeout, which
                            // the keep-alive delay later uses, before continuing setup.
                            Preconditions.checkState(state.sessionState != -1);
                            state.sessionState = 1;
                            state.sessionId = (String) sessionInfo.sessionId;
                            state.sessionTimeoutMs = sessionInfo.timeoutMs;
                            state.continueSetup();
                            return;
                        }
                        default:
                            // A request kind not listed above is a state error that propagates,
                            // because only parse and argument errors are caught.
                            throw new IllegalStateException();
                    }
                } catch (RtspParseException e) {
                    // Parse errors and malformed values, such as a non-numeric status code in a
                    // header, are both reported as an RtspFailure wrapping the cause.
                    error = e;
                } catch (IllegalArgumentException e) {
                    error = e;
                }

                RtspClientState.onError(state, new RtspFailure(error));
            }
        } else {
            // requests sent by the server are answered with 405 Method Not Allowed
            Matcher matcher = RtspMessageUtil.REQUEST_LINE_PATTERN.matcher((CharSequence) lines.get(0));
            Preconditions.checkArgument(matcher.matches());
            // The method and URI are parsed only to validate them; their results are discarded,
            // and every request gets the same reply.
            RtspMessageUtil.parseMethod(matcher.group(1));
            Uri.parse(matcher.group(2));
            int separator = lines.indexOf("");
            Preconditions.checkArgument(separator > 0);
            List headerLines = lines.subList(1, separator);
            HeaderBuilder headerBuilder = new HeaderBuilder(26);
            headerBuilder.addAllHeaders(headerLines);
            RtspHeaders headers = new RtspHeaders(headerBuilder);
            // The body is joined but not used; the reply does not depend on it.
            Joiner.on(RtspMessageUtil.LINE_SEPARATOR)
                    .join(lines.subList(separator + 1, lines.size()));
            int cSeq = Integer.parseInt(headers.get("CSeq"));
            RtspClientState client = (RtspClientState) response.second;
            // The reply echoes the request's CSeq and carries the client's user agent and session
            // id.
            HeaderBuilder replyBuilder = new HeaderBuilder(cSeq, client.userAgent, client.sessionId);
            RtspHeaders replyHeaders = new RtspHeaders(replyBuilder);
            // A fixed 405 status with an empty body; the switch below turns the code into its
            // reason phrase.
            RtspResponse reply = new RtspResponse();
            reply.number = 405;
            reply.first = replyHeaders;
            reply.second = "";
            RtspHeaders statusHeaders = (RtspHeaders) reply.first;
            int code = reply.number;
            Preconditions.checkArgument(statusHeaders.get("CSeq") != null);
            ResponseBuilder builder = new ResponseBuilder(4);

            String reason;
            switch (code) {
                case 200:
                    reason = "OK";
                    break;
                case 301:
                    reason = "Move Permanently";
                    break;
                case 302:
                    reason = "Move Temporarily";
                    break;
                case 400:
                    reason = "Bad Request";
                    break;
                case 401:
                    reason = "Unauthorized";
                    break;
                case 404:
                    reason = "Not Found";
                    break;
                case 405:
                    reason = "Method Not Allowed";
                    break;
                case 454:
                    reason = "Session Not Found";
                    break;
                case 455:
                    reason = "Method Not Valid In This State";
                    break;
                case 456:
                    reason = "Header Field Not Valid";
                    break;
                case 457:
                    reason = "Invalid Range";
                    break;
                case 461:
                    reason = "Unsupported Transport";
                    break;
                case 500:
                    reason = "Internal Server Error";
                    break;
                case 505:
                    reason = "RTSP Version Not Supported";
                    break;
                default:
                    reason = null;
                    break;
            }

            RegularImmutableList message;
            // Codes without a reason phrase go to Checks.fail; 405 always has one here.
            if (reason == null) {
                Checks.fail();
                message = null;
            } else {
                // Serialises the reply: status line, one "name: value" line per header value in
                // map key order, a blank line, then the body.
                builder.add("RTSP/1.0 " + code + " " + reason);
                HeaderMultimap headerMap = statusHeaders.namesAndValues;
                Iterator iterator = headerMap.map.keySet().iterator();

                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    ImmutableList headerValues = headerMap.get(name);

                    for (int i = 0; i < headerValues.size(); i++) {
                        // Locale.US keeps the header formatting independent of the device locale.
                        builder.add(String.format(Locale.US, "%s: %s", name, headerValues.get(i)));
                    }
                }

                builder.add("");
                builder.add((String) reply.second);
                message = builder.build();
            }

            // Sends the serialised reply over the client's message channel.
            client.messageChannel.send(message);
            // Raises the next CSeq number past the server's, e.g. cSeq 7 with number 5 becomes 8,
            // so later requests never reuse a sequence number the server has seen.
            response.number = Math.max(response.number, cSeq + 1);
        }
    }
}

/*
 * State of one audio recording run by DispatchTask case 17: the requested format, the encoder
 * factory, the pause handshake and the listener that hears state events and errors.
 */
package unnamed;

import android.media.AudioRecord;
import android.media.MediaFormat;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioRecorderTask {
    /** Builds the encoder for a recording: a Pair of its ByteSink and the MediaFormat it takes. */
    public interface EncoderFactory {
        Pair create(MediaFormat config, AudioRecorderTask task) throws Exception;
    }

    public final MediaFormat config;
    public final MethodChannelResult listener;
    private final EncoderFactory encoderFactory;
    public volatile RecordingSession session;
    public volatile boolean recording;
    public volatile Object pauseRequest;
    public final AtomicBoolean paused = new AtomicBoolean();
    public final Semaphore resumeSignal = new Semaphore(0);

    public AudioRecorderTask(MediaFormat config, EncoderFactory encoderFactory, MethodChannelResult listener) {
        this.config = config;
        this.encoderFactory = encoderFactory;
        this.listener = listener;
    }

    public EncoderFactory encoderFactory() {
        return encoderFactory;
    }

    public void onRecordingStarted() {
        recording = true;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Stops and frees the recorder and the sink; either may be null when setup failed early. */
    public void release(RecordingSession session, ByteSink sink) {
        recording = false;
        if (session != null) {
            if (session.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                session.audioRecord.stop();
            }
            session.audioRecord.release();
        }
        if (sink != null) {
            try {
                sink.flush();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sink.close();
        }
    }
}

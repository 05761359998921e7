/*
 * One microphone recording: 16-bit PCM at the configured sample rate and channel count, read in
 * buffers of the encoder format's input size.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.util.Arrays;

public final class RecordingSession {
    public final AudioRecord audioRecord;
    private final byte[] buffer;

    public RecordingSession(MediaFormat config, MediaFormat format) {
        int sampleRate = config.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelMask = config.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 1) == 2
                ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                : AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, size);
        buffer = new byte[size];
    }

    /** The next buffer of recorded bytes, empty when nothing was read. */
    public byte[] read() {
        int count = audioRecord.read(buffer, 0, buffer.length);
        if (count < 0) throw new IllegalStateException("AudioRecord read failed: " + count);
        return Arrays.copyOf(buffer, count);
    }
}

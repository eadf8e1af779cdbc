/*
 * Records 8 kHz mono 16-bit PCM from the microphone for an owning VoiceInputView. prepare builds
 * the AudioRecord on a background thread, moving state from 1 to 2, then to 3, or back to 1 while
 * posting an error toast when a listener is set. startRecording runs a read loop on a new thread
 * that feeds the owner's encodeChunk and posts loudness levels until stopRecording clears the
 * flag. It then posts the bytes unless the recording was cancelled. The recorder and listener must
 * be the Owned/Owner subclasses, which are reached by casts.
 */
package audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.voice.chatroom.R;

import java.io.ByteArrayOutputStream;

public class VoiceRecorder {

    private int bufferSize;
    private AudioRecord audioRecord = null;
    private RecordListener listener;
    private volatile boolean recording = false;
    private volatile boolean threadActive = false;
    private boolean released = false;
    private boolean cancelled = false;
    /**
     * State 1 means no record, 2 means one is being created, and 3 means ready; prepare acts only
     * at 1.
     */
    private int state = 1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());



    public final boolean isReady() {
        return this.state == 3;
    }

    public final void prepare() {
        if (this.state != 1) {
        } else {
            final int minBuf = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // An error code here leaves state at 1 with no message, so a later prepare retries.
            if (minBuf != AudioRecord.ERROR_BAD_VALUE && minBuf != AudioRecord.ERROR) {
                this.state = 2;
                (new Thread(() -> createRecord(this, minBuf))).start();
            }
        }
    }

    /**
     * Shares the lock with createRecord, so a record completed after release is freed there
     * instead of stored.
     */
    public final synchronized void release() {
        this.released = true;
        AudioRecord rd = this.audioRecord;
        if (rd != null) {
            rd.release();
        }

    }

    public final boolean startRecording() {
        // Refused while a previous loop still runs or before prepare has finished.
        if (recording || threadActive || !isReady()) {
            return false;
        }

        recording = true;
        threadActive = true;
        final ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();

        // 启动录音线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                threadActive = true;
                audioRecord.startRecording();

                byte[] buffer = new byte[bufferSize];

                // Exits after the current read returns once stopRecording clears the flag; reads
                // that return zero or less are skipped.
                while (recording) {
                    int size = audioRecord.read(buffer, 0, buffer.length);
                    if (size > 0) {
                        // 交给所有者处理音频块
                        ((OwnedRecorder) VoiceRecorder.this).owner.encodeChunk(audioBuffer, buffer, size);

                        // 计算音量
                        double sum = 0.0;
                        int i = 0;
                        while (i + 1 < size) {
                            // Samples are little-endian 16-bit. Values of 32768 and up are
                            // negative and are folded to their magnitude; for example, bytes 0x18
                            // and 0xFC give 64536, counted as 1000.
                            int sample = (buffer[i] & 0xff) + ((buffer[i + 1] & 0xff) << 8);
                            if (sample >= 32768) {
                                sample = 65536 - sample;
                            }
                            sum += (double) Math.abs(sample);
                            i += 2;
                        }
                        // Divides by the full buffer length, not size, then by 2, on a log scale.
                        // A 640-byte buffer of samples of magnitude 1000 gives 10 × log10(251) ≈
                        // 24.0.
                        final double level = Math.log10(sum / buffer.length / 2.0 + 1.0) * 10.0;
                        final RecordListener listenerCache = listener;
                        if (listenerCache != null) {
                            final LevelUpdateTask updateTask = new LevelUpdateTask(listenerCache, level);
                            mainHandler.post(updateTask);
                        }
                    }
                }

                // 录音结束
                audioRecord.stop();
                // Cleared only after stop(), so startRecording stays refused until the device has stopped.
                threadActive = false;

                final byte[] audioData = audioBuffer.toByteArray();
                final RecordListener listenerCache = listener;
                // A cancelled recording still stops the device, but its bytes are dropped.
                if (listenerCache != null && !cancelled) {
                    mainHandler.post(new AudioDeliverTask(listenerCache, audioData));
                }
            }
        }).start();

        return true;
    }

    /**
     * The listener must be an OwnerRecordListener to find the activity; exceptions are printed
     * instead of thrown.
     */
    public static void showError(final VoiceRecorder.RecordListener l) {
        try {
            Toast.makeText(VoiceInputView.getActivity(((OwnerRecordListener) l).owner), R.string.error_audio_record, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopRecording(final boolean cancel) {
        this.recording = false;
        this.cancelled = cancel;
    }

    public final void setListener(RecordListener l) {
        this.listener = l;
    }

    public interface RecordListener {}

    /**
     * Runs on the prepare thread. A failed AudioRecord is released and state is reset to 1 so
     * prepare can retry.
     */
    public static void createRecord(VoiceRecorder voiceRecorder, int bufferSize) {
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            synchronized (voiceRecorder) {
                if (voiceRecorder.released) {
                    record.release();
                    return;
                }
                voiceRecorder.bufferSize = bufferSize;
                voiceRecorder.audioRecord = record;
                voiceRecorder.state = 3;
            }
        } else {
            record.release();
            voiceRecorder.state = 1;
            final VoiceRecorder.RecordListener l = voiceRecorder.listener;
            if (l != null) {
                voiceRecorder.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showError(l);
                    }
                });
            }

        }

    }
}

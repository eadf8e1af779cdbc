/*
 * Runnable posted to the main thread by the recording thread; it passes the finished audio bytes
 * to the owning VoiceInputView's onAudioRecorded and prints any exception instead of throwing it.
 */
package audio;

// 音频数据交付任务 (Runnable)
public final class AudioDeliverTask implements Runnable {
    public final VoiceRecorder.RecordListener listener;
    public final byte[] data;

    public AudioDeliverTask(VoiceRecorder.RecordListener l, byte[] d) {
        this.listener = l;
        this.data = d;
    }

    @Override
    public final void run() {
        try {
            // 将录音数据交给所有者处理
            ((OwnerRecordListener) listener).owner.onAudioRecorded(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runnable posted to the main thread for each recorded chunk; it forwards the computed loudness
 * level to the owner's RecordTouchHandler.updateLevel and prints any exception.
 */
package audio;

// 音量更新任务 (Runnable)
final class LevelUpdateTask implements Runnable {
    final VoiceRecorder.RecordListener listener;
    final double level;

    LevelUpdateTask(VoiceRecorder.RecordListener l, double lvl) {
        this.listener = l;
        this.level = lvl;
    }

    @Override
    public final void run() {
        try {
            VoiceInputView.getTouchHandler(((OwnerRecordListener) listener).owner).updateLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

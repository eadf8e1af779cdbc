/*
 * Connects a TextView, a RecordTouchHandler and an OwnedRecorder for one activity, and leaves
 * encoding, delivery and start/end handling to subclass hooks. The constructor prepares the
 * recorder if microphone permission is already held, then observes the lifecycle. Pause closes the
 * record dialog, which ends any recording, and destroy releases the recorder. Package classes
 * reach its fields through the static accessors.
 */
package audio;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.io.ByteArrayOutputStream;

public class VoiceInputView {

    private final Activity activity;
    private final VoiceRecorder recorder;
    private final RecordTouchHandler touchHandler;



    public VoiceInputView(final AppCompatActivity ac, final TextView textView) {
        super();
        this.activity = ac;
        this.touchHandler = new RecordTouchHandler(ac, textView);
        this.recorder = new OwnedRecorder(this);
        this.recorder.setListener(new OwnerRecordListener(this));
        final boolean isGranted = ContextCompat.checkSelfPermission(this.activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        if (isGranted) {
            this.recorder.prepare();
        }

        this.touchHandler.setCallback(new ViewCallback(this));
        ac.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> onLifecycleEvent(this, event));
    }



    public static void onLifecycleEvent(VoiceInputView inputView, Lifecycle.Event event) {
        if (event.equals(Lifecycle.Event.ON_DESTROY)) {
            inputView.recorder.release();
        } else if (event.equals(Lifecycle.Event.ON_PAUSE)) {
            inputView.touchHandler.dismissDialog();
        }
    }

    static Activity getActivity(VoiceInputView inputView) {
        return inputView.activity;
    }

    static VoiceRecorder getRecorder(VoiceInputView inputView) {
        return inputView.recorder;
    }

    static RecordTouchHandler getTouchHandler(VoiceInputView inputView) {
        return inputView.touchHandler;
    }

    static boolean hasRecordPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    // 以下方法由子类实现
    protected void applyWindow(Window w) {
        throw new NullPointerException();
    }

    /**
     * Runs on the recording thread for each read. The buffer is reused by the next read, so only
     * its first size bytes are valid and they must be consumed before returning. What is written
     * to audioBuffer is what onAudioRecorded later receives.
     */
    protected boolean encodeChunk(ByteArrayOutputStream audioBuffer, byte[] buffer, int size) {
        throw new NullPointerException();
    }

    /**
     * Runs on the main thread, and only for recordings stopped without cancel.
     */
    protected void onAudioRecorded(byte[] data) {
        throw new NullPointerException();
    }

    protected void onRecordingStarted() {
        throw new NullPointerException();
    }

    protected void onRecordingEnded() {
        throw new NullPointerException();
    }
}

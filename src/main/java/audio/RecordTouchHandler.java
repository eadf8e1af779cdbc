/*
 * Drives press-and-hold recording on an anchor view. A press checks the permission and recorder
 * readiness, then opens a borderless dialog whose show listener starts a 10-second timer and the
 * recording, and whose dismiss listener stops it. Releasing, a cancel event, the timer ending or
 * dismissDialog all close the dialog, and dragging up past half the anchor's height marks the
 * gesture cancelled. The shouldSend and cancelled flags, set by touches and the timer, decide at
 * dismissal whether the audio is kept. The owning VoiceInputView is reached through the
 * ViewCallback given to setCallback.
 */
package audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.voice.chatroom.R;

public final class RecordTouchHandler implements View.OnTouchListener {
    private final Activity activity;
    private Dialog dialog;
    private ImageView levelImage;
    private TextView countText;
    private TextView hintText;
    private boolean canRecord;
    private float startY;
    /**
     * Reset on each press to minus half the anchor's measured height.
     */
    private int offsetY = -200;
    /**
     * Must be a ViewCallback, as it is cast to reach the owner; while it is null, presses never
     * record.
     */
    private TouchCallback callback = null;
    private final View anchorView;
    /**
     * Set on each press and cleared by a release that is not cancelled, or by the timer finishing
     * uncancelled. If it is still true at dismissal, the recording stops with cancel and no audio
     * is delivered.
     */
    private boolean shouldSend;
    private boolean cancelled;
    private CountDownTimer countDownTimer = null;
    private long startTime = 0L;

    public final void setCallback(RecordTouchHandler.TouchCallback callback) {
        this.callback = callback;
    }

    public RecordTouchHandler(Activity activity, TextView anchorView) {
        this.activity = activity;
        this.anchorView = (View) anchorView;
        anchorView.setOnTouchListener(this);
    }

    /**
     * Dismissal runs dismissListener, so this also ends any recording; VoiceInputView calls it on
     * pause.
     */
    public final void dismissDialog() {
        Dialog dlg = this.dialog;
        if (dlg != null) {
            dlg.dismiss();
            this.dialog = null;
        }
    }

    public final void updateLevel(double level) {
        if (levelImage != null) {
            // Maps the level to the drawable's 0–10000 range as level × 150 + 4000, capped; for
            // example, level 24 gives 7600, and any level of 40 or more gives 10000.
            int level10 = (int) Math.round(level * (double) 6000 / (double) 40);
            int maxV = 4000;
            level10 += maxV;
            level10 = Math.min(level10, 10000);
            levelImage.getDrawable().setLevel(level10);
        }
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // A press proceeds only when the permission is held and the recorder is ready. Otherwise
        // it starts preparation or asks for the permission (request code 77) and refuses this
        // press, so the user must press again.
        if (action == MotionEvent.ACTION_DOWN) {
            TouchCallback cb = this.callback;
            boolean ready;
            if (cb != null) {
                VoiceInputView owner = ((ViewCallback) cb).owner;
                if (VoiceInputView.hasRecordPermission(VoiceInputView.getActivity(owner))) {
                    if (VoiceInputView.getRecorder(owner).isReady()) {
                        ready = true;
                    } else {
                        VoiceInputView.getRecorder(owner).prepare();
                        ready = false;
                    }
                } else {
                    ActivityCompat.requestPermissions(VoiceInputView.getActivity(owner), new String[]{"android.permission.RECORD_AUDIO"}, 77);
                    ready = false;
                }
            } else {
                ready = false;
            }
            canRecord = ready;
        }
        if (!canRecord) {
            return false;
        }
        // Later events are ignored once the dialog is gone, for example after the timer has closed
        // it.
        if (action != MotionEvent.ACTION_DOWN) {
            Dialog dlg = this.dialog;
            if (dlg == null || !dlg.isShowing()) {
                return false;
            }
        }

        float y = event.getY();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action == MotionEvent.ACTION_CANCEL) {
                        Dialog dlg = this.dialog;
                        if (dlg != null) {
                            dlg.dismiss();
                            this.dialog = null;
                        }
                    }
                } else {
                    // Moving up makes y - startY negative. With a 200-px anchor, offsetY is -100,
                    // so moving 150 px up gives -150 and the hint turns to release-to-cancel.
                    this.cancelled = y - this.startY < (float) this.offsetY;
                    if (cancelled) {
                        this.hintText.setText(R.string.release_to_cancel);
                    } else {
                        this.hintText.setText(R.string.finger_up_to_cancel_send);
                    }
                }
            } else {
                this.cancelled = y - this.startY < (float) this.offsetY;
                // Clearing shouldSend here is what lets the dismiss listener keep the audio.
                if (!this.cancelled) {
                    this.shouldSend = false;
                }
                Dialog dlg = this.dialog;
                if (dlg != null) {
                    dlg.dismiss();
                    this.dialog = null;
                }
            }
        } else {
            this.shouldSend = true;
            this.cancelled = false;
            this.startY = event.getY();
            this.offsetY = -(anchorView.getMeasuredHeight() / 2);
            this.dialog = new Dialog(activity);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_record_audio, null);
            levelImage = dialogView.findViewById(android.R.id.icon);
            countText = dialogView.findViewById(android.R.id.text1);
            hintText = dialogView.findViewById(android.R.id.text2);
            dialog.setContentView(dialogView, new LinearLayout.LayoutParams(-2, -2));
            dialog.setOnDismissListener(dismissListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnShowListener(showListener);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.0F);
            TouchCallback cb = this.callback;
            if (cb != null) {
                ((ViewCallback) cb).owner.applyWindow(window);
            }
            // Recording starts from showListener once the dialog is shown, not here.
            dialog.show();
        }

        return true;
    }

    /**
     * If shouldSend is still true, the audio is discarded. Otherwise a recording under one second
     * since showing is discarded with a too-short toast, and a longer one is stopped with cancel
     * false so the recorder delivers it. Each path ends with onRecordingEnded.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface it) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (shouldSend) {
                TouchCallback cb = callback;
                if (cb != null) {
                    VoiceInputView owner = ((ViewCallback) cb).owner;
                    VoiceInputView.getRecorder(owner).stopRecording(true);
                    owner.onRecordingEnded();
                }
            } else if (SystemClock.elapsedRealtime() - startTime < 1000) {
                Toast.makeText(activity, R.string.time_too_short, 0).show();
                TouchCallback cb = callback;
                if (cb != null) {
                    VoiceInputView owner = ((ViewCallback) cb).owner;
                    VoiceInputView.getRecorder(owner).stopRecording(true);
                    owner.onRecordingEnded();
                }
            } else {
                TouchCallback cb = callback;
                if (cb != null) {
                    VoiceInputView owner = ((ViewCallback) cb).owner;
                    VoiceInputView.getRecorder(owner).stopRecording(false);
                    owner.onRecordingEnded();
                }
            }
        }
    };
    private final DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public final void onShow(DialogInterface d) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // Caps a recording at ten seconds and updates the counter every 100 ms.
            countDownTimer = new CountDownTimer(10000, 100) {

                @Override
                public final void onFinish() {
                    // At the cap the audio is kept unless the finger is past the cancel threshold.
                    if (!cancelled) {
                        shouldSend = false;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }

                @Override
                public final void onTick(long remain) {
                    // Shows elapsed seconds, rounded: remain 7400 gives 2.6, shown as 3.
                    long sec = Math.round((float) (10000 - remain) / 1000.0F);
                    countText.setText("" + sec);
                }
            };

            countDownTimer.start();
            startTime = SystemClock.elapsedRealtime();
            TouchCallback cb = callback;
            if (cb != null) {
                VoiceInputView owner = ((ViewCallback) cb).owner;
                owner.onRecordingStarted();
                // A refused start closes the dialog at once, through the dismiss listener.
                if (!VoiceInputView.getRecorder(owner).startRecording()) {
                    VoiceInputView.getTouchHandler(owner).dismissDialog();
                }
            }
        }
    };

    public interface TouchCallback {
    }

}

/*
 * Bottom-docked panel that controls music mixing for a voice room. It shows the track name and
 * length, polls the mixer's playback position on a Handler into a seek bar, and lets the user
 * seek, pause or resume, stop, pick music and open a volume sub-dialog. Three fields are shared by
 * the listeners and the static helpers. paused is set by updatePlayIcon from the mixer state,
 * tracking is true while the user drags the seek bar, and updateInterval is derived from the track
 * length in bindMusicInfo. Polling is started by bindMusicInfo and by ON_START, and stopped by
 * pause, ON_STOP or detaching. The nested VolumeDialog maps a 0–100 seek bar onto the mixer's
 * publish volume.
 */
package app.chatroom.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.voice.chatroom.R;

import animation.AppUtils;
import animation.CommonUtils;
import com.dorraro.voice.ChatRoomManager;
import com.dorraro.voice.RoomRtcManager;

public class AudioMixingDialog extends DialogFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Mirrors the mixer state: true after state 711 and false after 710. It stops position polling
     * and picks resume or pause in togglePlayback.
     */
    private boolean paused = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so polling does not move the
     * thumb while the user drags it.
     */
    private boolean tracking = false;
    /**
     * Poll period in milliseconds. The 200 applies only until bindMusicInfo recomputes it from the
     * track duration.
     */
    private int updateInterval = 200;

    /**
     * Formats as zero-padded mm:ss, so 125000 ms gives minutes 2 and seconds 5, which becomes
     * "02:05". Zero or negative input yields an empty string, and 100 minutes or more prints three
     * minute digits.
     */
    private static String formatMillis(int milliseconds) {
        if (milliseconds <= 0) {
            return "";
        }
        int seconds = milliseconds % 60000 / 1000;
        int minutes = milliseconds / 60000;
        StringBuilder builder = new StringBuilder();
        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes);
        builder.append(":");
        if (seconds < 10) {
            builder.append(0);
        }
        builder.append(seconds);
        return builder.toString();
    }

    /**
     * On ON_START polling resumes after one interval, unless playback is paused. On ON_STOP every
     * pending callback on the handler is dropped, because the null token matches all messages.
     */
    public static void onLifecycleEvent(AudioMixingDialog dialog, Handler handler, Runnable runnable, Lifecycle.Event event) {
        if (event.equals(Lifecycle.Event.ON_START)) {
            if (!dialog.paused) {
                handler.postDelayed(runnable, dialog.updateInterval);
            }
        } else if (event.equals(Lifecycle.Event.ON_STOP)) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_audio_mixing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // transparent background, docked at the bottom
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FragmentActivity activity = getActivity();
        // Panel width is the screen width minus 20dp, so the panel leaves a margin on the sides.
        int width = getDialogWidth(activity);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        ImageView iconView = view.findViewById(R.id.iv_action);
        Handler handler = new Handler();
        ChatRoomManager manager = ChatRoomManager.getInstance(getActivity(), false);
        // The icon view and handler given here are the arguments updatePlayIcon works on.
        manager.getMicController().getMixer().stateLiveData.observe(getViewLifecycleOwner(), new ChangeObserver(this, iconView, handler, 0));
        TextView nameView = view.findViewById(R.id.tv_name);
        TextView totalView = view.findViewById(R.id.tv_progress_total);
        SeekBar seekBar = view.findViewById(R.id.progress_seek);
        TextView progressView = view.findViewById(R.id.tv_progress);
        // Polling loop. Each run reads the mixer position and reposts itself, so at most one run
        // is pending on this handler at a time.
        final Runnable codeRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the fragment is detached the loop ends here without reposting.
                if (isDetached()) {
                    return;
                }
                if (!tracking && !paused) {
                    int p = manager.getMicController().getMixer().getCurrentPosition();
                    // Positions below zero or past the seek bar's max are skipped. Until
                    // bindMusicInfo sets max from the duration, only positions no larger than the
                    // default max are shown.
                    if (p >= 0 && seekBar.getMax() >= p) {
                        progressView.setText(formatMillis(p));
                        seekBar.setProgress(p);
                    }
                }
                // Clears any other queued run before reposting, so a post from bindMusicInfo or
                // ON_START cannot start a second parallel loop.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this, updateInterval);
            }
        };
        // Gets the same views, manager, handler and runnable that bindMusicInfo takes, minus the
        // track info.
        manager.getMicController().getMixer().titleLiveData.observe(getViewLifecycleOwner(),
                new ObserverAdapter(this, nameView, totalView, seekBar, manager, progressView, handler, codeRunnable));
        // calls onLifecycleEvent: restarts the progress updates on start, stops them on stop
        getViewLifecycleOwner().getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) ->
                onLifecycleEvent(this, handler, codeRunnable, event));
        iconView.setOnClickListener(new ViewClickListener(6, this, manager));
        // Dragging updates only the time label. The mixer is seeked once, when the finger lifts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Programmatic updates from the polling loop already set the label, so only
                    // user drags write it here.
                    progressView.setText(formatMillis(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released position before tracking is cleared, so the next poll that
                // runs reads the position after the seek.
                RoomRtcManager.AudioMixer.seekTo(manager.getMicController().getMixer(), seekBar.getProgress());
                tracking = false;
            }
        });
        // Only asks the mic controller to stop mixing. This handler does not dismiss the panel.
        view.findViewById(R.id.close).setOnClickListener(v -> {
            manager.getMicController().stopMixing();
        });
        view.findViewById(R.id.volume).setOnClickListener(new ActionClickListener3(this, 1));
        view.findViewById(R.id.iv_select_music).setOnClickListener(new ClickDispatcher(7, this, manager));
    }

    /**
     * trackInfo is [name, duration in ms]; the panel shows it and restarts progress polling.
     */
    public static void bindMusicInfo(AudioMixingDialog dialog, TextView titleView, TextView subtitleView, SeekBar seekView,
            ChatRoomManager manager, TextView durationView, Handler handler, Runnable progressRunnable, String[] trackInfo) {
        // trackInfo[1] is parsed first, so a non-numeric duration throws before the name is
        // checked.
        int duration = Integer.parseInt(trackInfo[1]);
        String name = trackInfo[0];
        if (name != null && duration >= 0) {
            titleView.setText(name);
            subtitleView.setText(formatMillis(duration));
            seekView.setMax(duration);
            // While paused, the current position is shown once and polling is cancelled, so the
            // bar stays frozen.
            if (dialog.paused) {
                int p = manager.getMicController().getMixer().getCurrentPosition();
                durationView.setText(formatMillis(p));
                seekView.setProgress(p);
                handler.removeCallbacksAndMessages(null);
            } else {
                // Poll period is duration/1000 clamped to 50–500 ms. A 180000 ms track polls every
                // 180 ms, a 30000 ms track gives 30, which is raised to 50. A zero duration keeps
                // 500.
                int updateInterval = 500;
                if (duration > 0) {
                    updateInterval = duration / 1000;
                    if (updateInterval < 50) {
                        updateInterval = 50;
                    } else if (updateInterval > 500) {
                        updateInterval = 500;
                    }
                }
                dialog.updateInterval = updateInterval;
                handler.removeCallbacksAndMessages(null);
                // Restarts the loop immediately, not after a delay, so the new duration and
                // position show at once.
                handler.post(progressRunnable);
            }
        } else {
            // A null name or a negative duration closes the panel.
            dialog.dismiss();
        }
    }

    /**
     * State 710 shows the pause icon and clears paused. 711 shows the play icon, sets paused and
     * cancels polling. Any other state closes the panel.
     */
    public static void updatePlayIcon(AudioMixingDialog dialog, ImageView iconView, Handler handler, int[] status) {
        int mixingState = status[0];
        if (mixingState == 710) {
            iconView.setImageResource(R.drawable.ch_show_music_pause_small);
            dialog.paused = false;
        } else if (mixingState == 711) {
            iconView.setImageResource(R.drawable.ch_show_music_play_small);
            dialog.paused = true;
            // Cancelling here stops the loop at once. codeRunnable would otherwise keep reposting
            // even though it skips updates while paused.
            handler.removeCallbacksAndMessages(null);
        } else {
            dialog.dismiss();
        }
    }

    public static void togglePlayback(AudioMixingDialog dialog, ChatRoomManager manager) {
        // Mixing is only controlled while the mic controller's channel is joined.
        if (!manager.getMicController().channelJoined) {
            // cannot play if the user is not on the mic
            AppUtils.showShortToastResOnUiThread(R.string.error_need_take_mic, dialog.getActivity());
            return;
        }
        // paused is not changed here. It flips only when the mixer reports a new state through
        // updatePlayIcon.
        if (dialog.paused) {
            RoomRtcManager.AudioMixer.onResumeRequested(manager.getMicController().getMixer());
        } else {
            RoomRtcManager.AudioMixer.pauseMixing(manager.getMicController().getMixer());
        }
    }

    /**
     * Shared by both panels, so the main and volume dialogs have the same width.
     */
    private static int getDialogWidth(FragmentActivity activity) {
        return AppUtils.getScreenWidth(activity) - CommonUtils.dpToPx(20, activity);
    }

    public static class VolumeDialog extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_edit_audio_mixing_volume, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // transparent background, docked at the bottom
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = getDialogWidth(getActivity());
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            SeekBar seekBar = view.findViewById(R.id.progress_seek);
            // Volume is a 0–100 scale read from and written to the mixer's publish volume.
            seekBar.setMax(100);
            ChatRoomManager manager = ChatRoomManager.getInstance(getActivity(), false);
            seekBar.setProgress(manager.getMicController().getMixer().getPublishVolume());
            seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(manager));
        }

        final static class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
            private final ChatRoomManager manager;

            VolumeSeekListener(ChatRoomManager manager) {
                this.manager = manager;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Volume is applied continuously while the user drags. The initial setProgress
                // call is not from the user, so it does not write back.
                if (fromUser) {
                    RoomRtcManager.AudioMixer.setVolume(manager.getMicController().getMixer(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        }
    }
}

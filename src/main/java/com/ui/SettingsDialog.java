/*
 * Settings dialog whose checkboxes write straight through. Sound updates SoundManager.soundEnabled
 * and the "sound" preference, music goes to SoundManager.setMusicEnabled, and chat goes to the
 * "chat" preference in the "dmo" file. The quit, chat and rules controls appear only when
 * showAdvanced is set. A click other than close or rules, such as quit, is passed to the extra
 * listener. Between onStart and onStop the dialog listens on the default EventBus and, when
 * advanced, closes itself on a type 1 MessageEvent.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import app.domino.lobby.BetPrefs;

import app.domino.lobby.DialogClick;

import app.voice.chatroom.R;

import callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings dialog for chat, sound and music options.
 */
public final class SettingsDialog extends Dialog implements View.OnClickListener {

    // when true, the quit button, the chat option and the rules button are shown
    private final boolean showAdvanced;
    private final ResultCallback callback;
    /**
     * Receives the clicks that onClick does not handle itself, such as quit; while it is null
     * those clicks do nothing.
     */
    private View.OnClickListener extraClickListener;
    private Activity activity;

    public SettingsDialog(FragmentActivity activity, boolean showAdvanced, ResultCallback callback) {
        super(activity, R.style.game_dialog);
        this.activity = activity;
        this.showAdvanced = showAdvanced;
        this.callback = callback;
    }

    /**
     * Passes showAdvanced along with the dialog's activity, so SoundManager sees which kind of
     * dialog changed the setting.
     */
    public static void setMusicEnabled(SettingsDialog dialog, boolean isChecked) {
        SoundManager.setMusicEnabled(dialog.activity, isChecked, dialog.showAdvanced);
    }

    /**
     * onCreate reads this value back with a default of true, so an unset option shows as checked.
     */
    public static void setChatEnabled(SettingsDialog dialog, boolean isChecked) {

        dialog.activity.getApplicationContext().getSharedPreferences("dmo", 0).edit().putBoolean("chat", isChecked).apply();
    }

    public static void setSoundEnabled(SettingsDialog dialog, boolean enabled) {
        final SharedPreferences prefs = dialog.activity.getApplicationContext().getSharedPreferences("dmo", 0);
        // The static flag changes at once, while apply writes the preference asynchronously.
        SoundManager.soundEnabled = enabled;
        prefs.edit().putBoolean("sound", enabled).apply();
    }

    @Override
    public void onClick(final View v) {
        final Activity activity = this.activity;
        final int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.bt_rules) {
            final int xTablePos = BetPrefs.getXmo(activity);
            // Passes true unless xmo is 1 or 3, the same split MatchWaitingDialog uses for its
            // tips.
            GameUtils.showRulesDialog(activity, (xTablePos != 1 && xTablePos != 3));
        } else if (extraClickListener != null) {
            extraClickListener.onClick(v);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_settings);
        final CheckBox chatCheckBox;
        if (showAdvanced) {

            final View quit = findViewById(R.id.bt_quit);
            quit.setVisibility(View.VISIBLE);
            quit.setOnClickListener(this);

            chatCheckBox = findViewById(R.id.cb_chat);
            chatCheckBox.setVisibility(View.VISIBLE);
            final Context applicationContext = getContext().getApplicationContext();

            final SharedPreferences prefs = applicationContext.getSharedPreferences("dmo", 0);
            // The stored state is set before the listener is attached, so the initial check does
            // not trigger a write.
            chatCheckBox.setChecked(prefs.getBoolean("chat", true));

            chatCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));

            final View bt_rules = findViewById(R.id.bt_rules);
            bt_rules.setVisibility(View.VISIBLE);
            bt_rules.setOnClickListener(this);
        }

        final CheckBox soundCheckBox = findViewById(R.id.cb_sound);
        soundCheckBox.setChecked(SoundManager.soundEnabled);
        soundCheckBox.setOnCheckedChangeListener(new SoundCheckedListener(this));

        final CheckBox musicCheckBox = findViewById(R.id.cb_music);
        // Same order as for chat: the initial states come from SoundManager fields before the
        // listeners are attached.
        musicCheckBox.setChecked(SoundManager.musicEnabled);
        musicCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));


        findViewById(R.id.iv_close).setOnClickListener(this);
        final CheckBox allowAddCheckBox = findViewById(R.id.cb_allow_add);
        // The allow-add option is hidden in every mode of this dialog.
        allowAddCheckBox.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.type) {
            case 1:
                // Non-advanced dialogs ignore type 1 events, and events of any other type are
                // ignored by all dialogs.
                if (!showAdvanced) {
                    return;
                }
                // An exception from dismiss is only printed and does not reach the EventBus.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop pairs each register with one
        // unregister and keeps the subscription only while the dialog is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Accepts a DialogClick, which must therefore be a View.OnClickListener to be stored in this
     * field.
     */
    public final void setExtraClickListener(DialogClick extraClickListener) {
        this.extraClickListener = extraClickListener;
    }
}

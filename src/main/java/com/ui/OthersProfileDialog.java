/*
 * Shows another player's profile in a dialog: avatar, name, two win-rate panels, level, flag, and
 * a country name with a gender icon, plus a mute toggle and a close button. onCreate fills the
 * views. The country name comes from a cached JSON file for the device language or, if that file
 * is absent, from LanguageDownloader on Config.executor. That path's FlagCallback posts
 * DialogUpdateTask to redo the label on the UI thread. Between onStart and onStop the dialog is
 * registered on EventBus and closes itself on message type 1.
 */
package com.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.voice.chatroom.R;

import animation.CommonUtils;

import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.velbetro.sayhi.AvatarUrls;
import com.velbetro.sayhi.Config;

import chat.messages.LanguageDownloader;

import app.domino.lobby.BetPrefs;
import app.domino.lobby.PlayerStats;

import app.game.state.PlayerProfile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OthersProfileDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for Glide requests, strings and assets, and by FlagCallback to reach the UI thread.
     */
    private final Activity activity;
    protected PlayerProfile profile;
    private ResultCallback rankCallback;
    /**
     * When true, a mute click only shows a toast, and onCreate labels the player as marked.
     */
    private final boolean libraryMissing;
    /**
     * Maps keys from the language JSON to display names. The same map is handed to
     * LanguageDownloader, and updateGender reads it by country code.
     */
    private final HashMap<String, String> countryNames = new HashMap<String, String>();

    public OthersProfileDialog(Activity activity, PlayerProfile profile1, ResultCallback rankCallback, boolean libraryMissing) {
        super(activity, R.style.game_dialog);
        this.activity = activity;
        profile = profile1;
        this.rankCallback = rankCallback;
        this.libraryMissing = libraryMissing;
    }

    @SuppressLint("NewApi")
    private void updateGender(int gender, String countryCode) {
        TextView countryGender = findViewById(R.id.tv_country_gender);
        if (countryNames.containsKey(countryCode)) {
            countryGender.setText(countryNames.get(countryCode));
        }
        if (gender == 1) {
            countryGender.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.profile_gender_female, 0);
        } else {
            countryGender.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.profile_gender_male, 0);
        }
    }

    /**
     * Builds a multi-line block: label, blank line, win-rate heading, percentage, blank line, wins
     * heading, then wins/total. Example: 2 wins of 3 gives 66.67, rounded to 67%. A total of 0
     * shows 0% instead of dividing by zero.
     */
    private void setWinRateText(TextView textView, String text, int total, int wins) {
        int rate;
        if (total == 0) {
            rate = 0;
        } else {
            rate = Math.round(wins * 100f / total);
        }
        StringBuilder sb = new StringBuilder(text).append("\n\n").append(activity.getString(R.string.win_rate));
        sb.append("\n").append(rate + "%");
        sb.append("\n\n").append(activity.getString(R.string.wins));
        sb.append("\n").append(wins + "/" + total);
        final Typeface type = Typeface.createFromAsset(activity.getAssets(), "game.ttf");
        textView.setTypeface(type);
        textView.setText(sb.toString());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bt_mute) {
            getContext();
            if (!libraryMissing) {
                String userHandle1 = profile.getHandle();
                String userHandle2 = profile.getHandle();
                boolean flag;
                if (libraryMissing) {
                    getContext();
                    flag = true;
                } else {
                    flag = GameUtils.isPlayerMarked(userHandle2);
                }
                GameUtils.markPlayer(userHandle1, !flag);
                TextView muteButton = (TextView) view;
                userHandle1 = profile.getHandle();
                if (libraryMissing) {
                    getContext();
                    flag = true;
                } else {
                    flag = GameUtils.isPlayerMarked(userHandle1);
                }
                muteButton.setText(flag ? R.string.unmute : R.string.mute);
                dismiss();
                if (rankCallback != null) {
                    rankCallback.onResult(0, profile.getHandle());
                }
            } else {
                // With the library missing, only the toast appears and nothing is marked.
                Toast.makeText(activity, R.string.download_library_needed, Toast.LENGTH_LONG).show();
                PlayerStats user = BetPrefs.user;
            }
        } else if (viewId == R.id.closeiv) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_domino_others_profile);
        setCanceledOnTouchOutside(true);
        final TextView muteButton = (TextView) findViewById(R.id.bt_mute);
        muteButton.setOnClickListener(this);
        // The mute label is set here only when a rankCallback exists; otherwise the button keeps
        // its layout text.
        if (rankCallback != null) {
            String userHandle = profile.getHandle();
            boolean flag;
            if (libraryMissing) {
                getContext();
                flag = true;
            } else {
                flag = GameUtils.isPlayerMarked(userHandle);
            }
            muteButton.setText(flag ? R.string.unmute : R.string.mute);
        }
        findViewById(R.id.closeiv).setOnClickListener(this);

        final ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);

        RequestBuilder builder;
        // With no image URL, a default avatar URL is built from cdnIconHost, "avatar", the gems
        // value and one digit.
        if (TextUtils.isEmpty(profile.getImageUrl())) {
            RequestManager requestManager = Glide.with(activity);
            String hd = profile.getHandle();
            int gn = profile.gems;
            int avatarType = AvatarUrls.avatarType;
            String avatarUrl;
            // Default avatars are picked by the last digit of the numeric handle.
            try {
                // Example: handle "12345" with gems 1 gives "avatar15". A handle that is not a
                // number, or is too large for a long, falls back to digit 0, giving "avatar10". A
                // negative handle such as "-7" gives -7, since % keeps the sign.
                long lastDigit = Long.parseLong(hd) % 10L;
                avatarUrl = Config.cdnIconHost + "avatar" + gn + lastDigit;
            } catch (Exception ex) {
                avatarUrl = Config.cdnIconHost + "avatar" + gn + "0";
            }
            builder = requestManager.load(avatarUrl);
        } else {
            // A stored image URL is passed through AvatarUrls.toUrl before loading.
            builder = Glide.with(activity).load(AvatarUrls.toUrl(profile.getImageUrl()));
        }
        ((RequestBuilder) builder.circleCrop()).into(iv_avatar);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        Typeface type = Typeface.createFromAsset(activity.getAssets(), "game.ttf");
        tv_name.setTypeface(type);
        tv_name.setText(profile.getName());
        TextView tv_win_rate1 = (TextView) findViewById(R.id.tv_win_rate1);
        TextView tv_win_rate2 = (TextView) findViewById(R.id.tv_win_rate2);
        // Drew-game figures (total1, wins1) go to tv_win_rate2, and all-five figures (total2,
        // wins2) go to tv_win_rate1.
        setWinRateText(tv_win_rate2, activity.getString(R.string.domino_drew_game), profile.total1, profile.wins1);
        setWinRateText(tv_win_rate1, activity.getString(R.string.domino_all_five), profile.total2, profile.wins2);
        final TextView tv_level = (TextView) findViewById(R.id.tv_level);
        tv_level.setText("" + profile.getLevel());

        String countryCode = profile.getCountry();
        // A null, empty or "UN" country code skips the flag, the country name and the gender icon
        // alike.
        if (countryCode != null && countryCode.length() > 0) {
            if (!countryCode.equals("UN")) {
                // Lowercasing with Locale.ENGLISH keeps the flag path independent of the device
                // locale's case rules.
                String countryNameUrl = Config.cdnHostN + "flag/" + countryCode.toLowerCase(Locale.ENGLISH);
                Glide.with(activity).load(countryNameUrl).into((ImageView) findViewById(R.id.iv_flag));
                FlagCallback callback = new FlagCallback(this, countryCode);
                HashMap<String, String> countries = countryNames;
                try {
                    // The file name is the first two letters of the device language. A shorter
                    // language code throws here, and after the catch, updateGender still runs.
                    String lang = Locale.getDefault().getLanguage().substring(0, 2);
                    File languageFile = new File(Config.cacheDir, lang);
                    if (languageFile.exists()) {
                        // Each JSON key is stored with its value cast to String. A value that
                        // fails the cast stops the copy part way, and entries already copied stay
                        // in the map.
                        String fileContent = new String(CommonUtils.readFileBytes(languageFile), StandardCharsets.UTF_8);
                        JSONObject languageData = new JSONObject(fileContent);
                        Iterator<String> keys = languageData.keys();
                        while (keys.hasNext()) {
                            String langCode = keys.next();
                            countries.put(langCode, (String) languageData.get(langCode));
                        }
                    } else {
                        // Without a cached file, the map and FlagCallback go to LanguageDownloader
                        // on Config.executor. The label is refreshed only when the callback
                        // reports code 0.
                        Config.executor.execute(new LanguageDownloader(lang, countries, callback));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs at once with whatever the map holds, so the gender icon appears even before
                // any names arrive.
                updateGender(profile.gems, countryCode);
            }
        }
    }

    /**
     * Static accessors let FlagCallback and DialogUpdateTask reach the private activity and
     * updateGender.
     */
    static Activity getActivity(OthersProfileDialog dialog) {
        return dialog.activity;
    }

    static void applyGender(OthersProfileDialog dialog, String countryCode, int gender) {
        dialog.updateGender(gender, countryCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.type) {
            case 1:
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps each register paired and limits
        // events to the time the dialog is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // On result code 0, re-applies the country and gender label on the UI thread.
    static final class FlagCallback implements ResultCallback {

        final OthersProfileDialog outer;
        final String countryCode;

        FlagCallback(OthersProfileDialog outer, String countryCode) {
            this.outer = outer;
            this.countryCode = countryCode;
        }

        @Override
        public final void onResult(int code, Object data) {
            // Result codes other than 0 do nothing.
            if (code == 0) {
                Activity activity = OthersProfileDialog.getActivity(outer);
                String flagCode = countryCode;
                // runOnUiThread runs the update at once if already on the UI thread; otherwise it
                // posts the update there.
                activity.runOnUiThread(new DialogUpdateTask(this, flagCode));
            }
        }
    }
}

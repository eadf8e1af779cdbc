package app.sayhi.anim;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import animation.AppUtils;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.Config;

import core.BuddyItemViews;

/**
 * Finds and fills the views of a buddy row (layout sub_select_child), and shows the session's
 * error broadcasts ("chrl.aem") on a screen.
 */
public final class ImageCacheHolder {
    private ImageCacheHolder() {
    }

    public static BuddyItemViews createHolder(ViewGroup row) {
        BuddyItemViews views = new BuddyItemViews();
        views.avatarView = row.findViewById(android.R.id.icon);
        views.nameView = row.findViewById(android.R.id.text1);
        views.statusView = row.findViewById(android.R.id.text2);
        views.actionView = row.findViewById(android.R.id.button1);
        return views;
    }

    /**
     * kind 1 is a friend row, whose status line tells when the buddy was last seen; other kinds
     * show the buddy's status text. The action button shows only in mode 1 (edit mode).
     */
    public static void bind(Activity activity, Buddy buddy, BuddyItemViews views, int kind, int mode) {
        views.nameView.setText(buddy.getAlias(activity));
        if (kind == 1 && buddy.getLastSeen() > 0) {
            views.statusView.setText(DateUtils.getRelativeTimeSpanString(buddy.getLastSeen(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        } else {
            views.statusView.setText(buddy.getStatusText(activity));
        }
        String imageUrl = buddy.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(activity).load(R.mipmap.avatar_unknown_default_small).circleCrop()
                    .into(views.avatarView);
        } else {
            Glide.with(activity).load(Config.cdnCrHost + imageUrl).circleCrop()
                    .placeholder(R.mipmap.avatar_unknown_default_small).into(views.avatarView);
        }
        views.actionView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * An error broadcast carries its code in "chrl.dt" and an optional text in "chrl.dt2". The
     * text is shown when present; otherwise a code other than -1 shows the generic try-later
     * message.
     */
    public static void handleBroadcast(Activity activity, Intent intent) {
        final String detail = intent.getStringExtra("chrl.dt2");
        if (!TextUtils.isEmpty(detail)) {
            AppUtils.showLongToastIfNotEmpty(activity, detail);
        } else if (intent.getIntExtra("chrl.dt", -1) != -1) {
            AppUtils.showLongToastResOnUiThread(R.string.error_try_later, activity);
        }
    }
}

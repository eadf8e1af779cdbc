package prompt;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.listeners.GiftConfig;
import app.ui.listeners.GiftItem;
import app.voice.chatroom.R;

import callback.ResultCallback;

import com.bumptech.glide.Glide;

/**
 * Shows the picture of a gift sent in a one-to-one chat, found by its gift key.
 */
public final class GiftBinder {
    private GiftBinder() {
    }

    /**
     * The picture comes from the gift CDN. Before its address is known (no gift list opened yet)
     * the placeholder shows. Glide fills the view itself when the picture arrives, so the list's
     * onReady callback is not needed for a redraw and is left uncalled; calling it from here would
     * rebind the row and start the load again.
     */
    public static void bind(Activity activity, TextView textView, ImageView giftView, String giftKey, ResultCallback onReady) {
        if (giftView == null) {
            return;
        }
        if (TextUtils.isEmpty(giftKey) || TextUtils.isEmpty(GiftConfig.baseUrl)) {
            giftView.setImageResource(R.drawable.chat_gift_placeholder);
            return;
        }
        Glide.with(activity).load(GiftItem.getImageUrl(giftKey))
                .placeholder(R.drawable.chat_gift_placeholder)
                .into(giftView);
    }
}

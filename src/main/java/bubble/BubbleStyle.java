package bubble;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.voice.chatroom.R;

import com.velbetro.sayhi.ChatHelper;

/**
 * Gives a text bubble of the chat list the look of its side: my messages and received ones have
 * their own bubble shape and text colour.
 */
public final class BubbleStyle {
    private BubbleStyle() {
    }

    public static void apply(Context context, ChatHelper.ViewHolder holder, boolean mine) {
        if (holder.subtitleView == null) {
            return;
        }
        holder.subtitleView.setBackgroundResource(mine ? R.drawable.chat_bubble_me : R.drawable.chat_bubble_others);
        holder.subtitleView.setTextColor(ContextCompat.getColor(context, mine ? R.color.chat_text_me : R.color.chat_text_others));
    }
}

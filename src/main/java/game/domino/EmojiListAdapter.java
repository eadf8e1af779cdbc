/*
 * RecyclerView adapter for a game chat popup that lists the caller's text quick-messages first and
 * the emoji names from a resource array after them, so one position range covers both.
 * getItemViewType splits positions at textItems.length, onCreateViewHolder builds a TextView (type
 * 0) or an ImageView (type 1) to match, and onBindViewHolder fills it from the same offset. Each
 * holder gets a click listener that holds the adapter and the holder. sendEmoji resolves the
 * tapped position at click time, closes the popup and broadcasts a message to the game room. It
 * relies on the host being a ForwardingCallback whose ownerref is the popup window and whose
 * record is the GameRoomManager.
 */
package game.domino;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import animation.CommonUtils;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import app.domino.lobby.GameRoomManager;

import dialog.SmileyManager;

final class EmojiListAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final SmileyManager imageLoader;
    /**
     * Typed as the marker interface but always given a ForwardingCallback by the constructor,
     * which sendEmoji casts back to reach the popup and the room.
     */
    private final PopupHost host;
    private final String[] textItems;
    private final String[] emojiNames;
    /**
     * Pixel sizes are converted from dp once in the constructor, so every created view reuses them
     * instead of converting again.
     */
    private final int textItemHeight;
    private final int textMargin;
    private final int emojiHeight;
    private final int emojiMargin;

    public static void sendEmoji(EmojiListAdapter adapter, RecyclerView.ViewHolder holder) {
        // getAdapterPosition returns a negative value when the holder is no longer bound, so such
        // taps send nothing.
        final int index = holder.getAdapterPosition();
        if (index >= 0) {
            // A text item sends "$" plus its index, not its text: with three text items, tapping
            // position 1 broadcasts "$1".
            if (index < adapter.textItems.length) {
                final String message = "$" + index;
                final ForwardingCallback callback = (ForwardingCallback) adapter.host;
                final PopupWindow popup = (RelativePopupWindow) callback.ownerref;
                final GameRoomManager room = (GameRoomManager) callback.record;
                popup.dismiss();
                room.broadcastGameMessage(1, message);
            } else {
                final CharSequence text;
                if (index < 0) {
                    text = "";
                } else if (index < adapter.textItems.length) {
                    text = adapter.textItems[index];
                } else {
                    // Emoji positions come after the text items, so the name index is shifted:
                    // with 3 text items, position 5 reads emojiNames[2].
                    text = adapter.imageLoader.toSpannable(
                            adapter.emojiNames[index - adapter.textItems.length]
                    );
                }
                // The spannable from SmileyManager is sent as its plain string form.
                final String message = text.toString();
                final ForwardingCallback callback = (ForwardingCallback) adapter.host;
                final PopupWindow popup = (RelativePopupWindow) callback.ownerref;
                final GameRoomManager room = (GameRoomManager) callback.record;
                // The popup is dismissed before the broadcast, in the same order as the text
                // branch.
                popup.dismiss();
                room.broadcastGameMessage(1, message);
            }
        }
    }

    public EmojiListAdapter(FragmentActivity activity,
                            String[] texts,
                            ForwardingCallback host) {
        this.activity = activity;
        this.imageLoader = SmileyManager.getInstance(activity);
        this.host = host;
        this.textItems = texts;
        this.emojiNames = activity.getResources().getStringArray(R.array.game_emoji);
        final int height = 30;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 30 dp becomes 60 px on a screen with density
        // 2.0.
        this.textItemHeight = (int) TypedValue.applyDimension(1, height,
                activity.getResources().getDisplayMetrics());
        final int margin = 10;
        this.textMargin = (int) TypedValue.applyDimension(1, margin,
                activity.getResources().getDisplayMetrics());
        final int emojiHeight = 40;
        this.emojiHeight = (int) TypedValue.applyDimension(1, emojiHeight,
                activity.getResources().getDisplayMetrics());
        // The emoji margin uses the project helper instead of applyDimension, for 5 dp on the top
        // and bottom.
        this.emojiMargin = CommonUtils.dpToPx(5, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= 0) {
            if (position < this.textItems.length) {
                ((TextView) holder.itemView).setText(
                        this.textItems[position]
                );
            } else {
                final ImageView imageView = (ImageView) holder.itemView;
                // The name is offset by the number of text items, matching the order
                // getItemViewType and sendEmoji use.
                final int resId =
                        this.imageLoader.getSmileyResId(emojiNames[position - this.textItems.length]);
                // A resource id of 0 means no drawable was found for the name, so the image is
                // left unchanged.
                if (resId != 0) {
                    imageView.setImageResource(resId);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        // viewType 0 comes from getItemViewType for positions inside the text range.
        if (viewType == 0) {
            final TextView textView = new TextView(this.activity);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.bkg_item_game_msg);
            final RecyclerView.MarginLayoutParams chatMsgLp =
                    new RecyclerView.MarginLayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            this.textItemHeight
                    );
            chatMsgLp.setMargins(
                    this.textMargin,
                    this.textMargin,
                    this.textMargin,
                    this.textMargin
            );
            textView.setLayoutParams(chatMsgLp);
            textView.setTextColor(Color.WHITE);
            holder = new TextViewHolder(textView);
        } else {
            final ImageView gridIcon = new ImageView(this.activity);
            final RecyclerView.MarginLayoutParams iconLp = new RecyclerView.MarginLayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    this.emojiHeight
            );
            iconLp.setMargins(
                    0,
                    this.emojiMargin,
                    0, this.emojiMargin);
            gridIcon.setLayoutParams(iconLp);
            gridIcon.setBackgroundResource(R.drawable.bkg_item_game_emoji);
            gridIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder = new ImageViewHolder(gridIcon);
        }
        // The listener holds the holder rather than a fixed position, so a recycled view sends
        // whatever item it shows when tapped.
        holder.itemView.setOnClickListener(new ActionClickListener(
                1,
                this,
                holder
        ));
        return holder;
    }

    @Override
    public int getItemCount() {
        // The text and emoji lists are shown back to back in one list.
        return this.textItems.length + this.emojiNames.length;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 text items, positions 0 to 2 are type 0 and position 3 onward is type 1.
        if (position >= this.textItems.length) {
            return 1;
        }
        return 0;
    }

    /**
     * Empty marker type for the host field; ForwardingCallback must implement it for the
     * constructor's assignment to compile.
     */
    public interface PopupHost {
    }


}

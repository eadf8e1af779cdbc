/*
 * Binds a conversation's messages, one cursor row each, into chat bubbles and cards, and turns
 * taps on them into actions. Each row is read by column: 0 is the stable id, 1 the content, 2 a
 * status short (above 2 means sent by the local user) and 3 a millisecond timestamp.
 * getItemViewType maps the content's source type and sender to a view type. onCreateViewHolder
 * builds the matching layout and attaches the click listeners, and onBindViewHolder fills it and
 * marks rows as acknowledged or delivered. setCursor swaps the data, may scroll to a new last
 * message and triggers a full refresh, which EmptyStateObserver watches to show or hide the empty
 * view.
 */
package chat.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.dialog.ButtonDialogBuilder;
import app.chatroom.dialog.ItemViewHolder;
import app.domino.lobby.HelperUtils;
import app.net.GifLoader;
import app.provider.ClickDispatcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melrabex.chatroulette.structs.Buddy;
import com.dorraro.voice.BaseChatRoomActivity;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.IconUtils;
import com.velbetro.sayhi.ImageRequestManager;
import com.velbetro.sayhi.OpenRoomTask;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.UserPrefs;

import common.customview.BubbleImageView;

import animation.AppUtils;
import animation.ChatNavigation;
import animation.CommonUtils;
import animation.ShareUtils;

import prompt.GiftBinder;
import prompt.PromptItem;

import chatui.BannerViewHolder;
import callback.ResultCallback;

import bubble.BubbleStyle;

import util.ImageLoadOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;


import java.io.File;
import java.util.HashMap;

/**
 * Shows the messages of one conversation, read from a cursor.
 */
@SuppressWarnings("unused")
public final class ChatMessageAdapter extends RecyclerView.Adapter {

    /**
     * The current rows, or null. It is read by position through moveToPosition, so every read must
     * first move it, and getItemCount sets it to null once it is closed.
     */
    protected Cursor cursor;
    /**
     * Set to the tapped position by onItemClick for rows with status 4 or 5, and by showItemMenu.
     */
    private int selectedPosition;
    /**
     * Passed to GiftBinder.bind. A result with code 0 triggers a full refresh posted to the UI
     * thread, and any exception thrown by that refresh is dropped.
     */
    private ResultCallback refreshListener = (code, result) -> {
        if (code == 0) {
            ChatMessageAdapter.this.activity.runOnUiThread(() -> {
                try {
                    notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            });
        }
    };
    /**
     * Every message action reports through this activity when it implements ResultCallback, and
     * dialogs, toasts and image loads use it as their context.
     */
    protected final Activity activity;
    /**
     * The conversation partner. Its id stands in for empty friend-request content, and setBuddy
     * can change only its image URL.
     */
    private Buddy buddy;
    private final LayoutInflater inflater;
    private int buddyHash;
    /**
     * Width and height, in pixels, given to the square text views of view types 0 and 2.
     */
    protected final int thumbSize;
    /**
     * Used to scroll after new rows arrive, and may be null, in which case scrolling is skipped.
     */
    private final RecyclerView recyclerView;

    /**
     * Each caller passes the activity, the partner and the list the adapter is attached to. The
     * cursor stays null until setCursor is called, so the list starts with zero items.
     */
    public ChatMessageAdapter(FragmentActivity activity, Buddy buddy, RecyclerView recyclerView) {
        this.activity = activity;
        this.buddy = buddy;
        inflater = activity.getLayoutInflater();
        final HashMap<Integer, String> stickerIdToKeyMap = new HashMap<>();
        final Resources resources = activity.getResources();
        // The hash is taken once at construction and is the key for marking messages acknowledged
        // or delivered. setBuddy does not change it.
        this.buddyHash = buddy.hashCode();

        final SharedPreferences sp = activity.getSharedPreferences("rxs", Context.MODE_PRIVATE);
        final String nick = sp.getString("displayName", "");

        // Stable ids come from column 0 through getItemId, so the list can keep item state across
        // the full refreshes this adapter issues.
        setHasStableIds(true);

        // Registered here, so the empty view reacts to every notifyDataSetChanged from the start.
        registerAdapterDataObserver(new EmptyStateObserver());

        // 80dp converted to pixels for this device.
        thumbSize = CommonUtils.dpToPx(80, activity);
        this.recyclerView = recyclerView;
    }

    /**
     * Jumps the adapter's list straight to position p without smooth scrolling.
     */
    public static void scrollRecyclerTo(ChatMessageAdapter adapter, int p) {
        adapter.recyclerView.scrollToPosition(p);
    }

    /**
     * Does the same as scrollRecyclerTo.
     */
    public static void scrollRecyclerToPosition(ChatMessageAdapter adapter, int p) {
        adapter.recyclerView.scrollToPosition(p);
    }

    /**
     * Dismisses the dialog first, then sends the friend request for id. The outcome arrives
     * through a UiResultCallback that holds this adapter.
     */
    public static void dismissAndSendFriendRequest(ChatMessageAdapter adapter, AlertDialog dialog, String id) {
        dialog.dismiss();
        BuddyListManager.getInstance().addFriend(adapter.activity, id, null, false, true, new UiResultCallback(adapter));
    }

    /**
     * Picks one of four bubble layouts from two flags: the side, mine or others, and the kind,
     * photo or text. For example, mine with isPhoto set gives the local user's picture layout.
     */
    private View inflateBubble(final boolean mine, final ViewGroup parent, final boolean isPhoto) {
        if (isPhoto) {
            return inflater.inflate(mine ? R.layout.sub_chat_view_pic_me : R.layout.sub_chat_view_pic_others, parent, false);
        }
        return inflater.inflate(mine ? R.layout.sub_chat_view_me : R.layout.sub_chat_view_others, parent, false);
    }

    /**
     * Decides whether to scroll after a cursor swap, and works only when both cursors exist and
     * the new one has more rows.
     */
    private void scrollToBottomIfNew(Cursor oldC, Cursor newC) {
        if (recyclerView == null) {
            return;
        }
        if (oldC != null && newC != null && oldC.getCount() < newC.getCount()) {
            // Moves to the newest row so its status column can tell who sent it.
            newC.moveToLast();
            final boolean fromMe = newC.getShort(2) > 2;
            // Index of the last row, and so the scroll target.
            final int topPos = newC.getCount() - 1;
            if (fromMe) {
                // Posted to the list instead of run at once, so it runs from the message queue
                // after the current refresh has been handled.
                recyclerView.post(new UiTask(this, topPos, 0));
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager
                    && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == oldC.getCount() - 1) {
                // only follow the new message if the list was already showing the last one
                recyclerView.post(new UiTask(this, topPos, 0));
            }
        }
    }

    /**
     * Shows a dialog asking whether to accept a friend request from updateFrom. Its text uses that
     * buddy's status text from the buddy list.
     */
    protected final void showAddFriendDialog(String updateFrom) {
        final ButtonDialogBuilder builder = new ButtonDialogBuilder(1, activity);
        builder.setIconBackground(R.drawable.start_logo);
        builder.setBanner(R.drawable.alert_dialog_banner_img);

        final Buddy buddy = BuddyListManager.getInstance().getBuddy(activity.getContentResolver(), updateFrom);
        builder.setTitle(R.string.add_contact_title);
        // Not cancelable, so it closes only through the accept or ignore button.
        builder.setCancelable(false);
        builder.setMessage(activity.getString(R.string.someone_add_me_as_friend_ask, buddy.getStatusText(activity)));
        final AlertDialog dialog = builder.show();
        // The accept handler gets this adapter, the dialog and the sender id, and the ignore
        // button only dismisses the dialog.
        builder.setActionButton(R.string.accept, new ClickDispatcher(this, dialog, updateFrom, 5));
        builder.setCancelButton(R.string.ignore, new DialogDismissListener(dialog));
    }

    /**
     * Runs a row's tap action, picked by the source type of its content. Most results are not
     * handled here but reported to the activity through ResultCallback, with a code and payload
     * for each case.
     */
    public final void onItemClick(ItemViewHolder holder) {
        final Activity activity = this.activity;
        final int position = holder.getBindingAdapterPosition();
        // -1 means the holder is no longer bound to a row, so there is nothing to act on.
        if (position == -1) {
            return;
        }
        this.cursor.moveToPosition(position);
        final Cursor cursor = this.cursor;
        String content = cursor.getString(1).toString();
        // Each case below matches a source type that getItemViewType also handles. Any other type
        // is ignored.
        final int sourceType = IconUtils.getSourceType(content);
        switch (sourceType) {
            case 1: {
                cursor.moveToPosition(position);
                final short status = cursor.getShort(2);
                // Status 4 or 5 rows are reported by position under code 4. Other rows send the
                // content cut down to an id under code 2.
                if (status != 4 && status != 5) {
                    if (activity instanceof ResultCallback) {
                        // The text ends at the first "~", or at the end if there is none. For
                        // example, with 14 characters and "~" at index 12, the first cut keeps
                        // indexes 4 to 11 and the second keeps 8 to 11.
                        final int tilde = content.indexOf("~");
                        String s = content.substring(4, tilde >= 0 ? tilde : content.length());
                        try {
                            // Drops four more characters. When fewer than four are left it throws,
                            // the exception is logged, and the first cut is sent as it is.
                            s = s.substring(4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((ResultCallback) activity).onResult(2, s);
                    }
                } else {
                    this.selectedPosition = position;
                    if (this.activity instanceof ResultCallback) {
                        ((ResultCallback) this.activity).onResult(4, position);
                        return;
                    }
                    // Reached only when the activity cannot receive results.
                    AppUtils.showShortToastRes(R.string.error_invalid, activity);
                }
                return;
            }
            case 3:
                if (this.activity instanceof ResultCallback) {
                    try {
                        // Drops the four-character prefix before the content is reported. If the
                        // content is shorter, it is reported whole.
                        content = content.substring(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Moved again before reading the timestamp, so the row is read at the tapped
                    // position.
                    cursor.moveToPosition(position);
                    ((ResultCallback) this.activity).onResult(9, new String[]{
                            content, String.valueOf(cursor.getLong(3))});
                }
                return;
            case 6:
                // Content that ends with this marker is ignored. Otherwise the rest after the
                // prefix is compared with a fixed value that opens the subscription page.
                if (!content.endsWith("NOUSEFORNOW")) {
                    try {
                        content = content.substring(4);
                    } catch (Exception ignored) {
                    }
                    try {
                        if (content.equals(String.valueOf(37))) {
                            final Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(this.activity.getString(R.string.subscription_url)));
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 11:
                ChatHelper.openMarketPage(activity, "app.voice.chatroom");
                return;
            case 12:
                ChatHelper.showPluginInfo(activity, content);
                return;
            case 13:
                PromptItem.fromCachedJson(content).performAction(activity);
                return;
            // Friend-request row: an empty id after the prefix falls back to the current partner,
            // and the dialog shows only when that id has no buddy record yet.
            case 25: {
                try {
                    content = content.substring(4);
                } catch (Exception ignored) {
                }
                if (content == null || content.length() == 0) {
                    content = buddy.getId();
                }
                if (!ChatHelper.hasBuddyRecord(this.activity, content)) {
                    showAddFriendDialog(content);
                }
                return;
            }
            case 27: {
                // The first parsed field is the user id. A profile opens only for users not
                // already in the buddy records, and known ones get a toast.
                final String[] ss = IconUtils.parseIconPath(content);
                if (!ChatHelper.hasBuddyRecord(this.activity, ss[0])) {
                    ChatNavigation.openUserProfile(4, this.activity, ss[0]);
                } else {
                    AppUtils.showToast(R.string.error_already_in_friend_list, this.activity);
                }
                return;
            }
            case 28:
                // Code 10 sends three strings: the location, the timestamp and whether the row is
                // the first or last item. With 10 items, only positions 0 and 9 send "true".
                if (!TextUtils.isEmpty(content) && content.startsWith("T://")) {
                    if (this.activity instanceof ResultCallback) {
                        try {
                            content = content.substring(4);
                        } catch (Exception ignored) {
                        }
                        cursor.moveToPosition(position);
                        final long timeStamp = cursor.getLong(3);
                        final boolean atEdge = position == 0 || position == getItemCount() - 1;
                        ((ResultCallback) this.activity).onResult(10, new String[]{
                                content, String.valueOf(timeStamp), String.valueOf(atEdge)});
                    }
                } else if (!TextUtils.isEmpty(content) && content.startsWith("G://")
                        && this.activity instanceof ResultCallback) {
                    // Content with the other prefix is a file name added to a fixed base URL.
                    // Content with neither prefix, or an activity that cannot take results, does
                    // nothing.
                    final StringBuilder builder = ImageLoadOptions.newBuilder("https://cdn.example/gif/");
                    try {
                        content = content.substring(4);
                    } catch (Exception ignored) {
                    }
                    final String finalUrl = builder.append(content).toString();
                    cursor.moveToPosition(position);
                    final long timeStamp = cursor.getLong(3);
                    final boolean atEdge = position == 0 || position == getItemCount() - 1;
                    ((ResultCallback) this.activity).onResult(10, new String[]{
                            finalUrl, String.valueOf(timeStamp), String.valueOf(atEdge)});
                }
                return;
            case 30: {
                // The text after the prefix is comma-separated, and its first field is the room
                // key.
                final String roomKey = content.substring(4).split(",")[0];
                // This cast holds because the constructor only takes a FragmentActivity.
                final FragmentActivity fragmentActivity = (FragmentActivity) this.activity;
                if (!AppUtils.isNetworkAvailable(fragmentActivity)) {
                    AppUtils.showToast(R.string.error_network_not_available, fragmentActivity);
                } else if (!UserPrefs.isFirstLaunch(fragmentActivity)) {
                    final String roomId = ChatRoomUtils.normalizeKey(roomKey);
                    // When logged in, the room is joined at once. Otherwise an OpenRoomTask is
                    // queued on ChatSession to run later.
                    if (ChatSession.isLoggedIn()) {
                        BaseChatRoomActivity.requestJoinRoom(fragmentActivity, roomId, "", false, false);
                    } else {
                        ChatSession.addCallback(new OpenRoomTask(0, fragmentActivity, roomId));
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Reports a long-pressed row to the activity under code 4 with four strings: content,
     * timestamp, whether it is mine, and whether its status is 4. onItemClick uses the same code
     * with an Integer position, so the payload type tells the two apart.
     */
    public final void showItemMenu(int pos) {
        selectedPosition = pos;
        if (activity instanceof ResultCallback) {
            // The cursor is moved again before each read, so every value comes from row pos.
            cursor.moveToPosition(pos);
            final boolean fromMe = cursor.getShort(2) > 2;
            cursor.moveToPosition(pos);
            final long timeStamp = cursor.getLong(3);
            cursor.moveToPosition(pos);
            final String content = cursor.getString(1).toString();
            cursor.moveToPosition(selectedPosition);
            // Reads status 4, the status that onBindViewHolder shows with the failed icon.
            final boolean failedDelivery = cursor.getShort(2) == 4;
            ((ResultCallback) activity).onResult(4, new String[]{
                    content, String.valueOf(timeStamp),
                    String.valueOf(fromMe), String.valueOf(failedDelivery)});
            return;
        }
        AppUtils.showShortToastRes(R.string.error_invalid, activity);
    }

    /**
     * Copies only the new image URL into the existing buddy, and only when it is non-null and
     * differs. Other fields of newBuddy, and buddyHash, are left as they were.
     */
    public final void setBuddy(Buddy newBuddy) {
        final String imageUrl = newBuddy.getImageUrl();
        final boolean isIconDifferent = imageUrl != null && !imageUrl.equals(buddy.getImageUrl());
        if (isIconDifferent) {
            buddy.setImageUrl(imageUrl);
        }
    }

    /**
     * Replaces the data source. Passing the current cursor again does nothing, not even a refresh.
     */
    public final void setCursor(Cursor newCursor) {
        try {
            final Cursor oldCursor = cursor;
            if (newCursor == oldCursor) {
                return;
            }

            // Assigned before scrolling and refreshing, so both see the new rows. The old cursor
            // is not closed here.
            cursor = newCursor;

            // Must run before the refresh, while the old cursor's count can still be compared with
            // the new one.
            scrollToBottomIfNew(oldCursor, newCursor);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * A closed cursor is dropped and counts as zero rows. Because the empty-view observer calls
     * this first, it then skips showing the empty view, since the cursor is null.
     */
    @Override
    public final int getItemCount() {
        if (cursor != null && cursor.isClosed()) {
            cursor = null;
        }
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Returns column 0 of the row, or 0 when the cursor is missing or cannot reach the position.
     */
    @Override
    public final long getItemId(int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(0);
        }
        return 0L;
    }

    /**
     * Maps the content's source type and sender to a layout number that onCreateViewHolder
     * understands. For example, a photo (type 3) gives 9 when mine and 10 when not. Prompts,
     * system notices and friend events give one type whatever the sender.
     */
    @Override
    public final int getItemViewType(int position) {
        final Cursor cursor = this.cursor;
        cursor.moveToPosition(position);
        String content = cursor.getString(1);
        final boolean fromMe = cursor.getShort(2) > 2;
        final int sourceType = IconUtils.getSourceType(content);
        if (sourceType == 0) {
            return fromMe ? 1 : 3;
        }
        if (sourceType == 12) {
            return fromMe ? 0 : 2;
        }
        if (sourceType == 13) {
            return 4;
        }
        if (sourceType == 24) {
            return fromMe ? 12 : 15;
        }
        if (sourceType == 3) {
            return fromMe ? 9 : 10;
        }
        if (sourceType == 6) {
            return 11;
        }
        // Types 22 and 23, and any type not listed here, use the plain text bubbles 5 and 6.
        // onBindViewHolder shows types 22 and 23 as an update-required notice.
        if (sourceType == 22) {
            return fromMe ? 5 : 6;
        }
        if (sourceType == 23) {
            return fromMe ? 5 : 6;
        }
        if (sourceType == 25) {
            return 16;
        }
        if (sourceType == 26) {
            return 17;
        }
        if (sourceType == 27) {
            return 20;
        }
        if (sourceType == 1) {
            return fromMe ? 18 : 19;
        }
        if (sourceType == 28) {
            return fromMe ? 21 : 22;
        }
        return fromMe ? 5 : 6;
    }

    /**
     * Fills a holder built for the view type of the same row. Three paths follow: prompt cards
     * (source 13), type-24 rows, and every other row, which get a sending-status icon and content
     * that depends on its type.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Cursor cursor = this.cursor;
        // Column values are all read before any moveToPrevious below, because that call leaves the
        // cursor on the row above.
        cursor.moveToPosition(position);
        String content = cursor.getString(1);
        final int sourceType = IconUtils.getSourceType(content);
        final short status = cursor.getShort(2);
        final boolean fromMe = status > 2;
        final long timeStamp = cursor.getLong(3);

        if (sourceType == 13) {
            try {
                final BannerViewHolder v = (BannerViewHolder) itemHolder.payload;
                // show the time only when the previous message is more than 8 minutes older
                if (cursor.moveToPrevious()) {
                    if (timeStamp - cursor.getLong(3) > 480000L) {
                        v.timeView.setText(AppUtils.formatSameDayTime(timeStamp,
                                System.currentTimeMillis()));
                        v.timeView.setVisibility(View.VISIBLE);
                    } else {
                        v.timeView.setVisibility(View.GONE);
                    }
                } else {
                    v.timeView.setText(AppUtils.formatSameDayTime(timeStamp,
                            System.currentTimeMillis()));
                    v.timeView.setVisibility(View.VISIBLE);
                }
                // The prompt is built from the content and bound with the row status, and an
                // exception in any step is only logged.
                PromptItem.fromCachedJson(content).bindView(activity, v, status);
                // Only status 0 prompts report delivery, under the hash taken at construction.
                if (status == 0) {
                    ChatHelper.markDelivered(activity.getContentResolver(), buddyHash);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

        if (sourceType == 24) {
            try {
                final ChatHelper.ViewHolder vh = (ChatHelper.ViewHolder) itemHolder.payload;
                // Same time-header rule as for prompts. With rows stamped 540000 ms apart the
                // header shows, with 300000 ms it is hidden, and the first row always shows it.
                if (cursor.moveToPrevious()) {
                    if (timeStamp - cursor.getLong(3) > 480000L) {
                        vh.titleView.setText(AppUtils.formatSameDayTime(timeStamp, System.currentTimeMillis()));
                        vh.titleView.setVisibility(View.VISIBLE);
                    } else {
                        vh.titleView.setVisibility(View.GONE);
                    }
                } else {
                    vh.titleView.setText(AppUtils.formatSameDayTime(timeStamp, System.currentTimeMillis()));
                    vh.titleView.setVisibility(View.VISIBLE);
                }
                final TextView subtitleView = vh.subtitleView;
                // Rows with status below 2 report acknowledgment under the conversation hash on
                // each bind.
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                }
            } catch (Exception ex1) {
                ex1.getMessage();
                ex1.printStackTrace();
            }
            return;
        }

        final ChatHelper.ViewHolder holderItem = (ChatHelper.ViewHolder) itemHolder.payload;
        ImageView mySendIconView = holderItem.avatarView;
        // Time header for all other rows, using the same 8-minute rule and always shown on row 0.
        if (cursor.moveToPrevious()) {
            if (timeStamp - cursor.getLong(3) > 480000L) {
                holderItem.titleView.setText(AppUtils.formatSameDayTime(timeStamp, System.currentTimeMillis()));
                holderItem.titleView.setVisibility(View.VISIBLE);
            } else {
                holderItem.titleView.setVisibility(View.GONE);
            }
        } else {
            holderItem.titleView.setText(AppUtils.formatSameDayTime(timeStamp, System.currentTimeMillis()));
            holderItem.titleView.setVisibility(View.VISIBLE);
        }

        // Only rows from the local user whose layout has this view get an icon: status 5 shows
        // sending, 4 shows failed, and anything else shows sent.
        if (fromMe && mySendIconView != null) {
            if (status == 5) {
                mySendIconView.setImageResource(R.drawable.msg_stat_sending);
            } else if (status == 4) {
                mySendIconView.setImageResource(R.drawable.msg_stat_failed);
            } else {
                mySendIconView.setImageResource(R.drawable.msg_stat_sent);
            }
        }
        final TextView subtitleView = holderItem.subtitleView;
        switch (sourceType) {
            case 0:
                subtitleView.setText(ShareUtils.toStyledText(activity, content));
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                }
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 1: {
                // gift message: prefix, gift id, then "~" and the count
                String giftId;
                // The gift id starts after five characters and ends before "~" when that is past
                // its first character. For example, with "~" at index 7, the id is indexes 5 and
                // 6, and the count is everything after the "~". Content of five characters or
                // fewer raises an exception, which is logged, and the whole content is used as the
                // id.
                try {
                    giftId = content.substring(5);
                    final int p = giftId.indexOf('~');
                    if (p > 0) {
                        giftId = giftId.substring(0, p);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    giftId = content;
                }
                // GiftBinder gets refreshListener, so a code 0 result redraws the list.
                GiftBinder.bind(activity, subtitleView, holderItem.giftView, giftId, refreshListener);
                String count;
                try {
                    // The count is searched in the whole content. No "~", or one at index 0, gives
                    // "0".
                    final int p = content.indexOf('~');
                    if (p > 0) {
                        count = content.substring(p + 1);
                    } else {
                        count = "0";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    count = "0";
                }
                subtitleView.setText(count);
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                }
                break;
            }
            case 3: {
                final String sid1 = content.startsWith("p://") ? content.substring(4) : content;
                final String sid = ImageLoadOptions.concat(new StringBuilder(Config.picDir), sid1, "_s");
                final File f = new File(sid);
                if (f.exists()) {
                    ((ImageRequestManager) Glide.with(activity)).load(f).into(holderItem.statusView);
                } else {
                    ((ImageRequestManager) Glide.with(activity))
                            .load(Config.spDir + f.getName()).into(holderItem.statusView);
                }
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                }
                break;
            }
            case 6:
                subtitleView.setText(IconUtils.getDisplayText(activity, content));
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                }
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 11:
            case 22:
            case 23:
                // Source types 11, 22 and 23 show only an update-required notice in place of their
                // content.
                subtitleView.setText(activity.getText(R.string.please_update_to_see));
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                }
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 12:
                subtitleView.setText("");
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                    final int itemCount = cursor.getCount();
                    // The animation plays only for the last two rows. With 10 rows, positions 8
                    // and 9 qualify, and it plays only while the row status is below 2.
                    if (position < itemCount && position > itemCount - 3) {
                        ChatHelper.playAnimation(activity, (ViewGroup) activity.findViewById(R.id.anim_container), content);
                    }
                }
                ChatHelper.loadBackground(activity, subtitleView, content);
                break;
            case 25: {
                try {
                    // The friend request's sender id follows a four-character prefix. Empty
                    // content falls back to the partner's id.
                    content = content.substring(4);
                } catch (Exception ignored) {
                }
                if (content == null || content.length() == 0) {
                    content = buddy.getId();
                }
                subtitleView.setText(activity.getString(R.string.someone_add_me_as_friend,
                        BuddyListManager.getInstance().getBuddy(activity.getContentResolver(), content).getStatusText(activity)));
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                    // Binding an incoming request with status below 2 opens the accept dialog at
                    // once, and onItemClick opens it again later for senders with no buddy record.
                    showAddFriendDialog(content);
                }
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            }
            case 26:
                subtitleView.setText(activity.getString(R.string.friend_each_other));
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                }
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 27: {
                // The parsed fields give the user id (first) and two values shown in the detail
                // line (second and third). An unknown user gets an empty alias.
                final String[] ss = IconUtils.parseIconPath(content);
                final Buddy joined = BuddyListManager.loadBuddy(activity, ss[0]);
                subtitleView.setText(new StringBuilder().append(activity.getString(R.string.phone_contacts_joined,
                        joined != null ? joined.getAlias(activity) : "")).append("\n")
                        .append(activity.getString(R.string.new_user_in_phonebook_joined_detail, ss[1], ss[2])).toString());
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                }
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            }
            case 28: {
                String fileUrl;
                try {
                    fileUrl = content.substring(4);
                } catch (Exception ex) {
                    fileUrl = content;
                }
                if (!TextUtils.isEmpty(content) && content.startsWith("T://")) {
                    if (fileUrl.startsWith("https://")) {
                        GifLoader.loadInto(activity, holderItem.statusView, fileUrl);
                    } else {
                        holderItem.statusView.setImageResource(R.drawable.gif_tab_icon);
                    }
                } else {
                    GifLoader.loadInto(activity, holderItem.statusView,
                            "https://cdn.example/gif/" + fileUrl);
                }
                if (status < 2) {
                    ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                }
                break;
            }
            case 30: {
                try {
                    String iconUrl = "";
                    // Fields after the prefix are the room key and, when there is a second field,
                    // an icon URL. Content with a single field gives an empty URL and the default
                    // drawable.
                    final String[] ss1 = content.substring(4).split(",");
                    if (ss1.length != 1) {
                        iconUrl = ss1[1];
                    }
                    subtitleView.setText(R.string.ch_share_chatroom);
                    if (status < 2) {
                        ChatHelper.markSentAcknowledged(activity.getContentResolver(), buddyHash);
                    }
                    // Remote icons are loaded at 48dp with 5dp rounded corners into a target
                    // wrapped around the text view. Other values use a bundled default drawable.
                    if (iconUrl != null && iconUrl.length() > 0 && iconUrl.startsWith("http")) {
                        ((RequestBuilder) Glide.with(activity).load(iconUrl).override(CommonUtils.dpToPx(48, activity)))
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(CommonUtils.dpToPx(5, activity))))
                                .into(new TextViewDrawableTarget(subtitleView));
                    } else {
                        Glide.with(activity).load(R.drawable.chatroom_avatar_default_small_transparent)
                                .into(new TextViewDrawableTargetAlt(subtitleView));
                    }
                } catch (Exception ood) {
                    ood.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the layout and holder for a view type from getItemViewType. Each view type returned
     * there has a case below. The payload holds the child views, and onBindViewHolder casts it to
     * the holder type that matches its content.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        ItemViewHolder holder;
        // The first group holds the local user's layouts, the second holds the other side's, and
        // the remaining cases each build one special layout.
        switch (viewType) {
            case 0:
            case 1:
            case 5:
            case 7:
            case 9:
            case 21: {
                final ChatHelper.ViewHolder vh = new ChatHelper.ViewHolder();
                // Photo bubbles use shape mode 2 for the local side and 1 for the other side, and
                // GIF layouts clip the image to its outline.
                if (viewType == 9) {
                    view = inflateBubble(true, parent, true);
                    ((BubbleImageView) (vh.statusView = (ImageView) view.findViewById(android.R.id.text1))).setShapeMode(2);
                    vh.avatarView = (ImageView) view.findViewById(android.R.id.text2);
                    vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                } else if (viewType == 21) {
                    view = inflater.inflate(R.layout.sub_chat_view_gif_me, parent, false);
                    (vh.statusView = (ImageView) view.findViewById(android.R.id.text1)).setClipToOutline(true);
                    vh.avatarView = (ImageView) view.findViewById(android.R.id.text2);
                    vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                } else {
                    view = inflateBubble(true, parent, false);
                    final TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    vh.subtitleView = tv;
                    vh.avatarView = (ImageView) view.findViewById(android.R.id.text2);
                    vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                    // Type 0 gets a fixed square sized by thumbSize. Text types other than 1 get
                    // auto-linking turned off, while type 1 keeps the layout's setting.
                    if (viewType == 0) {
                        tv.setWidth(thumbSize);
                        tv.setHeight(thumbSize);
                    } else if (viewType != 1) {
                        tv.setAutoLinkMask(0);
                    }
                    BubbleStyle.apply(activity, vh, true);
                }
                holder = new ItemViewHolder(view);
                holder.payload = vh;
                break;
            }
            case 2:
            case 3:
            case 6:
            case 8:
            case 10:
            case 11:
            case 16:
            case 17:
            case 20:
            case 22: {
                final ChatHelper.ViewHolder vh = new ChatHelper.ViewHolder();
                if (viewType == 10) {
                    view = inflateBubble(false, parent, true);
                    ((BubbleImageView) (vh.statusView = (ImageView) view.findViewById(android.R.id.text1))).setShapeMode(1);
                    vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                } else if (viewType == 22) {
                    view = inflater.inflate(R.layout.sub_chat_view_gif_others, parent, false);
                    (vh.statusView = (ImageView) view.findViewById(android.R.id.text1)).setClipToOutline(true);
                    vh.avatarView = (ImageView) view.findViewById(android.R.id.text2);
                    vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                } else {
                    view = inflateBubble(false, parent, false);
                    final TextView tv0 = (TextView) view.findViewById(android.R.id.text1);
                    vh.subtitleView = tv0;
                    vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                    // The other side's text views have no avatar view, so the sending-status icon
                    // never applies to them.
                    if (viewType == 2) {
                        tv0.setWidth(thumbSize);
                        tv0.setHeight(thumbSize);
                    } else if (viewType != 3) {
                        tv0.setAutoLinkMask(0);
                    }
                    BubbleStyle.apply(activity, vh, false);
                }
                holder = new ItemViewHolder(view);
                holder.payload = vh;
                break;
            }
            case 4: {
                view = activity.getLayoutInflater().inflate(R.layout.zsub_prompt_item, parent, false);
                final ViewGroup vg = (ViewGroup) view;
                final BannerViewHolder vh = new BannerViewHolder();
                vh.timeView = (TextView) view.findViewById(android.R.id.icon2);
                // The layout must have the card as the root's second child, with its header,
                // image, body, sub-body and extra views at indexes 0 to 4 and the footer last.
                final ViewGroup card = (ViewGroup) vg.getChildAt(1);
                vh.card = card;
                card.setBackgroundColor(ContextCompat.getColor(activity, R.color.bkg_chat_smiley_item));
                final int radius = CommonUtils.dpToPx(6, activity);
                // The outline is built from a 6dp radius and clipping is turned on.
                card.setOutlineProvider(new GlobalState(radius));
                card.setClipToOutline(true);
                vh.headerView = (TextView) card.getChildAt(0);
                vh.imageView = (ImageView) card.getChildAt(1);
                vh.bodyView = (TextView) card.getChildAt(2);
                vh.subBodyView = (TextView) card.getChildAt(3);
                vh.extraView = card.getChildAt(4);
                vh.footerView = (TextView) card.getChildAt(card.getChildCount() - 1);
                holder = new ItemViewHolder(view);
                holder.payload = vh;
                break;
            }
            case 12: {
                final ChatHelper.ViewHolder vh = new ChatHelper.ViewHolder();
                view = inflateBubble(true, parent, false);
                final TextView textMe = (TextView) view.findViewById(android.R.id.text1);
                // Type 12 and 15 bubbles use a fixed text color. Bind fills only their time
                // header, so their text view stays empty.
                textMe.setTextColor(-1);
                vh.subtitleView = textMe;
                vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                holder = new ItemViewHolder(view);
                holder.payload = vh;
                break;
            }
            case 15: {
                final ChatHelper.ViewHolder vh = new ChatHelper.ViewHolder();
                view = inflateBubble(false, parent, false);
                final TextView textOthers = (TextView) view.findViewById(android.R.id.text1);
                textOthers.setTextColor(-1);
                vh.subtitleView = textOthers;
                vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                holder = new ItemViewHolder(view);
                holder.payload = vh;
                break;
            }
            case 18: {
                final ChatHelper.ViewHolder vh = new ChatHelper.ViewHolder();
                view = inflater.inflate(R.layout.sub_chat_gift_me, parent, false);
                final TextView giftText = (TextView) view.findViewById(android.R.id.text1);
                giftText.setAutoLinkMask(0);
                // Gift layouts turn off auto-linking and set a fixed text color. The local side
                // also gets an avatar view for the sending-status icon.
                giftText.setTextColor(-12303292);
                vh.subtitleView = giftText;
                vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                vh.avatarView = (ImageView) view.findViewById(android.R.id.text2);
                vh.giftView = (ImageView) view.findViewById(R.id.iv_gift);
                holder = new ItemViewHolder(view);
                holder.payload = vh;
                break;
            }
            case 19: {
                final ChatHelper.ViewHolder vh = new ChatHelper.ViewHolder();
                view = inflater.inflate(R.layout.sub_chat_gift_others, parent, false);
                final TextView giftText = (TextView) view.findViewById(android.R.id.text1);
                giftText.setAutoLinkMask(0);
                giftText.setTextColor(-12303292);
                vh.subtitleView = giftText;
                vh.titleView = (TextView) view.findViewById(android.R.id.icon2);
                vh.giftView = (ImageView) view.findViewById(R.id.iv_gift);
                holder = new ItemViewHolder(view);
                holder.payload = vh;
                break;
            }
            default:
                // Reached only for numbers getItemViewType never returns. The holder is null and
                // no listeners are attached.
                holder = null;
                break;
        }

        // Both listeners get this adapter and the holder, and read the holder's bound position
        // when the gesture happens.
        if (view != null) {
            view.setOnLongClickListener(new ItemLongClickListener(this, holder));
            view.setOnClickListener(new ItemClickListener(this, holder));
        }
        return holder;
    }

    /**
     * Static accessor the inner observer uses to reach the partner.
     */
    static Buddy getBuddy(ChatMessageAdapter adapter) {
        return adapter.buddy;
    }

    /**
     * Shows or hides the activity's empty-state view as the item count changes. Only onChanged is
     * overridden, so it reacts to notifyDataSetChanged, which is the one change notice this
     * adapter sends.
     */
    final class EmptyStateObserver
            extends RecyclerView.AdapterDataObserver {
        /**
         * Looked up lazily in the activity by android.R.id.empty, and cast to TextView whenever
         * its text is set.
         */
        private View emptyView;

        public EmptyStateObserver() {
        }

        /**
         * Replaces the empty view's text with another string resource.
         */
        public static void showKiddingText(EmptyStateObserver observer) {
            ((TextView) observer.emptyView).setText(R.string.ha_i_am_kidding);
        }

        @Override
        public final void onChanged() {
            // Calling getItemCount here also drops a closed cursor, so the null check below then
            // skips the empty view.
            final int count = getItemCount();
            try {
                // The empty view shows only when a cursor exists and has no rows. A cursor that
                // was never set leaves the view as it is.
                if (count == 0) {
                    if (ChatMessageAdapter.this.cursor != null) {
                        if (emptyView == null) {
                            emptyView = ChatMessageAdapter.this.activity.findViewById(android.R.id.empty);
                        }
                        if (emptyView != null) {
                            // For a partner that AppUtils.isSpecialUser flags, the text changes
                            // and a click handler is added before the view is shown.
                            if (getBuddy(ChatMessageAdapter.this) != null
                                    && AppUtils.isSpecialUser(getBuddy(ChatMessageAdapter.this).getId())) {
                                ((TextView) emptyView).setText(R.string.ha_click_me_to_get_10000_points);
                                emptyView.setOnClickListener(new DispatchClickListener(this, 0));
                            }
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (emptyView != null && emptyView.getVisibility() != View.GONE) {
                    emptyView.startAnimation(AnimationUtils.loadAnimation(ChatMessageAdapter.this.activity, android.R.anim.fade_out));
                    emptyView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.getMessage();
                ex.printStackTrace();
            }
        }
    }
}

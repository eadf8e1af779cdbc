/*
 * Binds rows of a buddy cursor into a RecyclerView, keyed by the long id in column 0, loading each
 * Buddy through BuddyListManager and drawing it with ImageCacheHolder. A long press flips mode
 * between 0 and 1. In mode 1 each row's action view carries its position, and tapping it opens a
 * confirm dialog whose yes button runs removeFriend. removeFriend hands the removal to
 * ChatSession.executor, and the result comes back through ErrorCallback and showErrorOnUi to
 * handleError on the UI thread. Stale or missing buddies are re-requested, and buddyCallback
 * refreshes the list when they arrive.
 */
package chat.messages;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import animation.AppUtils;

import app.chatroom.dialog.ButtonDialogBuilder;
import app.chatroom.dialog.CircleDrawable;
import app.chatroom.dialog.ItemViewHolder;
import app.net.TaskRunnable;
import app.provider.ClickDispatcher2;
import app.sayhi.anim.ImageCacheHolder;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.RoomTabHelper;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.TrackingInstant;
import com.velbetro.sayhi.BuddyListManager;

import listener.BuddyCallback;
import core.BuddyItemViews;
import core.PageController;
import callback.ResultCallback;


import widgets.ViewDecorator;

public final class BuddyListAdapter extends RecyclerView.Adapter implements View.OnLongClickListener, View.OnClickListener, PageController {
    /**
     * Source of all rows; it may be null, and a closed cursor is dropped by getItemCount, after
     * which the list shows zero rows.
     */
    protected Cursor cursor;
    /**
     * Either 0 or 1. It is passed to ImageCacheHolder.bind and decides whether rows get a position
     * tag for removal.
     */
    private int mode = 0;
    private final RmChatRoomListActivity activity;
    private final View.OnClickListener clickListener;
    /**
     * Handed to BuddyListManager.subscribe for stale rows. Result 0 posts a DispatchRunnable that
     * refreshes the list on the UI thread; other codes are ignored.
     */
    private BuddyCallback buddyCallback = new BuddyCallback() {
        @Override
        public final void onResult(int i, Buddy buddy) {
            if (i == 0) {
                BuddyListAdapter.getActivity(BuddyListAdapter.this).runOnUiThread(new DispatchRunnable(BuddyListAdapter.this, 0));
            }
        }
    };
    private final LayoutInflater inflater;
    /**
     * Result 0 posts an ActionRunnable refresh on the UI thread; other codes are ignored.
     */
    private ResultCallback resultCallback = new ResultCallback() {
        @Override
        public final void onResult(int i, Object obj) {
            if (i == 0) {
                BuddyListAdapter.getActivity(BuddyListAdapter.this).runOnUiThread(new ActionRunnable(BuddyListAdapter.this, 0));
            }
        }
    };
    private final RoomTabHelper tabHelper;

    /**
     * Whole-row clicks go to the supplied ClickDispatcher2 rather than to this adapter, which only
     * handles action-view clicks and long presses.
     */
    public BuddyListAdapter(RmChatRoomListActivity rmChatRoomListActivity, RoomTabHelper roomTabHelper, ClickDispatcher2 clickDispatcher2) {
        this.activity = rmChatRoomListActivity;
        this.inflater = rmChatRoomListActivity.getLayoutInflater();
        this.clickListener = clickDispatcher2;
        this.tabHelper = roomTabHelper;
    }

    /**
     * Maps a removal result code to the UI. 0 refreshes the list, 19235 and 103 show their
     * string-resource toasts, and any other code shows a short toast such as "ERROR:7" for 7.
     * Reached through showErrorOnUi, so it runs on the UI thread.
     */
    public static void handleError(BuddyListAdapter buddyListAdapter, int i) {
        if (i == 0) {
            buddyListAdapter.notifyDataSetChanged();
        } else if (i == 19235) {
            AppUtils.showLongToastResOnUiThread(R.string.error_network_not_available, buddyListAdapter.activity);
        } else if (i == 103) {
            AppUtils.showLongToastResOnUiThread(R.string.error_not_connected, buddyListAdapter.activity);
        } else {
            AppUtils.showShortToastOnUiThread(buddyListAdapter.activity, "ERROR:" + i);
        }
    }

    /**
     * Runs when the confirm dialog's yes button is pressed. The dialog closes first, then the
     * removal of buddy id str runs on ChatSession.executor, off the UI thread, and reports back
     * through an ErrorCallback.
     */
    public static void removeFriend(BuddyListAdapter buddyListAdapter, androidx.appcompat.app.AlertDialog dialog, String str) {
        buddyListAdapter.getClass();
        dialog.dismiss();
        BuddyListManager userCache = BuddyListManager.getInstance();
        RmChatRoomListActivity rmChatRoomListActivity = buddyListAdapter.activity;
        ErrorCallback callback = new ErrorCallback(buddyListAdapter);
        userCache.getClass();
        ChatSession.executor.execute(new TaskRunnable(userCache, rmChatRoomListActivity, callback, str));
    }

    public static void showErrorOnUi(BuddyListAdapter buddyListAdapter, int i) {
        // ErrorCallback can be called from the executor's thread, so the handling is posted to the
        // UI thread before touching views.
        buddyListAdapter.activity.runOnUiThread(() -> handleError(buddyListAdapter, i));
    }

    /**
     * Lets the anonymous callbacks reach the activity so they can post work on its UI thread.
     */
    static RmChatRoomListActivity getActivity(BuddyListAdapter buddyListAdapter) {
        return buddyListAdapter.activity;
    }

    @Override
    public final int getItemViewType() {
        return this.mode;
    }

    /**
     * Moves the shared cursor to row i, so the cursor's previous position is lost. The Buddy can
     * be null, as onBindViewHolder shows by checking for it.
     */
    public final Buddy getBuddy(int i) {
        this.cursor.moveToPosition(i);
        String id = String.valueOf(this.cursor.getLong(0));
        return BuddyListManager.getInstance().loadBuddy(this.activity, id);
    }

    public final void setCursor(Cursor cursor) {
        // The same cursor instance causes no refresh. A new one, including null, refreshes every
        // row.
        if (cursor != this.cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    @Override
    public final void setMode(int i, int i2) {
        // Every row is refreshed so that bindings pick up the new mode.
        this.mode = i;
        if (i == 0) {
            this.tabHelper.getClass();
        } else {
            this.tabHelper.getClass();
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        Cursor current = this.cursor;
        // A cursor closed elsewhere is dropped, so this call and later ones report 0 rows instead
        // of reading a closed cursor.
        if (current != null && current.isClosed()) {
            this.cursor = null;
        }
        Cursor remaining = this.cursor;
        if (remaining == null) {
            return 0;
        }
        return remaining.getCount();
    }

    @Override
    public final void onClick(View view) {
        // The tag is the row position that onBindViewHolder sets in mode 1. The cursor is moved
        // again so the id read next belongs to that row.
        int intValue = ((Integer) view.getTag()).intValue();
        this.cursor.moveToPosition(intValue);
        String valueOf = String.valueOf(this.cursor.getLong(0));
        Buddy loadBuddy = BuddyListManager.getInstance().loadBuddy(this.activity, valueOf);
        // A buddy not loaded yet gets an empty alias in the message, no id and the default icon.
        String alias = loadBuddy == null ? "" : loadBuddy.getAlias(this.activity);
        ButtonDialogBuilder builder = new ButtonDialogBuilder(1, this.activity);
        builder.setBanner(R.drawable.alert_dialog_banner_img);
        String id = loadBuddy == null ? null : loadBuddy.getId();
        Bitmap cachedBitmap = id == null ? null : TrackingInstant.getCachedBitmap(id);
        // Falls back to the app logo when no avatar bitmap is cached for the id.
        if (cachedBitmap == null) {
            builder.setIconBackground(R.drawable.start_logo);
        } else {
            builder.setIconDrawable(new CircleDrawable(this.activity, cachedBitmap));
        }
        builder.setTitle(R.string.ctx_remove_from_friend_list);
        builder.setMessage(this.activity.getString(R.string.ctx_remove_from_friend_list_ask, alias));
        // The dialog is created before the buttons are set because both listeners need it in order
        // to dismiss it. Yes removes this buddy id; cancel only dismisses.
        androidx.appcompat.app.AlertDialog create = builder.create();
        builder.setActionButton(R.string.yes, new MultiClickListener(this, create, valueOf, 0));
        builder.setCancelButton(R.string.cancel, new DispatchClickListener(create, 1));
        create.show();
    }

    @Override
    public final boolean onLongClick(View view) {
        ((Vibrator) this.activity.getSystemService("vibrator")).vibrate(new long[]{100, 80}, -1);
        // The vibrate pattern waits 100 ms, buzzes 80 ms, and -1 stops it repeating. Mode then
        // flips 0 to 1 or 1 to 0, and returning true consumes the press so no click follows.
        if (this.mode == 0) {
            setMode(1, 0);
        } else {
            setMode(0, 0);
        }
        notifyDataSetChanged();
        return true;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The payload set in onCreateViewHolder holds this row's views.
        BuddyItemViews holder = (BuddyItemViews) ((ItemViewHolder) viewHolder).payload;
        Cursor current = this.cursor;
        current.moveToPosition(i);
        String valueOf = String.valueOf(current.getLong(0));
        Buddy loadBuddy = BuddyListManager.getInstance().loadBuddy(this.activity, valueOf);
        // Column 2 is a time in milliseconds, compared below with the current time.
        long lastUpdate = current.getLong(2);
        boolean selectable = true;
        // Refresh the buddy when the cached row is stale, missing or new
        if (System.currentTimeMillis() - lastUpdate > 87400000 || loadBuddy == null || loadBuddy.isNewUser()) {
            // For example, a row last updated 90,000,000 ms ago is past the 87,400,000 ms limit
            // and subscribes; buddyCallback then refreshes the list on result 0.
            BuddyListManager.getInstance().subscribe(this.activity, valueOf, this.buddyCallback);
        }
        if (loadBuddy != null) {
            ImageCacheHolder.bind(this.activity, loadBuddy, holder, 1, this.mode);
        } else {
            // A placeholder Buddy with the id and an empty name keeps the row drawn until the
            // subscription delivers data.
            ImageCacheHolder.bind(this.activity, new Buddy(valueOf, "", 1), holder, 1, this.mode);
        }
        // Only mode 1 tags the action view with its position, which onClick reads.
        if (this.mode != 1) {
            selectable = false;
        }
        if (selectable) {
            holder.actionView.setTag(Integer.valueOf(i));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View inflate = this.inflater.inflate(R.layout.sub_select_child, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(inflate);
        BuddyItemViews createHolder = ImageCacheHolder.createHolder((ViewGroup) inflate);
        // Action-view clicks open the remove dialog, row clicks go to the ClickDispatcher2, and
        // long presses toggle the mode.
        createHolder.actionView.setOnClickListener(this);
        itemViewHolder.payload = createHolder;
        inflate.setBackgroundResource(R.drawable.bkg_lv_selected);
        ViewDecorator.decorate(inflate);
        inflate.setOnClickListener(this.clickListener);
        inflate.setOnLongClickListener(this);
        return itemViewHolder;
    }
}

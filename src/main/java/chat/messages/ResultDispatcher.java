package chat.messages;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import animation.ChatNavigation;

import app.provider.ViewClickListener;
import app.voice.chatroom.R;

import callback.PendingResult;
import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.Config;

import java.util.ArrayList;
import java.util.HashSet;

import listener.BuddyCallback;

/**
 * The recent chats list, read from a cursor over RecentPadContract whose columns are the buddy id,
 * the flags of the last message (0 marks it unread) and its time. Mode 0 opens a chat on a tap;
 * mode 1, entered by a long press, selects rows for the mark-unread, remove and select-all
 * actions.
 */
public final class ResultDispatcher extends RecyclerView.Adapter implements View.OnLongClickListener {

    /**
     * Hears an action on the selected rows that failed: a non-zero status and the error text.
     */
    public interface StatusListener {
        void onResult(int status, String error);
    }

    private final Activity activity;
    private final LayoutInflater inflater;
    private Cursor cursor;
    private int mode = 0;
    private final HashSet<String> selected = new HashSet<>();
    private StatusListener callback;

    /**
     * A buddy loaded after a subscribe redraws the list on the UI thread.
     */
    private final BuddyCallback buddyCallback = (code, buddy) -> {
        if (code == 0) {
            getActivity().runOnUiThread(new DispatchRunnable(ResultDispatcher.this, 1));
        }
    };

    /**
     * The end of a background action on the rows redraws the list on the UI thread.
     */
    private final ResultCallback refreshCallback = (code, data) -> {
        if (code == 0) {
            getActivity().runOnUiThread(new ActionRunnable(ResultDispatcher.this, 1));
        }
    };

    public ResultDispatcher(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        setHasStableIds(true);
    }

    final Activity getActivity() {
        return activity;
    }

    public final void setCallback(StatusListener callback) {
        this.callback = callback;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Leaving mode 1 drops the selection. The host's menu is rebuilt, as its items depend on the
     * mode.
     */
    public final void setMode(int mode, int flags) {
        this.mode = mode;
        if (mode == 0) {
            selected.clear();
        }
        notifyDataSetChanged();
        activity.invalidateOptionsMenu();
    }

    /**
     * The same cursor is a no-op; the old one is not closed here, the loader owns it.
     */
    public final void setCursor(Cursor cursor) {
        if (cursor != this.cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    private String idAt(int position) {
        cursor.moveToPosition(position);
        return String.valueOf(cursor.getLong(0));
    }

    public final void selectAll() {
        if (cursor != null && !cursor.isClosed()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                selected.add(idAt(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the newest message of each selected chat unread, then leaves mode 1.
     */
    public final void markUnread() {
        final ContentResolver cr = activity.getContentResolver();
        final ArrayList<String> ids = new ArrayList<>(selected);
        setMode(0, 0);
        ChatSession.executor.execute(() -> {
            for (String id : ids) {
                ChatHelper.markLatestMessageUnread(cr, id.hashCode());
            }
            refreshCallback.onResult(0, null);
        });
    }

    /**
     * Deletes the messages and the recent row of each selected chat, then leaves mode 1. A chat
     * that can't be deleted stops the run, and the listener hears status 1 with the error.
     */
    public final void removeSelected() {
        final ArrayList<String> ids = new ArrayList<>(selected);
        setMode(0, 0);
        ChatSession.executor.execute(() -> {
            try {
                for (String id : ids) {
                    ChatHelper.deleteMessages(activity, id);
                }
            } catch (Exception e) {
                e.printStackTrace();
                final StatusListener listener = callback;
                if (listener != null) {
                    activity.runOnUiThread(() -> listener.onResult(1, e.getMessage()));
                }
            }
            refreshCallback.onResult(0, null);
        });
    }

    /**
     * A row tap: in mode 1 it toggles the row's selection, otherwise it opens that chat.
     */
    public static void dispatch(ResultDispatcher adapter, PendingResult holder) {
        final int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION || adapter.cursor == null || adapter.cursor.isClosed()) {
            return;
        }
        final String id = adapter.idAt(position);
        if (adapter.mode == 1) {
            if (!adapter.selected.remove(id)) {
                adapter.selected.add(id);
            }
            adapter.notifyItemChanged(position);
        } else {
            ChatNavigation.openChatRoom(adapter.activity, id);
        }
    }

    /**
     * A long press enters mode 1 with the pressed row selected.
     */
    @Override
    public final boolean onLongClick(View view) {
        final PendingResult holder = (PendingResult) view.getTag();
        final int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION || cursor == null || cursor.isClosed()) {
            return false;
        }
        selected.add(idAt(position));
        setMode(1, 0);
        return true;
    }

    /**
     * A cursor closed elsewhere is dropped and counts as empty.
     */
    @Override
    public final int getItemCount() {
        if (cursor != null && cursor.isClosed()) {
            cursor = null;
        }
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public final long getItemId(int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(0);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.sub_recent_item, parent, false);
        final PendingResult holder = new PendingResult(view);
        view.setTag(holder);
        view.setOnClickListener(new ViewClickListener(4, this, holder));
        view.setOnLongClickListener(this);
        return holder;
    }

    /**
     * A buddy not yet cached shows its id and is fetched; the fetch redraws the list.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final PendingResult holder = (PendingResult) viewHolder;
        cursor.moveToPosition(position);
        final String id = String.valueOf(cursor.getLong(0));
        final short flags = cursor.getShort(1);
        final long created = cursor.getLong(2);
        final Buddy buddy = BuddyListManager.loadBuddy(activity, id);
        if (buddy == null) {
            BuddyListManager.getInstance().subscribe(activity, id, buddyCallback);
            holder.nameView.setText(id);
            Glide.with(activity).load(R.mipmap.avatar_unknown_default_small).circleCrop().into(holder.avatarView);
        } else {
            holder.nameView.setText(buddy.getAlias(activity));
            final String imageUrl = buddy.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                Glide.with(activity).load(R.mipmap.avatar_unknown_default_small).circleCrop().into(holder.avatarView);
            } else {
                Glide.with(activity).load(Config.cdnCrHost + imageUrl).circleCrop()
                        .placeholder(R.mipmap.avatar_unknown_default_small).into(holder.avatarView);
            }
        }
        holder.timeView.setText(DateUtils.getRelativeTimeSpanString(created, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS));
        holder.unreadView.setVisibility(flags == 0 ? View.VISIBLE : View.GONE);
        holder.checkBox.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selected.contains(id));
    }
}

/*
 * Lists recent chats from a CursorLoader over RecentPadContract.contentUri, reading only
 * RECENT_PROJECTION and leaving row order to the provider. onViewCreated builds the list and a
 * ResultDispatcher adapter with a ForwardingCallback, clears the launcher badge, and starts the
 * loader. onLoadFinished passes each cursor to the adapter and toggles the empty-state text. While
 * the adapter is in mode 1, the options menu offers mark unread, remove selected and select all.
 * The host must be RmChatRoomListActivity, as it is cast to that type.
 */
package app.voice.chatroom;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.provider.ForwardingCallback;
import app.voice.store.RecentPadContract;

import chat.messages.ResultDispatcher;

import com.velbetro.sayhi.ChatSession;

import app.ui.listeners.DividerDecoration;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class RecentChatsFragment extends Fragment {
    private View emptyView;
    private ResultDispatcher adapter;
    private RecyclerView recyclerView;
    private RoomTabHelper helper;
    /**
     * The loader asks the provider for only these three columns.
     */
    public static final String[] RECENT_PROJECTION = {"_id", "myself", "created"};

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chats, container, false);
    }

    @Override
    public final void onCreateOptionsMenu(
            Menu menu,
            MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // In any other mode, or before the view exists while the adapter is still null, no items
        // are added and this fragment contributes an empty menu.
        if (adapter != null && adapter.getMode() == 1) {
            menu.add(0, 1, 0, R.string.mark_as_unread).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(0, 2, 0, R.string.remove_selected).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(0, 3, 0, android.R.string.selectAll).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            adapter.markUnread();
            if (helper != null) {
                // Unread counts are refreshed by a kind 7 DelayedTask on ChatSession.executor. If
                // there is no helper yet, the chats are still marked but no refresh is queued.
                ChatSession.executor.execute(new DelayedTask(helper, 7));
            }
            return true;
        }
        if (item.getItemId() == 2) {
            adapter.removeSelected();
            return true;
        }
        if (item.getItemId() == 3) {
            adapter.selectAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null) {
            if (adapter.getMode() == 1) {
                // Returning to the screen leaves mode 1, the mode that shows the selection menu.
                adapter.setMode(0, 0);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        var recyclerView = (RecyclerView) view.findViewById(R.id.list_recent);
        RecyclerView.LayoutManager layoutManager = new RecyclerLinearLayoutManager(getActivity());
        layoutManager.requestLayout();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView = recyclerView;
        emptyView = view.findViewById(R.id.tv_empty);

        // Fetched only while null, so a recreated view keeps the first tab controller.
        if (helper == null) {
            helper = ((RmChatRoomListActivity) getActivity()).getTabController();
        }
        adapter = new ResultDispatcher(getActivity());
        recyclerView.setAdapter(adapter);

        var list = getActivity();
        // ShortcutBadgeException and any other exception from clearing the badge are swallowed, so the list
        // still loads.
        try {
            var context = list.getApplicationContext();
            try {
                // Resets the app icon badge count to 0 each time the list view is created.
                ShortcutBadger.applyCountOrThrow(context, 0);
            } catch (ShortcutBadgeException ignored) {
            }
        } catch (Exception ignored) {
        }

        // The id rule matches the buddy list: 0 for an empty host, otherwise host.hashCode(). Each
        // fragment has its own LoaderManager, so equal ids in the two fragments do not clash.
        var hashId = TextUtils.isEmpty(ChatSession.host)?0:ChatSession.host.hashCode();
        LoaderManager.getInstance(this).initLoader(hashId, null, new LoaderManager.LoaderCallbacks() {
                    @Override
                    public final Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
                        return new CursorLoader(
                                getContext(),
                                RecentPadContract.contentUri.buildUpon().build(),
                                RECENT_PROJECTION,
                                null, null,
                                null);
                    }

                    @Override
                    public final void onLoadFinished(Loader arg0, Object arg1) {
                        Cursor cursor = (Cursor) arg1;
                        // The empty state uses the empty_message drawable; 0 is VISIBLE and 8 is
                        // GONE.
                        if (cursor == null || cursor.getCount() <= 0) {
                            ((TextView) emptyViewOf(RecentChatsFragment.this)).setVisibility(0);
                            ((TextView) emptyViewOf(RecentChatsFragment.this)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.empty_message, 0, 0);
                        } else {
                            ((TextView) emptyViewOf(RecentChatsFragment.this)).setVisibility(8);
                        }
                        // Read through adapterOf so the adapter of a recreated view gets the data.
                        adapterOf(RecentChatsFragment.this).setCursor(cursor);
                    }

                    @Override
                    public final void onLoaderReset(Loader arg0) {
                    }
                });

        adapter.setCallback(new ForwardingCallback(this));
        setHasOptionsMenu(true);
    }

    public final ResultDispatcher getAdapter() {
        return adapter;
    }

    static ResultDispatcher adapterOf(RecentChatsFragment recentChatsFragment) {
        return recentChatsFragment.adapter;
    }

    static View emptyViewOf(RecentChatsFragment recentChatsFragment) {
        return recentChatsFragment.emptyView;
    }
}

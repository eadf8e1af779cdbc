/*
 * Shows the user's buddies as a list fed by a CursorLoader over PhonebookPadContract.contentUri,
 * newest first by the created column. onViewCreated builds the RecyclerView and a BuddyListAdapter
 * whose clicks go through ClickDispatcher2, then starts the loader. onLoadFinished hands each
 * cursor to the adapter and toggles the empty-state text. The add button in the options menu opens
 * AddBuddyActivity only for a logged-in user with a non-empty status message. The host must be
 * RmChatRoomListActivity, since it is cast to that type.
 */
package app.voice.chatroom;

import android.content.Intent;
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

import app.chatroom.dialog.ButtonDialogBuilder;
import app.provider.ClickDispatcher2;
import app.provider.ViewClickListener;
import app.voice.store.PhonebookPadContract;

import animation.AppUtils;
import animation.ChatNavigation;

import chat.messages.BuddyListAdapter;

import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.ChatSession;

import app.ui.listeners.DividerDecoration;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;

public class HotListFragment extends Fragment {
    private BuddyListAdapter adapter;
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * Fetched from the host's tab controller only while null, so it survives view recreation
     * within the same fragment instance.
     */
    private RoomTabHelper helper;

    public static final int DEFAULT_TAB = 0;


    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hotlist, container, false);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // onOptionsItemSelected matches item id 1 to start the add flow.
        var item = menu.add(0, 1, 0, R.string.add);
        item.setIcon(R.drawable.ha_add_contact);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            final var activity = getActivity();
            // There are three outcomes. A user who is not logged in gets only a toast. A logged-in
            // user with a null or empty status message gets a dialog asking for a username first.
            // Otherwise AddBuddyActivity opens.
            if (ChatSession.isLoggedIn()) {
                if (TextUtils.isEmpty(ChatSession.statusMessage)) {
                    final var builder = new ButtonDialogBuilder(1, activity);
                    builder.setIcon(R.drawable.start_logo2);
                    builder.setBanner(R.drawable.alert_dialog_banner_img);
                    builder.setTitle(R.string.add_friend);
                    builder.setMessage(getString(R.string.set_username_first));
                    var dialog = builder.show();
                    // The OK button is wired after show() because the listener needs the dialog
                    // that show() returns.
                    builder.setActionButton(R.string.ok, new ViewClickListener(0,this,dialog));
                } else {
                    startActivity(new Intent(getActivity(), AddBuddyActivity.class));
                    ChatNavigation.applyPageTransition(getActivity());
                }
            } else {
                AppUtils.showLongToastResOnUiThread(R.string.error_not_connected, activity);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null) {
            if (adapter.getItemViewType() == 1) {
                adapter.setMode(0, 0);
            }
        }
    }

    /**
     * Called with the tapped row's view. getChildAdapterPosition yields -1 for a view no longer
     * bound, and such taps are ignored. While the adapter's type is not 0, a tap only resets the
     * mode. For example, in type 1 the first tap returns to 0 and a second tap opens the chat.
     */
    public static void onItemClicked(HotListFragment fragment, RmChatRoomListActivity activity, View view) {
        var recyclerView = fragment.recyclerView;
        int position = recyclerView.getChildAdapterPosition(view);
        if (position != -1) {
            var buddy = fragment.adapter.getBuddy(position);
            if (0 != fragment.adapter.getItemViewType()) {
                fragment.adapter.setMode(0, 0);
                return;
            }
            if (AppUtils.isValidUserId(buddy.getId())) {
                ChatNavigation.openChatFromBuddy(activity, buddy);
            } else {
                ChatNavigation.openChatFromBuddy(activity, buddy);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        var recyclerView = (RecyclerView) view.findViewById(R.id.list_hotlist);
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This layout manager ignores index errors during layout and turns off predictive
        // animations.
        RecyclerView.LayoutManager layoutManager = new RecyclerLinearLayoutManager(getActivity());
        layoutManager.requestLayout();
        recyclerView.setLayoutManager(layoutManager);

        emptyView = view.findViewById(R.id.tv_empty);

        if (helper == null) {
            helper = ((RmChatRoomListActivity) getActivity()).getTabController();
        }
        var activity = ((RmChatRoomListActivity) getActivity());
        adapter = new BuddyListAdapter(activity,
                                                    activity.getTabController(), new ClickDispatcher2(1,this,activity));
        recyclerView.setAdapter(adapter);

        // The loader id is host.hashCode(), or 0 when host is null or empty; for host "a" the id
        // is 97. initLoader reuses a loader already registered under that id, so a different host
        // gets its own loader.
        final var hashCode = TextUtils.isEmpty(ChatSession.host) ? 0 : ChatSession.host.hashCode();
        LoaderManager.getInstance(this).initLoader(hashCode, null,
                new LoaderManager.LoaderCallbacks() {
                    @Override
                    public final Loader<Cursor> onCreateLoader(int num, Bundle args) {
                        return new CursorLoader(
                                getContext(),
                                PhonebookPadContract.contentUri.buildUpon().build(),
                                ChatHelper.BUDDY_TYPE_PROJECTION,
                                null, null,
                                "created DESC");
                    }

                    @Override
                    public final void onLoadFinished(Loader arg0, Object arg1) {
                        Cursor cursor = (Cursor) arg1;
                        // A null or empty cursor shows tv_empty (0 is VISIBLE) with the
                        // empty_contact drawable above its text. Any rows hide it (8 is GONE).
                        // tv_empty must be a TextView for these casts.
                        if (cursor == null || cursor.getCount() <= 0) {
                            ((TextView) emptyViewOf(HotListFragment.this)).setVisibility(0);
                            ((TextView) emptyViewOf(HotListFragment.this)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.empty_contact, 0, 0);
                        } else {
                            ((TextView) emptyViewOf(HotListFragment.this)).setVisibility(8);
                        }
                        adapterOf(HotListFragment.this).setCursor(cursor);
                    }

                    @Override
                    public final void onLoaderReset(Loader arg0) {
                    }
                });
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    public final BuddyListAdapter getAdapter() {
        return adapter;
    }

    static View emptyViewOf(HotListFragment roomListFragment) {
        return roomListFragment.emptyView;
    }

    static BuddyListAdapter adapterOf(HotListFragment roomListFragment) {
        return roomListFragment.adapter;
    }
}

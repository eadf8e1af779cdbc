/*
 * Dialog that shows a chat room's people on three swipeable pages, each a RecyclerView inside a
 * ViewPager2 with matching tabs. onViewCreated builds the pager adapter and registers observers
 * that route the manager's user list, speaker ids, user changes and a paged list of id pairs into
 * the pages. The id pairs are fetched on a background executor and collected in membersLiveData,
 * with the loading and hasMore flags keeping loads from overlapping and stopping them after the
 * last page. Other screens refresh open instances through notifyReloadAll and notifyUserChanged,
 * which signal every instance of this dialog in an activity.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;

import app.chatroom.BuddyEntry;
import app.chatroom.ChatRoomState;
import app.chatroom.callback.ChatRoomUtils;
import app.provider.TabTitleStrategy;
import chatroom.RoomListRequest;
import chatroom.list.MemberAdapter;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;
import com.velbetro.sayhi.Config;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MemberListDialogFragment extends DialogFragment {
    public static final int DEFAULT_CODE = 0;
    /**
     * ZERO is both the SwitchObserver mode passed from onViewCreated and the code for which
     * removeMember deletes the user's pair from the loaded list.
     */
    public static final int ZERO = 0;

    /**
     * Pager adapter whose three items are whole pages; it owns one list adapter per page and, as
     * an inner class, reaches the fragment for its activity and view lifecycle. Build it only from
     * onViewCreated or later, since the constructor calls getViewLifecycleOwner, which throws
     * before the fragment has a view.
     */
    final class MemberPagerAdapter extends RecyclerView.Adapter {
        private final MemberAdapter listAdapter;
        private final MemberListAdapter memberAdapter;
        private final BlockListAdapter blockAdapter;
        private final String roomId;
        /**
         * Stays null until setListener runs, so a -1 action from onMemberButtonClick before then
         * reports nothing.
         */
        private RoleActionListener pageListener = null;

        public MemberPagerAdapter(String roomId, boolean isAdmin) {
            this.roomId = roomId;
            listAdapter = new MemberAdapter(getActivity());
            ChatRoomManager cm = ChatRoomManager.getInstance(getActivity(), false);
            cm.getUserList().observe(getViewLifecycleOwner(), new MemberPagerObserver(this, 3));
            ChatRoomManager.getInstance(getActivity(), false).refreshIfLoaded();
            listAdapter.setCallback(new CallbackAdapter(this));

            // Read once at construction: the member page shows role controls if isAdmin is set or
            // the current user is a speaker at this moment, and keeps that choice if speaker
            // status changes while the dialog is open.
            boolean isSpeaking = ChatRoomManager.getInstance(getActivity(), false).isSpeaker(ChatRoomUtils.currentUser);
            boolean showRoleControls = isAdmin || isSpeaking;
            memberAdapter = new MemberListAdapter(getActivity(), roomId, showRoleControls);

            // The block page gets the plain admin flag, without the speaker widening used for the
            // member page.
            blockAdapter = new BlockListAdapter(getActivity(), roomId, isAdmin);
        }

        /**
         * Replaces the items of page 0's adapter.
         */
        public static void setUserList(MemberPagerAdapter adapter, ArrayList list) {
            adapter.listAdapter.setItems(list);
        }

        /**
         * Handles a row button for userId. Action -1 first notifies the page listener; then the
         * view id decides a seat or mute change, applied through the manager using the room's slot
         * state.
         */
        public static void onMemberButtonClick(MemberPagerAdapter adapter, View view, int action, String userId) {
            ChatRoomManager manager = ChatRoomManager.getInstance(adapter.fragment().getActivity(), false);
            ChatRoomState seats = manager.getMessages();
            // Reports type 1 with the cached entry, which is null if that user was never cached;
            // the view id checks below still run afterwards.
            if (action == -1) {
                RoleActionListener listener = adapter.pageListener;
                if (listener != null) {
                    BuddyEntry entry = ChatRoomUtils.getCachedBuddy(userId);
                    ((AdminActionHandler) listener).onMemberAction(1, entry);
                }
            }
            int id = view.getId();
            // Role button: a user who holds a slot (index 0 or more) goes through checkAudience,
            // and one without a slot is moved to the first free slot, e.g. findFreeSlot returning
            // 3 leads to switchSeat(3, ...).
            if (id == R.id.btn_role) {
                if (seats.indexOfSlot(userId) >= 0) {
                    manager.checkAudience(null, userId);
                } else {
                    int seat = seats.findFreeSlot();
                    // Nothing happens when no slot is free (-1) or the host activity is not a
                    // BaseChatRoomActivity.
                    if (seat != -1 && adapter.fragment().getActivity() instanceof BaseChatRoomActivity) {
                        manager.switchSeat(seat, adapter.fragment().getActivity(), userId);
                    }
                }
            } else if (id == R.id.btn_mute) {
                // Toggles the current mute state rather than setting a fixed value.
                // A flag set to true means the mic is muted.
                manager.setMuted(userId, !seats.getFlag(userId));
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at three pages. This must match the three branches in onBindViewHolder.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type equals the page index, so each page gets its own holder type and
            // onCreateViewHolder receives the index as its second argument.
            if (position == 0) return 0;
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only creates PagerViewHolder.
            PagerViewHolder holder = (PagerViewHolder) viewHolder;
            // Binding only swaps the RecyclerView's adapter: page 0 gets listAdapter, 1
            // memberAdapter, 2 blockAdapter. These adapters live as long as this pager adapter, so
            // their data survives rebinding.
            if (position == 0) {
                holder.recyclerView.setAdapter(listAdapter);
            } else if (position == 1) {
                holder.recyclerView.setAdapter(memberAdapter);
            } else if (position == 2) {
                holder.recyclerView.setAdapter(blockAdapter);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // R.layout.list must have a RecyclerView as its root, since PagerViewHolder casts the
            // inflated view to one.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.list, parent, false);
            PagerViewHolder holder = new PagerViewHolder(itemView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            holder.recyclerView.setLayoutManager(layoutManager);

            // Here position is the view type, which equals the page index; page 0 gets no
            // load-more listener, while pages 1 and 2 each get a LoadMoreScrollListener tied to
            // their own layout manager.
            if (position == 0) {
                holder.recyclerView.clearOnScrollListeners();
            } else {
                holder.recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
            }
            return holder;
        }

        /**
         * One handler serves the pager's -1 actions and both list adapters; page 0's adapter
         * reports through CallbackAdapter instead.
         */
        public final void setListener(AdminActionHandler listener) {
            this.pageListener = listener;
            memberAdapter.setListener(listener);
            blockAdapter.setListener(listener);
        }

        /**
         * Accessors for other classes in this package; they return the live adapters and room id
         * held by this pager adapter.
         */
        static BlockListAdapter getBlockAdapter(MemberPagerAdapter adapter) {
            return adapter.blockAdapter;
        }

        static MemberListAdapter getMemberAdapter(MemberPagerAdapter adapter) {
            return adapter.memberAdapter;
        }

        static MemberAdapter getListAdapter(MemberPagerAdapter adapter) {
            return adapter.listAdapter;
        }

        static String getRoomId(MemberPagerAdapter adapter) {
            return adapter.roomId;
        }

        /**
         * Returns the enclosing dialog; the static helpers use it to reach the activity.
         */
        MemberListDialogFragment fragment() {
            return MemberListDialogFragment.this;
        }
    }

    /**
     * Type 0 comes from notifyMemberSelected, and type 1 from row clicks and the pager's -1
     * action; on that -1 path member can be null.
     */
    interface RoleActionListener {
        void onMemberAction(int type, BuddyEntry member);
    }

    /**
     * Adapter for page 1. Its isAdmin is the widened flag from MemberPagerAdapter (admin or
     * current speaker), and it stays fixed for the adapter's life because button listeners are
     * attached in onCreateViewHolder.
     */
    final static class MemberListAdapter extends RecyclerView.Adapter {
        private ArrayList<BuddyEntry> users = new ArrayList<>();
        private final FragmentActivity context;
        private final boolean isAdmin;
        private final String roomId;
        private RoleActionListener listener;

        public MemberListAdapter(FragmentActivity context, String roomId, boolean isAdmin) {
            this.context = context;
            this.isAdmin = isAdmin;
            this.roomId = roomId;
        }

        /**
         * Removes the first equal entry and animates just that row; an entry not in the list is
         * ignored.
         */
        public final void removeUser(BuddyEntry entry) {
            int pos = users.indexOf(entry);
            if (pos >= 0) {
                users.remove(pos);
                notifyItemRemoved(pos);
            }
        }

        /**
         * Keeps the caller's list object itself, so a later removeUser removes from that same
         * list; every row is redrawn.
         */
        public final void setUsers(ArrayList<BuddyEntry> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            BuddyEntry user = users.get(position);
            // A null entry shows a blank name and the fallback avatar and skips all button and
            // icon rules below.
            if (user == null) {
                holder.nameText.setText("");
                holder.avatar.setImageResource(R.drawable.chatroom_avatar_cry);
                return;
            }
            holder.nameText.setText(user.getName());
            String avatarUrl = ChatRoomUtils.getBuddyAvatarUrl(user);
            Glide.with(holder.avatar).load(avatarUrl).circleCrop().placeholder(R.drawable.ch_avatar_loading).transition(DrawableTransitionOptions.withCrossFade()).into(holder.avatar);

            // Action button: with the flag off it is always hidden. With it on and the current
            // user's id equal to the room id, every row shows it; otherwise the row whose key
            // equals the room id and rows of speakers hide it.
            if (isAdmin) {
                if (TextUtils.equals(roomId, ChatRoomUtils.currentUser))
                    holder.actionButton.setVisibility(View.VISIBLE);
                else if (TextUtils.equals(user.getKey(), roomId) || ChatRoomManager.getInstance(context, false).isSpeaker(user.getKey())) {
                    holder.actionButton.setVisibility(View.GONE);
                } else {
                    holder.actionButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }
            // The end icon is set or cleared on every bind, since a recycled holder would
            // otherwise keep the previous row's block mark.
            if (isAdmin && ChatRoomUtils.hasMember(roomId, user.getKey())) {
                holder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_block, 0);
            } else {
                holder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The admin button appears only when ChatRoomUtils.isCurrentUserId(roomId) holds, and
            // never on the current user's own row or on a speaker's row.
            if (!ChatRoomUtils.isCurrentUserId(roomId) || user.getKey().equals(ChatRoomUtils.currentUser)) {
                holder.adminButton.setVisibility(View.GONE);
            } else if (ChatRoomManager.getInstance(context, false).isSpeaker(user.getKey())) {
                holder.adminButton.setVisibility(View.GONE);
            } else {
                holder.adminButton.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_block_list, parent, false);
            final ItemViewHolder holder = new ItemViewHolder(itemView);
            final int gravity;

            // Layout direction 1 is right-to-left, so names align right there and left otherwise,
            // always centered vertically.
            switch (ViewCompat.getLayoutDirection(parent)) {
                case 1:
                    gravity = Gravity.RIGHT;
                    break;
                default:
                    gravity = Gravity.LEFT;
                    break;
            }
            holder.nameText.setGravity(gravity | Gravity.CENTER_VERTICAL);

            // Listeners are attached once per holder and read the row from the holder when
            // clicked, so they stay correct after the holder is recycled.
            itemView.setOnClickListener(new SwitchClickListener(this, holder, 0));
            // Without the flag no button listeners are set, and onBindViewHolder keeps the action
            // button hidden.
            if (isAdmin) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setOnClickListener(new ViewClickListener(2, this, holder));
                holder.adminButton.setOnClickListener(new SwitchClickListener(this, holder, 1));
            }
            return holder;
        }

        public static void showUserDetail(MemberListAdapter adapter, ItemViewHolder holder) {
            // getAdapterPosition returns -1 (NO_POSITION) for a row being removed or not yet laid
            // out, and the click is dropped then.
            final int pos = holder.getAdapterPosition();
            if (pos >= 0) {
                UserProfileDialog.showProfile(adapter.context.getSupportFragmentManager(), adapter.users.get(pos));
            }
        }

        public static void confirmRemoveFollower(MemberListAdapter adapter, ItemViewHolder holder) {
            final int pos = holder.getAdapterPosition();
            if (pos >= 0) {
                // The confirm action captures the entry, not the position, so later list changes
                // cannot point it at another user.
                final BuddyEntry user = adapter.users.get(pos);
                DialogUtils.showSimpleDialog(adapter.context, adapter.context.getString(R.string.remove_follower_notice, user.getName()),
                        adapter.context.getString(R.string.group_news_remove),
                        new ActionClickListener(0, adapter, user));
            }
        }

        /**
         * Type 0 selects a member; without a listener the call does nothing.
         */
        public static void notifyMemberSelected(MemberListAdapter adapter, BuddyEntry user) {
            if (adapter.listener != null) {
                adapter.listener.onMemberAction(0, user);
            }
        }

        public static void notifyUserClicked(MemberListAdapter adapter, ItemViewHolder holder) {
            final int pos = holder.getAdapterPosition();
            if (pos >= 0 && adapter.listener != null) {
                adapter.listener.onMemberAction(1, adapter.users.get(pos));
            }
        }

        public final void setListener(AdminActionHandler listener) {
            this.listener = listener;
        }
    }

    /**
     * Adapter for page 2. Its isAdmin is the unwidened flag, and a row whose key equals the room
     * id is labelled as the anchor whatever the flag is.
     */
    final static class BlockListAdapter extends RecyclerView.Adapter {

        private ArrayList<BuddyEntry> users = new ArrayList<>();
        private final FragmentActivity context;
        private final String roomId;
        private RoleActionListener listener;
        private final boolean isAdmin;

        public BlockListAdapter(FragmentActivity context, String roomId, boolean isAdmin) {
            this.context = context;
            this.roomId = roomId;
            this.isAdmin = isAdmin;
        }

        public final void setUsers(ArrayList<BuddyEntry> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            BuddyEntry user = users.get(position);
            holder.nameText.setText(user.getName());
            String avatarUrl = ChatRoomUtils.getBuddyAvatarUrl(user);
            Glide.with(holder.avatar).load(avatarUrl).circleCrop().placeholder(R.drawable.ch_avatar_loading).transition(DrawableTransitionOptions.withCrossFade()).into(holder.avatar);

            // Three cases: the room id's own user shows the anchor label with the button
            // background removed and no admin button (the action view must be a TextView for
            // this); other rows show only the admin button to an admin, and no buttons otherwise.
            if (TextUtils.equals(roomId, user.getKey())) {
                holder.actionButton.setVisibility(View.VISIBLE);
                ((TextView) holder.actionButton).setText(R.string.anchor);
                holder.actionButton.setBackground(null);
                holder.adminButton.setVisibility(View.GONE);
            } else if (isAdmin) {
                holder.actionButton.setVisibility(View.GONE);
                holder.adminButton.setVisibility(View.VISIBLE);
            } else {
                holder.adminButton.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
            }
            if (isAdmin && ChatRoomUtils.hasMember(roomId, user.getKey())) {
                holder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_block, 0);
            } else {
                holder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_block_list, parent, false);
            final ItemViewHolder holder = new ItemViewHolder(itemView);
            final int gravity;
            switch (ViewCompat.getLayoutDirection(parent)) {
                case 1:
                    gravity = Gravity.RIGHT;
                    break;
                default:
                    gravity = Gravity.LEFT;
                    break;
            }
            holder.nameText.setGravity(gravity | Gravity.CENTER_VERTICAL);
            // Row clicks go to ClickDispatcher; for an admin the admin button shows a remove icon
            // and goes to ViewClickListener. Both are set once per holder, as in
            // MemberListAdapter.
            itemView.setOnClickListener(new ClickDispatcher(2, this, holder));
            if (isAdmin) {
                holder.adminButton.setImageResource(R.mipmap.ic_admin_remove);
                holder.adminButton.setOnClickListener(new ViewClickListener(1, this, holder));
            }
            return holder;
        }

        public static void showUserDetail(BlockListAdapter adapter, ItemViewHolder holder) {
            final int pos = holder.getAdapterPosition();
            if (pos >= 0) {
                UserProfileDialog.showProfile(adapter.context.getSupportFragmentManager(), adapter.users.get(pos));
            }
        }

        public static void notifyUserClicked(BlockListAdapter adapter, ItemViewHolder holder) {
            final int pos = holder.getAdapterPosition();
            if (pos >= 0 && adapter.listener != null) {
                adapter.listener.onMemberAction(1, adapter.users.get(pos));
            }
        }

        public final void setListener(AdminActionHandler listener) {
            this.listener = listener;
        }
    }

    /**
     * Shared by both list adapters, which inflate the same row layout; the four views are looked
     * up once per holder.
     */
    static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final ImageView avatar;
        public final View actionButton;
        public final ImageView adminButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(android.R.id.text1);
            this.avatar = (ImageView) itemView.findViewById(android.R.id.icon);
            this.actionButton = itemView.findViewById(R.id.bt_action);
            this.adminButton = itemView.findViewById(R.id.bt_add_admin);
        }

    }

    /**
     * Each posted object tells TabCountObserver to reload.
     */
    private final androidx.lifecycle.MutableLiveData<Object> reloadSignal = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Carries the id of a changed user to the pager observer with mode 1.
     */
    private final androidx.lifecycle.MutableLiveData<String> userSignal = new androidx.lifecycle.MutableLiveData<>();
    /**
     * All id pairs loaded so far, in the order the pages arrived; each page is appended to a copy
     * that is then published.
     */
    private final androidx.lifecycle.MutableLiveData<List<Pair<String, long[]>>> membersLiveData = new androidx.lifecycle.MutableLiveData<>();
    /**
     * loading blocks overlapping page loads. hasMore turns false after an empty or short page and
     * is never set back to true here, so this instance stops paging after that.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    /**
     * Reaches only fragments added directly to the activity's fragment manager, not ones nested in
     * child managers. postValue may be called from any thread; posts made before the main thread
     * handles them collapse into the last one.
     */
    public static void notifyReloadAll(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MemberListDialogFragment) {
                ((MemberListDialogFragment) f).reloadSignal.postValue(new Object());
            }
        }
    }

    /**
     * Same reach as notifyReloadAll; if several ids are posted before the main thread runs,
     * observers only see the last id.
     */
    public static void notifyUserChanged(FragmentActivity activity, String userId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MemberListDialogFragment) {
                ((MemberListDialogFragment) f).userSignal.postValue(userId);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_member_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be showing as a dialog here, because the window is taken from
        // getDialog() and used directly.
        final Dialog dialog = getDialog();

        final int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_member_width);
        final int dialogHeight = getResources().getDimensionPixelSize(R.dimen.dialog_member_height);

        // Fixed pixel size from resources; the transparent window background lets the layout's own
        // background show.
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(v -> dismissAllowingStateLoss());

        final ViewPager2 viewPager = view.findViewById(R.id.rv_member_list);

        // 0 is ViewPager2.ORIENTATION_HORIZONTAL.
        viewPager.setOrientation(0);

        final ChatRoomManager manager = ChatRoomManager.getInstance(getActivity(), false);

        final String currentRoomId = manager.getCurrentRoomId();
        // The admin flag is ChatRoomUtils.isCurrentUserId for the current room. The adapter must
        // be built here, after the view exists, because it observes with the view lifecycle owner.
        MemberPagerAdapter adapter = new MemberPagerAdapter(currentRoomId, ChatRoomUtils.isCurrentUserId(currentRoomId));
        viewPager.setAdapter(adapter);

        // Starts the first page load the first time page 1 is shown.
        viewPager.registerOnPageChangeCallback(new PageChangeCallback(manager, this, currentRoomId));
        ChatRoomUtils.getNameLiveData().observe(getViewLifecycleOwner(), new SwitchObserver(ZERO, currentRoomId, adapter));
        TabLayout tabLayout = view.findViewById(R.id.tv_title);
        // Tabs follow the pager's three pages, and the true argument lets the mediator rebuild the
        // tabs when the adapter's data changes.
        new TabLayoutMediator(tabLayout, viewPager, true, new TabTitleStrategy(manager, this, currentRoomId)).attach();
        manager.getRoomInfo().observe(getViewLifecycleOwner(), new SwitchObserver(1, this, tabLayout));
        // Every observer here uses the view lifecycle owner, so it stops when the view is
        // destroyed, and a recreated view registers fresh ones.
        reloadSignal.observe(getViewLifecycleOwner(), new TabCountObserver(tabLayout, manager, adapter, this, currentRoomId));
        userSignal.observe(getViewLifecycleOwner(), new MemberPagerObserver(adapter, 1));
        // Each new member list swaps in the source that ResultHandler builds, and the previous
        // source stops being observed; its output reaches the pager through MemberPagerObserver
        // with mode 2.
        Transformations.switchMap(membersLiveData, new ResultHandler(this)).observe(getViewLifecycleOwner(), new MemberPagerObserver(adapter, 2));
        adapter.setListener(new AdminActionHandler(tabLayout, manager, adapter, this, currentRoomId));

        // Each change to the speaker ids swaps in a fresh source from MembersLoader, whose output
        // goes to the pager with mode 0.
        Transformations.switchMap(manager.getSpeakerIdsLive(), new MembersLoader(this, currentRoomId)).observe(getViewLifecycleOwner(), new MemberPagerObserver(adapter, 0));
        // Results sent with the key "up_result" to the parent fragment manager go to a separate
        // ResultHandler, and the listener is dropped with the view lifecycle.
        getParentFragmentManager().setFragmentResultListener("up_result", getViewLifecycleOwner(), new ResultHandler(this));
    }

    /**
     * Page holder whose root view is the page's RecyclerView.
     */
    private static final class PagerViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;

        public PagerViewHolder(View view) {
            super(view);
            this.recyclerView = (RecyclerView) view;
        }
    }

    /**
     * Fetches the next page on the calling thread, using the count already loaded as the offset:
     * 40 loaded pairs mean offset 40. A page shorter than 20 ends paging, e.g. 13 rows are
     * appended and hasMore turns false; an empty page ends paging without posting anything.
     */
    public static void loadPage(MemberListDialogFragment fragment, String roomId) {
        List<Pair<String, long[]>> current = fragment.membersLiveData.getValue();
        int offset = (current == null) ? 0 : current.size();
        RoomListRequest request = new RoomListRequest(roomId, offset);

        // Any code but 0 only clears loading, so a later call can retry the same offset.
        if (request.getCode() == 0) {
            try {
                ArrayList<Pair<String, long[]>> page = (ArrayList<Pair<String, long[]>>) request.parseList();
                if (page.size() == 0) {
                    fragment.hasMore = false;
                    fragment.loading = false;
                } else {
                    // Paging stops after this page, but loading stays set until publishMembers
                    // runs on the main thread.
                    if (page.size() < 20) fragment.hasMore = false;

                    ArrayList<Pair<String, long[]>> newList;
                    if (current == null) {
                        newList = new ArrayList<>();
                    } else {
                        // Always a new list rather than the current one, so observers receive a
                        // distinct object.
                        newList = new ArrayList<>(current);
                    }
                    newList.addAll(page);

                    // setValue must run on the main thread, so the result goes through
                    // DispatchRunnable with action 1 to publishMembers.
                    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(fragment, newList, 1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // hasMore is left as it was, so a later call retries the same offset.
                fragment.loading = false;
            }
        } else {
            fragment.loading = false;
        }
    }

    /**
     * Runs off the main thread. Looks up the users of the loaded follower pairs (fetching the ones
     * not cached yet) and posts them in list order; users that stay unknown are left out.
     */
    static void resolveMembers(MemberListDialogFragment fragment, List<Pair<String, long[]>> list,
            androidx.lifecycle.MutableLiveData liveData) {
        // ids keeps every id in list order for the callback, and missing holds only the uncached
        // ones, e.g. 3 pairs with 1 uncached send a single id to getBuddies.
        ArrayList<String> ids = new ArrayList<>(list.size());
        ArrayList<String> missing = new ArrayList<>();
        for (Pair<String, long[]> pair : list) {
            ids.add(pair.first);
            if (ChatRoomUtils.getCachedBuddy(pair.first) == null) {
                missing.add(pair.first);
            }
        }
        // One callback serves both paths: with nothing missing it is called at once with code 0
        // and a null result, just like a successful fetch.
        DispatchCallback callback = new DispatchCallback(4, ids, liveData);
        if (missing.isEmpty()) {
            callback.onResult(0, null);
        } else {
            ChatRoomUtils.getBuddies(missing, callback);
        }
    }

    static void loadMoreMembers(MemberListDialogFragment fragment, String roomId) {
        // Returns for an empty room id, a load already running, or a list with no more pages.
        // Setting loading before scheduling makes any second call return here until the load
        // finishes.
        if (TextUtils.isEmpty(roomId) || fragment.loading || !fragment.hasMore) return;

        fragment.loading = true;
        BackgroundTask task = new BackgroundTask(fragment, roomId, 0);
        Config.executor.execute(task);
    }

    /**
     * Must run on the main thread because of setValue; observers see the new list before loading
     * is cleared.
     */
    public static void publishMembers(MemberListDialogFragment fragment, ArrayList<Pair<String, long[]>> result) {
        fragment.membersLiveData.setValue(result);
        fragment.loading = false;
    }

    /**
     * For code ZERO the user's pair is removed in place from the current list without setting a
     * new value, so list observers are not told of this step. For every code, TabFollowUpdater
     * then runs on the UI thread with these arguments.
     */
    public static void removeMember(MemberListDialogFragment fragment, BuddyEntry user, final ChatRoomManager manager, TabLayout tabLayout, String roomId, MemberPagerAdapter adapter, int code) {
        if (code == ZERO) {
            List<Pair<String, long[]>> list = fragment.membersLiveData.getValue();
            if (list != null) {
                for (Pair<String, long[]> pair : list) {
                    if (TextUtils.equals(user.getKey(), pair.first)) {
                        list.remove(pair);
                        // Stopping right after the removal is needed, since continuing the
                        // for-each could throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, and then the UI update is skipped.
        if (activity != null) {
            activity.runOnUiThread(new TabFollowUpdater(code, tabLayout, manager, user, adapter, fragment, roomId));
        }
    }
}

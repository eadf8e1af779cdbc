/*
 * Full-width gift history dialog with two pages in a horizontal ViewPager2, each a 4-column grid.
 * GiftRecordLoader fetches records page by page with GiftHistoryRequest on Config.executor, using
 * a timestamp cursor. It keeps the accumulated list and a static user cache, and fetches unknown
 * users through ChatRoomUtils.getBuddies before it publishes. Copies of the list are posted to
 * LiveData that GiftHistoryAdapter observes. Each tab adapter writes its item count into a shared
 * emptyCounts array and pings liveEmpty, and page changes ping it too. The observer of liveEmpty
 * gets emptyCounts, the pager and the empty view.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import animation.AppUtils;
import app.chatroom.BuddyEntry;
import app.chatroom.ChatEvent;
import app.chatroom.callback.ChatRoomUtils;
import app.ui.listeners.GiftConfig;
import app.ui.listeners.GiftItem;
import util.ImageLoadOptions;
import com.velbetro.sayhi.Config;
import chatroom.GiftHistoryRequest;

public class GiftHistoryDialog extends DialogFragment {
    public static final int defaultTab = 0;

    @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gift_history, container, false);
    }

    @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        int screenWidth = AppUtils.getScreenWidth(activity);
        int screenHeight = AppUtils.getScreenHeight(activity);
        int preferredHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_rank_list_height);
        // Height is capped at the screen height, so short screens do not get a window taller than
        // the display.
        int height = Math.min(preferredHeight, screenHeight);
        getDialog().getWindow().setLayout(screenWidth, height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GiftConfig.baseUrl = "https://cdn.example/";
        ViewPager2 pager = view.findViewById(R.id.view_pager);
        pager.setOrientation(0);
        CallbackAdapter callback = new CallbackAdapter(this);
        TextView emptyView = view.findViewById(R.id.tv_empty);
        // One slot per tab, index 0 for SentGiftTabAdapter and 1 for ReceivedGiftTabAdapter. -1
        // means that tab has not received records yet.
        final int[] emptyCounts = {-1, -1};
        // Carries no data. Each posted value is a fresh Object that only signals listeners to
        // recheck emptyCounts for the visible page.
        androidx.lifecycle.MutableLiveData<Object> liveEmpty = new androidx.lifecycle.MutableLiveData<>();
        // Adapters must be created here, after the view exists, because their constructors observe
        // with getViewLifecycleOwner, which throws before a view is created.
        GiftHistoryAdapter adapter1 = new SentGiftTabAdapter(this, callback, emptyCounts, liveEmpty);
        GiftHistoryAdapter adapter2 = new ReceivedGiftTabAdapter(this, callback, emptyCounts, liveEmpty);
        pager.setAdapter(new GiftPagerAdapter(getActivity(), new GiftHistoryAdapter[]{adapter1, adapter2}));
        TabLayout tabs = view.findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabs, pager, true, new TabLabelStrategy(6)).attach();
        view.findViewById(R.id.iv_close).setOnClickListener(new ActionClickListener3(this, 2));
        pager.registerOnPageChangeCallback(new PageChangeCallback(liveEmpty));
        liveEmpty.observe(getViewLifecycleOwner(), new ChangeObserver(emptyCounts, pager, emptyView, 1));
    }

    final static class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
        private final androidx.lifecycle.MutableLiveData<Object> liveEmpty;

        PageChangeCallback(androidx.lifecycle.MutableLiveData<Object> liveEmpty) {
            this.liveEmpty = liveEmpty;
        }

        @Override
        public void onPageSelected(int position) {
            // Signals a recheck when the page changes, because the empty state depends on which
            // tab is showing.
            liveEmpty.postValue(new Object());
        };
    }

    /**
     * Implemented by the click callback handed to the adapters.
     */
    interface Marker {
    }

    final static class GiftPagerAdapter extends RecyclerView.Adapter {
        private final Activity activity;
        private final LayoutInflater inflater;
        private final GiftHistoryAdapter[] tabs;

        public GiftPagerAdapter(FragmentActivity fragmentActivity, GiftHistoryAdapter[] adapters) {
            activity = fragmentActivity;
            inflater = LayoutInflater.from(fragmentActivity);
            tabs = adapters;
            // Item id equals position and there are always tabs.length pages, so ids stay stable.
            setHasStableIds(true);
        }

        @Override
         public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is one RecyclerView from R.layout.list. The cast assumes that layout's
            // root is a RecyclerView.
            View view = inflater.inflate(R.layout.list, parent, false);
            RecyclerView recyclerView = (RecyclerView) view;

            PageViewHolder holder = new PageViewHolder(view);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(new GridScrollListener(this, holder, layoutManager));
            return holder;
        }

        @Override
         public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PageViewHolder pageHolder = (PageViewHolder) holder;
            RecyclerView recyclerView = (RecyclerView) pageHolder.itemView;
            GiftHistoryAdapter pageAdapter = tabs[position];
            // Binding swaps in the page's own adapter, so a recycled page holder shows whichever
            // tab it is bound to.
            recyclerView.setAdapter(pageAdapter);
        }

        @Override
         public int getItemCount() {
            return tabs.length;
        }

        static GiftHistoryAdapter[] getPages(GiftPagerAdapter adapter) {
            return adapter.tabs;
        }

        @Override
         public long getItemId(int position) {
            return position;
        }

    }

    final static class PageViewHolder extends RecyclerView.ViewHolder {
        public PageViewHolder(View itemView) {
            super(itemView);
        }
    }

    static final class ReceivedGiftTabAdapter extends GiftHistoryAdapter {
        private final androidx.lifecycle.MutableLiveData<Object> liveEmpty;
        private final int[] emptyCounts;

        @Override
        public void setRecords(ArrayList<ChatEvent> records) {
            super.setRecords(records);
            // Records the count after the base class has replaced the list, so the stored count
            // matches what the grid shows.
            emptyCounts[1] = getItemCount();
            liveEmpty.postValue(new Object());
        }

        ReceivedGiftTabAdapter(Fragment fragment, CallbackAdapter callbackAdapter, int[] emptyCounts, androidx.lifecycle.MutableLiveData<Object> liveEmpty) {
            // Type 1 makes its loader key users by command.from (received false).
            super(fragment, 1, callbackAdapter);
            this.emptyCounts = emptyCounts;
            this.liveEmpty = liveEmpty;
        }
    }

    static final class SentGiftTabAdapter extends GiftHistoryAdapter {
        private final androidx.lifecycle.MutableLiveData<Object> liveEmpty;

        private final int[] emptyCounts;

        @Override
        public void setRecords(ArrayList<ChatEvent> records) {
            super.setRecords(records);
            emptyCounts[0] = getItemCount();
            liveEmpty.postValue(new Object());
        }

        SentGiftTabAdapter(Fragment fragment, CallbackAdapter callbackAdapter, int[] counts, androidx.lifecycle.MutableLiveData<Object> liveEmpty) {
            // Type 0 makes its loader key users by command.to (received true).
            super(fragment, 0, callbackAdapter);
            emptyCounts = counts;
            this.liveEmpty = liveEmpty;
        }
    }

    static class GiftHistoryAdapter extends RecyclerView.Adapter {
        private final Marker listener;
        private final GiftRecordLoader loader;
        private final FragmentActivity activity;
        private final LayoutInflater inflater;
        private ArrayList<ChatEvent> records = new ArrayList<>();

        public GiftHistoryAdapter(Fragment fragment, int type, CallbackAdapter callbackAdapter) {
            activity = fragment.getActivity();
            inflater = LayoutInflater.from(activity);
            listener = callbackAdapter;
            // A type of 0 sets the loader's received flag, which decides whether names and avatars
            // come from command.to or command.from.
            loader = new GiftRecordLoader(activity, type == 0);
            // The first page is requested as soon as the adapter is built.
            loader.load();
            loader.getRecords().observe(fragment.getViewLifecycleOwner(), this::setRecords);
            setHasStableIds(true);
        }

        public static void onItemClick(GiftHistoryAdapter adapter, GiftViewHolder holder) {
            // A negative position means the holder is no longer bound to an item, so the click is
            // ignored.
            int i = holder.getAdapterPosition();
            if (i < 0) {
                return;
            }
            if (adapter.listener == null) {
                return;
            }
            ChatEvent record = adapter.records.get(i);
            // getUser falls back to a placeholder entry with only the key when the user is not
            // cached.
            BuddyEntry user = adapter.loader.getUser(record);
            Fragment owner = (GiftHistoryDialog) ((CallbackAdapter) adapter.listener).owner;
            // Tapping your own entry shows a toast instead of opening a profile.
            if (TextUtils.equals(user.getKey(), ChatRoomUtils.currentUser)) {
                AppUtils.showShortToastResOnUiThread(R.string.this_is_yourself, owner.getActivity());
            } else {
                UserProfileDialog.showProfile(owner.getParentFragmentManager(), user);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_gift_history, parent, false);
            GiftViewHolder holder = new GiftViewHolder(view);
            view.setOnClickListener(new ClickDispatcher(1, this, holder));
            return holder;
        }

        public void setRecords(ArrayList<ChatEvent> records) {
            // The loader always posts a fresh copy, so this list is never the loader's own.
            this.records = records;
            notifyDataSetChanged();
        }

        public void reload() {
            loader.load();
        }

        @Override
         public int getItemCount() {
            return records.size();
        }

        @Override
         public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
            ChatEvent command = records.get(position);
            int points = command.points;
            String url = GiftItem.getImageUrl(command.data);
            Glide.with(activity)
                    .load(url)
                    .into(giftViewHolder.iconView);
            // Shows the per-item value. For example, 300 points for a count of 3 shows "100".
            giftViewHolder.subtitleView.setText(ImageLoadOptions.newBuilder("").append(points / command.count).toString());
            giftViewHolder.extraView.setText(DateUtils.getRelativeTimeSpanString(activity, command.timestamp));
            giftViewHolder.titleView.setText(loader.getDisplayName(command));
            // A count of 1 leaves the multiplier blank. Other counts are formatted with
            // R.string.multiply.
            if (command.count == 1) {
                giftViewHolder.countView.setText("");
            } else {
                giftViewHolder.countView.setText(activity.getString(R.string.multiply, command.count));
            }
            BuddyEntry user = loader.getUser(command);
            Glide.with(activity)
                    .load(ChatRoomUtils.getBuddyAvatarUrl(user))
                    .circleCrop()
                    .into(giftViewHolder.avatarView);
        }
    }

    static final class GiftViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final ImageView avatarView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView extraView;
        private final TextView countView;

        public GiftViewHolder(View view) {
            super(view);
            // Reuses platform android.R ids for most views, and only the count view uses an app
            // id.
            iconView = view.findViewById(android.R.id.icon);
            avatarView = view.findViewById(android.R.id.icon1);
            titleView = view.findViewById(android.R.id.title);
            subtitleView = view.findViewById(android.R.id.text1);
            extraView = view.findViewById(android.R.id.text2);
            countView = view.findViewById(R.id.tv_count);
        }
    }

    final static class GiftRecordLoader {
        private final Activity activity;
        private final boolean received;
        private final ArrayList<ChatEvent> records = new ArrayList<>();
        /**
         * Static, so user entries are shared by every loader and survive across dialog instances.
         * It is keyed by user key.
         */
        private static HashMap userCache = new HashMap();
        /**
         * Set only when a successful request returns an empty page. After that load() does
         * nothing.
         */
        private boolean loadedAll = false;
        /**
         * Guards against overlapping requests. It stays true until a result handler finishes.
         */
        private boolean loading = false;
        private androidx.lifecycle.MutableLiveData<ArrayList<ChatEvent>> liveRecords = new androidx.lifecycle.MutableLiveData<>();

        public GiftRecordLoader(FragmentActivity fragmentActivity, boolean received) {
            activity = fragmentActivity;
            this.received = received;
        }

        /**
         * Users are cached only on status 0, but the page is appended whatever the status. Records
         * whose users failed to load still show, with an empty name and a placeholder avatar.
         */
        public static void onRecordsSent(GiftRecordLoader loaderState, ArrayList<ChatEvent> nextPage, int status, Object result) {
            if (status == 0) {
                if (result instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<BuddyEntry> buddies = (ArrayList) result;
                    for (BuddyEntry buddy : buddies) {
                        userCache.put(buddy.getKey(), buddy);
                    }
                }
            }
            loaderState.records.addAll(nextPage);
            // Posts a copy so the adapter's list and the loader's list never alias.
            loaderState.liveRecords.postValue(new ArrayList<>(loaderState.records));
            loaderState.loading = false;
        }

        public static void onRecordsLoaded(GiftRecordLoader loaderState, long lastTimestamp, int status, Object result) {
            if (status == 0 && result instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<ChatEvent> nextPage = (ArrayList) result;
                // An empty page ends pagination. Only a first request (cursor 0) publishes, so the
                // empty state can show, and later empty pages change nothing.
                if (nextPage.size() == 0) {
                    loaderState.loadedAll = true;
                    loaderState.loading = false;
                    if (lastTimestamp == 0) {
                        loaderState.liveRecords.postValue(new ArrayList<>(loaderState.records));
                    }
                    return;
                }
                if (!userCache.containsKey(ChatRoomUtils.currentUser)) {
                    // Seeds the cache with the current user from ChatRoomUtils, so your own
                    // entries need no lookup.
                    userCache.put(ChatRoomUtils.currentUser, new BuddyEntry(ChatRoomUtils.currentUser, ChatRoomUtils.currentToken, ChatRoomUtils.currentRegion, ChatRoomUtils.iconVersion));
                }
                ArrayList<String> missingUsers = new ArrayList<>();
                // Both the new page and the already loaded records are scanned. The list can hold
                // the same key more than once, because it is not de-duplicated.
                addMissingUsers(missingUsers, nextPage);
                addMissingUsers(missingUsers, loaderState.records);
                if (missingUsers.size() == 0) {
                    loaderState.records.addAll(nextPage);
                    loaderState.liveRecords.postValue(new ArrayList<>(loaderState.records));
                    loaderState.loading = false;
                } else {
                    // loading stays true while the buddy lookup runs, so no new page is requested
                    // meanwhile.
                    CallbackDispatcher announceCallback = new CallbackDispatcher(loaderState, nextPage, 0);
                    ChatRoomUtils.getBuddies(missingUsers, announceCallback);
                }
                return;
            }
            // A failed request clears loading but leaves loadedAll false, so a later load()
            // retries from the same cursor.
            loaderState.loading = false;
        }

        private static void addMissingUsers(ArrayList<String> add, List<ChatEvent> commands) {
            for (ChatEvent command : commands) {
                if (!userCache.containsKey(command.from)) {
                    add.add(command.from);
                }
                if (!userCache.containsKey(command.to)) {
                    add.add(command.to);
                }
            }
        }

        final String getDisplayName(ChatEvent command) {
            // received picks the counterpart. true reads command.to and false reads command.from.
            // An unknown user gives an empty name.
            String key = (received) ? command.to : command.from;
            BuddyEntry buddy = (BuddyEntry) userCache.get(key);
            return buddy == null ? "" : buddy.getName();
        }

        final BuddyEntry getUser(ChatEvent command) {
            String key = received ? command.to : command.from;
            BuddyEntry buddy = (BuddyEntry) userCache.get(key);
            return (buddy == null) ? new BuddyEntry(key, "", "", 0) : buddy;
        }

        void load() {
            if (loading || loadedAll) {
                return;
            }
            loading = true;
            long lastTimestamp = 0;
            // Cursor is 0 for the first page, otherwise the timestamp of the record that
            // ImageLoadOptions.fromEnd picks from the end of the list.
            if (records.size() != 0) {
                lastTimestamp = ((ChatEvent) ImageLoadOptions.fromEnd(records, 1)).timestamp;
            }
            ForwardingListener announceCallback = new ForwardingListener(this, lastTimestamp);
            if (!AppUtils.isNetworkAvailable(activity)) {
                // Without a network, the callback gets a non-zero status and no request is sent.
                announceCallback.onResult(19235, null);
            } else {
                Config.executor.execute(new GiftHistoryRequest(received, lastTimestamp, announceCallback));
            }
        }

        public androidx.lifecycle.MutableLiveData<ArrayList<ChatEvent>> getRecords() {
            return liveRecords;
        }
    }
}

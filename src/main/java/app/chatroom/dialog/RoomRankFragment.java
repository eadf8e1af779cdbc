/*
 * Shows a dialog with two gift rank lists in a ViewPager2 with tabs, and opens a member's profile
 * when a ranked entry is tapped. onViewCreated sizes the window and builds one RankListAdapter per
 * list inside a RankPagerAdapter. It also queues a background task whose callback collects ids
 * missing from the static itemsById cache and asks ChatRoomUtils.getBuddies for them. loadRankData
 * turns the server's JSON into [id, points] rows. cacheAndShow stores known buddies in itemsById,
 * then posts a RefreshRunnable with the rows and adapters to the main thread. Each list shows
 * ranks 1 to 3 in one header row and each later rank in its own row.
 */
package app.chatroom.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velbetro.sayhi.Config;

import animation.AppUtils;
import app.net.ApiRequest;
import app.net.RequestParams;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.BuddyEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomRankFragment extends DialogFragment {

    public static final int DEFAULT_CODE = 0;
    /**
     * Static, so it is shared by every instance and outlives the dialog. It is keyed by buddy key
     * and looked up with the id from each row's first entry; a row whose id is missing shows an
     * empty name and an icon URL built from the id.
     */
    private static HashMap<String, BuddyEntry> itemsById = new HashMap<>();
    private ViewPager2 viewPager;
    private FragmentActivity activity;
    private String argKey;

    /**
     * Request for one room's rank lists: after ChatRoomUtils.checkService(), it sets parameter f
     * to h and k to the room key.
     */
    private static final class RankRequest extends ApiRequest {
        public RankRequest(String key) {
            super(true, true);
            ChatRoomUtils.checkService();
            params.put("f", "h");
            params.put("k", key);
        }

        @Override
        protected final String getUrl() {
            return "https://api.chatroom.example/chatroom/grank";
        }
    }

    /**
     * Only used as a field type; RankListAdapter casts it back to UpResultListener to reach the
     * fragment.
     */
    interface ItemCallback {}

    /**
     * Holds one row's views, found by the platform ids icon, title, text1 and text2. The header
     * row also uses this type but is bound through its itemView.
     */
    static final class RankItemHolder extends RecyclerView.ViewHolder {

        private final ImageView avatar;

        private final TextView nameText;

        private final TextView rankText;

        private final TextView scoreText;

        public RankItemHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(android.R.id.icon);
            nameText = itemView.findViewById(android.R.id.title);
            rankText = itemView.findViewById(android.R.id.text1);
            scoreText = itemView.findViewById(android.R.id.text2);
        }
    }

    /**
     * One pager page: a list plus a hint view whose visibility follows that page's expanded flag.
     */
    private static final class PageHolder extends RecyclerView.ViewHolder {
        public final RecyclerView list;
        public final View hintView;
        public PageHolder(View v) {
            super(v);
            list = v.findViewById(android.R.id.list);
            hintView = v.findViewById(android.R.id.hint);
        }
    }

    /**
     * Adapter for one rank list, where items holds [id, points] rows in rank order. Row 0 is the
     * three-slot header for ranks 1 to 3, and each row p > 0 shows items[p + 2] as rank p + 3.
     */
    static final class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Activity activity;
        private final LayoutInflater inflater;

        private final ItemCallback callback;

        private ArrayList<String[]> items;

        /**
         * Both adapters built in onViewCreated get the same UpResultListener, which the click
         * handlers cast back to reach the fragment.
         */
        public RankListAdapter(Activity activity, UpResultListener callback) {
            items = new ArrayList<>();
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.callback = callback;
            // The stable ids are just the positions; see getItemId.
            setHasStableIds(true);
        }

        /**
         * Keeps the given list itself, without copying it, and redraws every row.
         */
        public final void setItems(ArrayList<String[]> newItems) {
            this.items = newItems;
            notifyDataSetChanged();
        }

        // The header row shows rank 2, 1 and 3 from left to right.
        private void bindTopRank(View parent, int rank, String[] item) {
            View v;
            if (rank == 1) {
                v = ((ViewGroup) parent).getChildAt(1);
            } else if (rank == 2) {
                v = ((ViewGroup) parent).getChildAt(0);
            } else if (rank == 3) {
                v = ((ViewGroup) parent).getChildAt(2);
            } else {
                return;
            }
            TextView rankText = v.findViewById(android.R.id.text1);
            TextView nameText = v.findViewById(android.R.id.title);
            TextView scoreText = v.findViewById(android.R.id.text2);
            ImageView avatar = v.findViewById(android.R.id.icon);

            rankText.setText(String.valueOf(rank));
            scoreText.setText(item[1]);

            BuddyEntry buddy = itemsById.get(item[0]);
            final String name;
            final String uri;
            if (buddy == null) {
                name = "";
                uri = ChatRoomUtils.buildIconUrl(0, item[0], "");
            } else {
                name = buddy.getName();
                uri = ChatRoomUtils.getBuddyAvatarUrl(buddy);
            }
            nameText.setText(name);
            Glide.with(activity)
                    .load(uri).circleCrop()
                    .into(avatar);
        }

        @Override
        public final int getItemViewType(int position) {
            // Position 0 is the header, view type 1; every other position is type 0.
            return position == 0 ? 1 : 0;
        }

        @Override
        public final int getItemCount() {
            // Gives 0 rows for an empty list, 1 header row for up to 3 items, and otherwise the
            // header plus one row per item past the third: 5 items give 1 + 2 = 3 rows.
            if (items.size() == 0) {
                return 0;
            } else if (items.size() <= 3) {
                return 1;
            } else {
                return items.size() - 2;
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RankItemHolder h = (RankItemHolder) holder;
            if (position == 0) {
                // Slots are bound one by one only while the list has enough entries; with 2 items
                // only ranks 1 and 2 are bound.
                if (items.size() >= 1) {
                    bindTopRank(h.itemView, 1, items.get(0));
                }
                if (items.size() >= 2) {
                    bindTopRank(h.itemView, 2, items.get(1));
                }
                if (items.size() >= 3) {
                    bindTopRank(h.itemView, 3, items.get(2));
                }
                return;
            }
            // Example: position 1 binds items[3] and shows rank 4.
            String[] item = items.get(position + 2);
            h.rankText.setText(String.valueOf(position + 3));
            h.scoreText.setText(item[1]);
            BuddyEntry buddy = itemsById.get(item[0]);
            final String name;
            final String uri;
            if (buddy == null) {
                name = "";
                uri = ChatRoomUtils.buildIconUrl(0, item[0], "");
            } else {
                name = buddy.getName();
                uri = ChatRoomUtils.getBuddyAvatarUrl(buddy);
            }
            h.nameText.setText(name);
            Glide.with(activity)
                    .load(uri).circleCrop()
                    .into(h.avatar);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RankItemHolder holder;
            // In the header, child 0 (rank 2) goes to onTopTwoClick, child 1 (rank 1) to
            // onTopOneClick and child 2 (rank 3) to onTopThreeClick, through the two listener
            // classes.
            if (viewType == 1) {
                View v = inflater.inflate(R.layout.item_gift_rank_header, parent, false);
                ((ViewGroup) v).getChildAt(0).setOnClickListener(new RankHeaderClickListener(this, 0));
                ((ViewGroup) v).getChildAt(1).setOnClickListener(new ActionClickListener3(this, 0));
                ((ViewGroup) v).getChildAt(2).setOnClickListener(new RankHeaderClickListener(this, 1));
                holder = new RankItemHolder(v);
            } else {
                View itemView = inflater.inflate(R.layout.item_gift_rank, parent, false);
                holder = new RankItemHolder(itemView);
                // Right-to-left layouts align the name to the right.
                int gravity = androidx.core.view.ViewCompat.getLayoutDirection(parent) == View.LAYOUT_DIRECTION_RTL ? Gravity.RIGHT : Gravity.LEFT;
                holder.nameText.setGravity(gravity | Gravity.CENTER_VERTICAL);
                itemView.setOnClickListener(new ViewClickListener(4, this, holder));
            }
            return holder;
        }

        public static void onRankItemClick(RankListAdapter self, RankItemHolder holder) {
            // position > 0 skips the header and also the -1 returned when the holder has no
            // adapter position. The row's item sits at position + 2, as in onBindViewHolder.
            int position = holder.getAdapterPosition();
            if (position > 0) {
                String[] item = self.items.get(position + 2);
                openItem((RoomRankFragment) ((UpResultListener) self.callback).fragment, item[0]);
            }
        }

        /**
         * Each top-rank click first checks that the list is long enough for its rank before
         * opening the entry at index 0, 1 or 2.
         */
        public static void onTopOneClick(RankListAdapter self) {
            if (self.items.size() >= 1) {
                String[] item = self.items.get(0);
                openItem((RoomRankFragment) ((UpResultListener) self.callback).fragment, item[0]);
            }
        }

        public static void onTopTwoClick(RankListAdapter self) {
            if (self.items.size() >= 2) {
                String[] item = self.items.get(1);
                openItem((RoomRankFragment) ((UpResultListener) self.callback).fragment, item[0]);
            }
        }

        public static void onTopThreeClick(RankListAdapter self) {
            if (self.items.size() >= 3) {
                String[] item = self.items.get(2);
                openItem((RoomRankFragment) ((UpResultListener) self.callback).fragment, item[0]);
            }
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }
    }

    /**
     * The pages are fixed by the constructor's array. expanded needs one flag per page and starts
     * as two false flags.
     */
    static final class RankPagerAdapter extends RecyclerView.Adapter<PageHolder> {

        private final Activity activity;
        private final LayoutInflater inflater;

        private final RankListAdapter[] pages;

        private boolean[] expanded = {false, false};

        public RankPagerAdapter(Activity activity, RankListAdapter[] pages) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.pages = pages;
        }

        /**
         * Replaces the flags and rebinds every page so each hint view picks up its new visibility.
         */
        public final void setExpanded(boolean[] newValue) {
            this.expanded = newValue;
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return pages.length;
        }

        @Override
        public final void onBindViewHolder(PageHolder holder, int position) {
            holder.list.setAdapter(pages[position]);
            // INVISIBLE rather than GONE, so the hint keeps its space and the list does not shift.
            holder.hintView.setVisibility(expanded[position] ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public final PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = inflater.inflate(R.layout.layout_list, parent, false);
            PageHolder holder = new PageHolder(root);
            // Each page's inner list gets its own vertical LinearLayoutManager so the adapter set
            // in onBindViewHolder can lay out rows.
            holder.list.setLayoutManager(new LinearLayoutManager(activity));
            return holder;
        }
    }


    static HashMap<String, BuddyEntry> getItemsById() {
        return itemsById;
    }

    /**
     * Opens a profile only for ids already in itemsById; a tap on an uncached id does nothing.
     */
    public static void openItem(RoomRankFragment self, String key) {
        BuddyEntry buddy = itemsById.get(key);
        if (buddy != null) {
            UserProfileDialog.showProfile(self.activity.getSupportFragmentManager(), buddy);
        }
    }

    /**
     * rr.execute() returns the result code itself, so this call blocks its thread for the whole
     * request.
     */
    public static void loadRankData(RoomRankFragment self, callback.ResultCallback callback) {
        try {
            RankRequest rr = new RankRequest(self.argKey);
            int code = rr.execute();
            if (code == 0) {
                // The d and w arrays hold objects with an id under h and an integer pts. Each
                // becomes [id, points as text]; for example, {h: x, pts: 120} gives [x, "120"].
                JSONArray dailyList = rr.response.getJSONArray("d");
                JSONArray weeklyList = rr.response.getJSONArray("w");

                ArrayList<String[]> daily = new ArrayList<>(dailyList.length() + 1);
                for (int i = 0; i < dailyList.length(); ++i) {
                    JSONObject obj = dailyList.getJSONObject(i);
                    daily.add(new String[]{
                            obj.getString("h"),
                            String.valueOf(obj.getInt("pts")),
                    });
                }
                ArrayList<String[]> weekly = new ArrayList<>(weeklyList.length() + 1);
                for (int i = 0; i < weeklyList.length(); ++i) {
                    JSONObject obj = weeklyList.getJSONObject(i);
                    weekly.add(new String[]{
                            obj.getString("h"),
                            String.valueOf(obj.getInt("pts")),
                    });
                }
                // Success delivers a Pair of the d list then the w list; any other code is passed
                // on with a null result.
                callback.onResult(0, new Pair<>(daily, weekly));
            } else {
                callback.onResult(code, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.room_rank_list, container, false);
    }

    /**
     * Caches each row's buddy that ChatRoomUtils already holds, keyed by the buddy's own key. The
     * refresh is then posted to the main looper so the adapters are updated on the main thread
     * whatever thread calls this.
     */
    public static void cacheAndShow(
            ArrayList<String[]> daily,
            ArrayList<String[]> weekly,
            RankListAdapter dailyAdapter,
            RankListAdapter weeklyAdapter,
            RankPagerAdapter adapter) {
        for (String[] item : daily) {
            BuddyEntry buddy = ChatRoomUtils.getCachedBuddy(item[0]);
            if (buddy != null) {
                itemsById.put(buddy.getKey(), buddy);
            }
        }
        for (String[] item : weekly) {
            BuddyEntry buddy = ChatRoomUtils.getCachedBuddy(item[0]);
            if (buddy != null) {
                itemsById.put(buddy.getKey(), buddy);
            }
        }
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new RefreshRunnable(dailyAdapter, weeklyAdapter, adapter, daily, weekly));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();
        argKey = getArguments().getString("key");
        Window w = getDialog().getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The height is the smaller of the rank list dimension and the screen height, so the
        // dialog is never taller than the screen.
        w.setLayout(
                activity.getResources().getDimensionPixelSize(
                        R.dimen.dialog_member_width),
                Math.min(
                        activity.getResources().getDimensionPixelSize(R.dimen.dialog_rank_list_height),
                        AppUtils.getScreenHeight(activity))
        );

        // Tied to the view lifecycle, so the listener is removed when the view is destroyed.
        getParentFragmentManager().setFragmentResultListener("up_result", getViewLifecycleOwner(),
                new UpResultListener(this));

        view.findViewById(R.id.btn_close).setOnClickListener(new ActionClickListener3(this, 4));

        // A separate UpResultListener from the one registered above, shared by both list adapters
        // for their click handling.
        UpResultListener callback = new UpResultListener(this);
        RankListAdapter adapter1 = new RankListAdapter(activity, callback);
        RankListAdapter adapter2 = new RankListAdapter(activity, callback);
        RankPagerAdapter adapter = new RankPagerAdapter(activity, new RankListAdapter[]{adapter1, adapter2});
        Config.executor.execute(new BackgroundTask(this, (callback.ResultCallback) (code, result) -> {
            // Non-zero codes and non-Pair results are dropped here, leaving both lists empty.
            if (code == 0 && result instanceof Pair) {
                //noinspection unchecked
                Pair<ArrayList<String[]>, ArrayList<String[]>> cc = (Pair<ArrayList<String[]>, ArrayList<String[]>>) result;
                ArrayList<String[]> daily = cc.first;
                ArrayList<String[]> weekly = cc.second;
                // A set, so an id ranked in both lists is fetched once; only ids absent from
                // itemsById are requested.
                HashSet<String> missingIds = new HashSet<>();
                for (String[] item : daily) {
                    if (!itemsById.containsKey(item[0])) {
                        missingIds.add(item[0]);
                    }
                }
                for (String[] item : weekly) {
                    if (!itemsById.containsKey(item[0])) {
                        missingIds.add(item[0]);
                    }
                }
                ChatRoomUtils.getBuddies(
                        new ArrayList<>(missingIds),
                        new RefreshCallback(adapter1, adapter2, adapter, daily, weekly));
            }
        }, 3));

        viewPager = view.findViewById(R.id.view_pager);
        // 0 is ViewPager2's horizontal orientation.
        viewPager.setOrientation(0);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The mediator makes one tab per page and, with autoRefresh true, rebuilds the tabs when
        // the pager adapter's data changes.
        TabLayoutMediator mediator = new TabLayoutMediator(
                tabLayout, viewPager, true, new TabLabelStrategy(7));
        mediator.attach();
    }
}

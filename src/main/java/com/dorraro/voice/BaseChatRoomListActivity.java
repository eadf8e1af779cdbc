/*
 * Shows a two-tab list of chat rooms under a header that shows the user's own room. onCreate
 * copies launch extras into static ChatRoomUtils fields and sets up a ViewPager2 with two
 * RoomListFragment pages: page 0 shows the paged room list and page 1 the followed list. It also
 * observes currentRoom to fill the header. The static helpers take the activity as their first
 * argument and keep currentRoom and pendingCallbacks up to date. RoomListRepository is a singleton
 * for the whole process. It pages rooms from the network and publishes copies through LiveData,
 * which the fragment and RoomListAdapter read.
 */
package com.dorraro.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;

import animation.ChatNavigation;
import animation.AppUtils;
import animation.CommonUtils;

import app.chatroom.ChatRoomDetail;
import app.chatroom.ChatRoomInfo;
import app.chatroom.UserInfo;

import app.chatroom.callback.AvatarImageLoader;
import app.chatroom.callback.CallbackDispatcher;
import app.chatroom.callback.ChatObserver;
import app.chatroom.callback.ChatRoomLiveDataObserver;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.ClickActionListener;
import app.chatroom.callback.LottieResultListener;
import app.chatroom.callback.RoomInfoObserver;
import app.chatroom.callback.ToolbarClickListener;

import app.chatroom.dialog.DialogUtils;
import app.chatroom.dialog.RoomAlertBuilder;

import app.domino.lobby.HelperUtils;

import app.net.AppConfig;
import app.net.TaskRunnable;

import app.provider.RunnableDispatcher;
import app.provider.SafeCallTask;

import chatroom.CreateChatroomRequest;
import chatroom.FollowRequest;
import chatroom.MemberListRequest;
import chatroom.ReportRequest;
import chatroom.RoomInfoRequest;
import chatroom.SearchRequest;

import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velbetro.sayhi.Config;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.TrackingInstant;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Subclasses supply only initContent, which runs first in onCreate. onCreate and the menu and
 * destroy hooks are final.
 */
public abstract class BaseChatRoomListActivity extends SwipeActionBarActivity {
    /**
     * Holds work that waits for the user's room info. handleRoomResponse runs every entry with
     * result 0 on success and throws them all away on any failure or exception.
     */
    private final ArrayList<ResultCallback> pendingCallbacks = new ArrayList<>();
    /**
     * The user's own room. It is fed from the manager's room-info LiveData, and also by
     * handleRoomResponse and updateRoom. Its observer redraws the header.
     */
    private final MediatorLiveData<UserInfo> currentRoom = new MediatorLiveData<>();
    public static final int DEFAULT_MODE = 0;
    /**
     * Screen width in pixels. Because the field is static, it is measured only on the first
     * onCreate in the process and reused by later instances.
     */
    private static int sCachedSetting = 0;
    private ViewPager2 viewPager;

    /**
     * With no room info loaded, this only shows a retry toast. A null badge leads to a create
     * request, named from the default template plus currentToken, in the device language.
     * Otherwise it joins the user's room and marks it as password-protected when passwordType is
     * 1.
     */
    public static void openRoomOrCreate(BaseChatRoomListActivity activity) {
        final UserInfo info = activity.currentRoom.getValue();
        if (info == null) {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity);
            return;
        }
        if (info.badge == null) {
            final String lang = Locale.getDefault().getLanguage();
            CreateChatroomRequest.createChatroom(activity,
                    ChatRoomUtils.getAccountId(),
                    lang, ChatRoomUtils.iconVersion,
                    activity.getString(R.string.ch_room_name_default, ChatRoomUtils.currentToken),
                    new CallbackDispatcher(activity, 1)
            );
        } else {
            UserInfo a = activity.currentRoom.getValue();
            BaseChatRoomActivity.requestJoinRoom(activity, ChatRoomUtils.currentUser, ChatRoomUtils.sessionKey,
                    a != null && a.badge != null && a.badge.passwordType == 1, false);
        }
    }

    /**
     * Applies edited details only when newData.key matches the stored token. With no badge there
     * is nothing to patch, so the full info is reloaded instead. Note that userLimit is copied
     * into userCount. setValue re-emits the same object so observers redraw, and it has to be
     * called on the main thread.
     */
    public static void updateRoom(BaseChatRoomListActivity activity, ChatRoomDetail newData) {
        UserInfo room = activity.currentRoom.getValue();
        if (room == null || !TextUtils.equals(newData.key, room.token)) return;
        if (room.badge == null) {
            RoomInfoRequest.loadInfo(activity, new ViewCallback(activity, 2), ChatRoomUtils.currentUser);
        } else {
            room.badge.name = newData.name;
            room.badge.imageUrl = newData.imageUrl;
            room.badge.summary = newData.summary;
            room.badge.passwordType = newData.passwordType;
            room.badge.userCount = newData.userLimit;
            room.badge.expireTime = newData.expireTime;
            activity.currentRoom.setValue(room);
        }
    }

    /**
     * Joins the user's own room, using the same passwordType == 1 rule as openRoomOrCreate. The
     * last argument is true only when r is 0.
     */
    public static void enterRoom(BaseChatRoomListActivity activity, int r) {
        UserInfo a = activity.currentRoom.getValue();
        BaseChatRoomActivity.requestJoinRoom(activity, ChatRoomUtils.currentUser, ChatRoomUtils.sessionKey,
                a != null && a.badge != null && a.badge.passwordType == 1, r == 0);
    }

    /**
     * Only r == 0 with a UserInfo counts as success. It stores the room, copies the badge name
     * into sessionKey and flushes pendingCallbacks.
     */
    public static void handleRoomResponse(BaseChatRoomListActivity activity, int r, Object obj) {
        try {
            if (r == 0 && obj instanceof UserInfo) {
                UserInfo data = (UserInfo) obj;
                // postValue can be called from any thread, but it delivers the value later. So the
                // queued callbacks below may run before the header shows this room.
                activity.currentRoom.postValue(data);
                if (data.badge != null) {
                    ChatRoomUtils.sessionKey = data.badge.name;
                }
                // The size is read before the loop. Anything added while the callbacks run is
                // never run, and the clear below removes it.
                int k = activity.pendingCallbacks.size();
                if (k > 0) {
                    for (int i = 0; i < k; i++) {
                        activity.pendingCallbacks.get(i).onResult(0, null);
                    }
                    activity.pendingCallbacks.clear();
                }
            } else {
                // On failure, queued work is dropped, not retried. Result 413 still carries a
                // UserInfo, which is published anyway.
                activity.pendingCallbacks.clear();
                if (r == 413 && obj instanceof UserInfo) {
                    activity.currentRoom.postValue((UserInfo) obj);
                }
            }
        } catch (Exception ex) {
            // An exception, including one from a queued callback, also drops the rest of the
            // queue.
            activity.pendingCallbacks.clear();
            ex.printStackTrace();
        }
    }

    /**
     * r == 0 reloads the room info. Both 0 and 420 go to the UI-thread RunnableDispatcher in mode
     * 3 along with the code. Every other value only shows a retry toast.
     */
    public static void handleJoinResult(BaseChatRoomListActivity activity, int r) {
        if (r == 0) {
            RoomInfoRequest.loadInfo(activity, new ViewCallback(activity, 2), ChatRoomUtils.currentUser);
        }
        if (r != 0 && r != 420) {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity);
        } else {
            activity.runOnUiThread(new RunnableDispatcher(activity, r, 3));
        }
    }

    /**
     * Runs before the session check and before setContentView, so the subclass sees no views yet.
     */
    protected abstract void initContent();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        // Without a session token, the screen closes at once. None of the views, observers or
        // static fields below are set up.
        if (TextUtils.isEmpty(AppConfig.sessionToken)) {
            ChatNavigation.finishWithTransition(this, false);
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, this);
            return;
        }
        AppUtils.setTransparentStatusBar(this, true);
        final View root = getLayoutInflater().inflate(R.layout.chatroom_list, null, false);
        setContentView(root);


        // Gesture exclusion needs laid-out views, so it waits for the first layout pass. The
        // listener removes itself so that later layouts don't apply it again.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AppUtils.setSystemGestureExclusion(BaseChatRoomListActivity.this);
            }
        });

        // The background is an animated drawable whose composition loads asynchronously.
        // LottieResultListener gets the load result together with the drawable.
        final LottieDrawable drawable = new LottieDrawable();
        root.setBackground(drawable);
        com.airbnb.lottie.LottieCompositionFactory.fromRawRes(this, R.raw.ch_gradient_bkg).addListener(new LottieResultListener(drawable, 1));

        Intent intent = getIntent();
        // From here, launch extras are copied into static ChatRoomUtils fields that the request
        // classes and the rest of the screen read.
        TrackingInstant.initialized = false;
        final String uuid = intent.getStringExtra("chrl.dt");
        ChatRoomUtils.requireService();
        // The id is parsed as a number with the character 2 in front, so an id of 345 gives
        // lastUpdate 2345. The same id with h_ in front becomes currentUser.
        ChatRoomUtils.lastUpdate = Long.parseLong('2' + uuid);
        ChatRoomUtils.checkService();
        ChatRoomUtils.currentUser = "h_" + uuid;
        ChatRoomUtils.currentToken = intent.getStringExtra("chrl.dt2");
        String region = intent.getStringExtra("chrl.dt3");
        // A missing region becomes empty. A known icon prefix is stripped, so both hi-icon_xx and
        // moca-icon_xx become xx.
        if (TextUtils.isEmpty(region)) {
            region = "";
        } else if (region.startsWith("hi-icon_")) {
            region = region.substring(8);
        } else if (region.startsWith("moca-icon_")) {
            region = region.substring(10);
        }
        ChatRoomUtils.currentRegion = region;
        ChatRoomUtils.iconVersion = intent.getIntExtra("chrl.dt4", 0);
        // This first getInstance call passes true. Every later call in this class passes false.
        ChatRoomManager.getInstance(this, true);

        // A room key given in the launch intent is joined straight away if the icon table is
        // loaded. Otherwise a CallbackDispatch holding the key is queued, and it runs only after
        // handleRoomResponse succeeds.
        if (intent.hasExtra("chrl.dt5")) {
            final String key = ChatRoomUtils.normalizeKey(intent.getStringExtra("chrl.dt5"));
            if (!ChatRoomUtils.hasIconTable()) {
                pendingCallbacks.add(new CallbackDispatch(1, this, key));
            } else {
                BaseChatRoomActivity.requestJoinRoom(this, key, "", false, false);
            }
        }

        // Zero means not measured yet, so the width is read only once per process.
        if (sCachedSetting == 0) {
            sCachedSetting = AppUtils.getScreenWidth(this);
        }

        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // Unselected tab text is white at partial alpha, and the selected tab is opaque white.
        tabLayout.setTabTextColors(0x9fffffff, 0xffffffff);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        final ChatRoomPagerAdapter adapter = new ChatRoomPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // true makes the mediator rebuild the tabs when the adapter's data changes. HelperUtils
        // serves as the strategy that configures each tab.
        final TabLayoutMediator mediator = new TabLayoutMediator(
                tabLayout, viewPager, true,
                new HelperUtils()
        );
        mediator.attach();

        final int margin = CommonUtils.dpToPx(20, this);

        // The TabLayout's first child holds the tab views, which attach() above has already
        // created. Each tab gets 20dp left and right margins, and requestLayout applies them.
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabs = (ViewGroup) tabStrip;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                View tab = tabs.getChildAt(i);
                if (tab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tab.getLayoutParams()).leftMargin = margin;
                    ((ViewGroup.MarginLayoutParams) tab.getLayoutParams()).rightMargin = margin;
                }
            }
            tabLayout.requestLayout();
        }

        viewPager.registerOnPageChangeCallback(
                new TabColorPageListener(tabLayout)
                        );
        // Sets the starting indicator colour for the current page: 0xff007aff on page 0,
        // 0xff16ffbc otherwise. TabColorPageListener keeps it in step from then on.
        tabLayout.setSelectedTabIndicatorColor(viewPager.getCurrentItem() == 0 ? 0xff007aff : 0xff16ffbc);

        // Mirrors the manager's room info into currentRoom through ChatObserver, alongside the
        // values pushed by the static handlers.
        currentRoom.addSource(ChatRoomManager.getInstance(this, false).getRoomInfo(), new ChatObserver(this, 0));

        final ImageView myAvatar = findViewById(R.id.my_avatar);
        final TextView tvName = findViewById(R.id.tv_my_name);
        final TextView tvLevel = findViewById(R.id.tv_my_level);
        tvLevel.setBackground(null);
        final ImageView flag = findViewById(R.id.iv_my_country);
        final TextView status = findViewById(R.id.tv_status);
        final TextView tvRoomNumber = findViewById(R.id.tv_my_number);
        final ViewGroup roomMe = findViewById(R.id.room_me);
        roomMe.setOnClickListener(new ClickActionListener(this, 1));
        final ImageView ivWave = findViewById(R.id.iv_my_wave);

        // All the header views go to a single observer that runs whenever currentRoom changes
        // while this activity is active.
        currentRoom.observe(this,
                new RoomInfoObserver(this
                        , tvName
                        , tvLevel
                        , this
                        , flag
                        , status
                        , myAvatar
                        , tvRoomNumber
                        , ivWave
                )
        );
        // Requests the user's room info. The response comes back through ViewCallback in mode 2,
        // the same path updateRoom and handleJoinResult use.
        RoomInfoRequest.loadInfo(this,
                new ViewCallback(this, 2),
                ChatRoomUtils.currentUser);

        // The search icon's clicks go to ToolbarClickListener in mode 2.
        findViewById(R.id.iv_search).setOnClickListener(new ToolbarClickListener(this, 2));

        ChatRoomManager manager = ChatRoomManager.getInstance(this, false);
        // On a fresh start where ban data already exists, the ban dialog is shown at once. A
        // restored instance, or one with no ban data yet, observes the ban LiveData instead.
        if (savedInstanceState != null || manager.getBanTimes().getValue() == null) {
            manager.getBanTimes().observe(this, new ChatRoomLiveDataObserver(this, 1));
        } else {
            DialogUtils.showBanDialog(this);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Only the toolbar home button is handled here. It closes the screen with the same
        // transition as the no-session exit.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        ChatNavigation.finishWithTransition(this, false);
        return true;
    }

    @Override
    protected final void onDestroy() {
        // Exceptions thrown during the superclass teardown are caught and ignored.
        try {
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    /**
     * Supplies two RoomListFragment pages that differ only in the follow argument: false at
     * position 0 and true at position 1. getItemCount must stay in step with the positions
     * createFragment handles.
     */
    public static final class ChatRoomPagerAdapter extends FragmentStateAdapter {
        public ChatRoomPagerAdapter(FragmentActivity activity) {
            super(activity );
        }

        @Override
        public final Fragment createFragment(int position) {
            if (position == 0) {
                Bundle args = new Bundle();
                args.putBoolean("follow", false);
                Fragment fragment = new RoomListFragment();
                fragment.setArguments(args);
                return fragment;
            }
            if (position == 1) {
                Bundle args = new Bundle();
                args.putBoolean("follow", true);
                Fragment fragment = new RoomListFragment();
                fragment.setArguments(args);
                return fragment;
            }
            return null;
        }

        @Override
        public final int getItemCount() {
            return 2; // Number of pages
        }
    }


    /**
     * Holds the main tab's rooms for the whole process, paging them in with cursors. It publishes
     * copies of the list through rooms and error text through keyword. loading stops overlapping
     * requests and noMore stops paging after the last page. refresh resets both, along with the
     * list.
     */
    final static class RoomListRepository {
        /**
         * Application context, which outlives any single activity that calls getInstance.
         */
        private final Context appContext;
        /**
         * Grows with each page and holds no duplicates. Observers only ever receive copies of it.
         */
        private final ArrayList<ChatRoomInfo> roomList = new ArrayList<>();
        private final MutableLiveData<ArrayList<ChatRoomInfo>> rooms = new MutableLiveData<>();
        private final MutableLiveData<String> keyword = new MutableLiveData<>();
        private final CallbackDispatch listener;

        private boolean loading = false;
        private boolean noMore = false;
        /**
         * The paging position taken from the last response. null asks for the first page.
         */
        private long[] cursors = null;
        /**
         * Uptime when the first page arrived in an empty list, or -1 before that.
         */
        private long startTime = -1;
        /**
         * Only the first call creates the instance, because getInstance is synchronized. Later
         * activities get the same instance.
         */
        private static RoomListRepository instance;

        private RoomListRepository(FragmentActivity activity) {
            this.appContext = activity.getApplicationContext();
            this.listener = new CallbackDispatch(0, this, activity);
            // The first page is requested as soon as the instance is built.
            loadRooms();
        }

        public static synchronized RoomListRepository getInstance(FragmentActivity activity) {
            if (instance == null) {
                instance = new RoomListRepository(activity);
            }
            return instance;
        }

        /**
         * Without a host session, it only registers a ViewCallback in mode 0 with ChatSession and
         * returns, leaving loading unset.
         */
        public final void loadRooms() {
            if (!ChatRoomUtils.hasHostSession()) {
                ChatSession.addCallback(new SafeCallTask(new ViewCallback(this, 0)));
                return;
            }
            // Skips while a page is in flight or after the last page. Only onRoomsResponse clears
            // loading.
            if (loading || noMore) return;
            loading = true;
            final Context context = appContext;
            final String accountId = ChatRoomUtils.getAccountId();
            final String language = Locale.getDefault().getLanguage();
            final long[] cursor = cursors;
            final CallbackDispatch callback = listener;
            // failures are reported through the same callback as results
            if (!AppUtils.isNetworkAvailable(context)) {
                if (callback != null) {
                    // Codes 19235 and 103 match the onRoomsResponse branches that post the
                    // network-unavailable and not-connected messages.
                    callback.onResult(19235, null);
                }
            } else if (!ChatRoomUtils.hasHostSession()) {
                if (callback != null) {
                    callback.onResult(103, null);
                }
            } else {
                // The fetch runs on the shared executor, with the account, the language, the
                // current cursor and the listener.
                Config.executor.execute(new TaskRunnable(accountId, language, cursor, callback));
            }
        }

        /**
         * On r == 0 with a SearchRequest, it stores the next cursor and parses the d array when
         * the response's own r field is 0. It then appends rooms not already held, compared with
         * contains and so with ChatRoomInfo equality. Any other r leaves the list alone and posts
         * an error message. Every path clears loading and posts a fresh copy, so observers never
         * hold the live list.
         */
        public static void onRoomsResponse(RoomListRepository repo, Context context, int r, Object obj) {

            if (r == 0) {
                ArrayList<ChatRoomInfo> newRooms = new ArrayList<>();
                if (obj instanceof SearchRequest) {
                    try {
                        SearchRequest rs = (SearchRequest) obj;
                        if (repo.roomList.size() == 0) {
                            // Timing starts only with the first page after startup or a refresh.
                            repo.startTime = SystemClock.uptimeMillis();
                        }
                        repo.cursors = rs.nextCursor();
                        ArrayList<ChatRoomInfo> list = null;
                        if (rs.response.getInt("r") == 0) {
                            final JSONArray a = rs.response.getJSONArray("d");
                            // Rooms are parsed into a separate list, so a JSONException partway
                            // through leaves roomList unchanged. The cursor has already moved on
                            // by then.
                            list = new ArrayList<ChatRoomInfo>(a.length() + 1);
                            for (int i = 0; i < a.length(); ++i) {
                                final ChatRoomInfo c = new ChatRoomInfo(context,
                                        a.getJSONObject(i));
                                list.add(c);
                            }
                        }
                        if (list != null) {
                            for (ChatRoomInfo room : list) {
                                // Duplicates are dropped against earlier pages and within this
                                // page. For example, a page of A, B, A after a page holding B adds
                                // only A.
                                if (!repo.roomList.contains(room) && !newRooms.contains(room)) {
                                    newRooms.add(room);
                                }
                            }
                        }
                        // A gt of -1 marks the last page. After that, loadRooms does nothing until
                        // refresh.
                        repo.noMore = (rs.response.getInt("gt") == -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                repo.roomList.addAll(newRooms);
            } else {
                if (r == 19235) {
                    repo.keyword.postValue(repo.appContext.getString(R.string.error_network_not_available));
                } else if (r == 103) {
                    repo.keyword.postValue(repo.appContext.getString(R.string.error_not_connected));
                } else {
                    repo.keyword.postValue(repo.appContext.getString(R.string.error_try_later));
                }
            }
            repo.loading = false;
            repo.rooms.postValue(new ArrayList<>(repo.roomList));
        }

        /**
         * The fragment calls this each time its view is created, so an old error isn't shown
         * again.
         */
        public final void clearKeyword() {
            keyword.setValue("");
        }

        /**
         * Returns false and changes nothing while a page is loading. Otherwise it clears the list,
         * cursor and flags, publishes an empty list and an empty message at once, then requests
         * the first page. It uses setValue, so it must be called on the main thread.
         */
        public final boolean refresh() {
            if (loading) return false;
            roomList.clear();
            rooms.setValue(new ArrayList<>());
            keyword.setValue("");
            cursors = null;
            noMore = false;
            loadRooms();
            return true;
        }

        public final MutableLiveData getRoomsLiveData() { return rooms; }
        public final MutableLiveData getKeywordLiveData() { return keyword; }
        /**
         * Milliseconds since the first page arrived, or 0 if none has.
         */
        public final long getElapsedTime() {
            return startTime >= 0
                    ? (SystemClock.uptimeMillis() - startTime)
                    : 0;
        }
    }

    /**
     * Shows the rooms of one tab. In follow mode, repository is null and nothing here loads more
     * pages. Otherwise it shares the repository singleton and asks it for the next page when the
     * last row is bound.
     */
    final static class RoomListAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private final ArrayList<ChatRoomInfo> items = new ArrayList<>();
        private final Activity activity;
        private final RoomListRepository repository;
        private final TextView emptyView;

        RoomListAdapter(FragmentActivity activity,
                        TextView emptyView, boolean memberListMode) {
            this.activity = activity;
            this.emptyView = emptyView;
            this.inflater = activity.getLayoutInflater();
            this.follow = memberListMode;
            if (memberListMode) {
                repository = null;
            } else {
                repository = RoomListRepository.getInstance(activity);
            }
            // Each id comes from the room key's hash, so a room keeps its id across
            // notifyDataSetChanged calls.
            setHasStableIds( true );
        }

        private boolean follow;

        /**
         * After a successful follow change, the followed-room cache is reloaded.
         */
        public static void onFollowStateChanged(RoomListAdapter adapter, int r) {
            if (r == 0) {
                MemberListRequest.MemberCache.getInstance(adapter.activity).refresh();
            }
        }

        /**
         * On success, the follow-up runs on the UI thread through ActionTaskRunnable in mode 1.
         */
        public static void refreshOnMainThread(RoomListAdapter adapter, int r) {
            if (r == 0) {
                adapter.activity.runOnUiThread(new ActionTaskRunnable(adapter, 1));
            }
        }

        /**
         * Sends the unfollow request, whose result returns through RoomListCallback mode 1. It
         * closes the dialog without waiting for the reply.
         */
        public static void onUnfollowConfirmed(RoomListAdapter adapter, ChatRoomInfo room,
                                               androidx.appcompat.app.AlertDialog dialog) {
            FollowRequest.follow(adapter.activity, room.key, false, new RoomListCallback(adapter, 1));
            dialog.dismiss();
        }

        /**
         * A negative position means the row is no longer bound, so the press is ignored. In the
         * main tab, rooms whose key passes isCountryPrefixed get no menu. The menu offers unfollow
         * in follow mode and report otherwise.
         */
        public static void onItemLongClick(RoomListAdapter adapter, RoomViewHolder holder) {
            int position = holder.getBindingAdapterPosition();
            if (position >= 0) {
                ChatRoomInfo room = adapter.items.get(position);
                if (adapter.follow || !ChatRoomUtils.isCountryPrefixed(room.key)) {
                    String title = adapter.activity.getString(R.string.title_select_action);
                    String action = adapter.activity.getString(adapter.follow ? R.string.unfollow : R.string.report_abuse);
                    DialogUtils.showActionDialog(new ContextThemeWrapper(adapter.activity, R.style.Theme_AppCompat),
                            title, action, new RoomDialogClickListener(adapter, room));
                }
            }
        }

        public static void showSucceedToast(RoomListAdapter adapter) {
            AppUtils.showShortToastResOnUiThread(R.string.action_succeed, adapter.activity);
        }

        /**
         * Follow mode asks for confirmation: the dialog is shown first, then the unfollow button
         * is added with the dialog passed in. The main tab reports the room at once, passing its
         * key for both target arguments.
         */
        public static void onRoomAction(RoomListAdapter adapter, ChatRoomInfo room) {
            if (adapter.follow) {
                RoomAlertBuilder builder = new RoomAlertBuilder(adapter.activity);
                builder.noTitle();
                builder.noIcon();
                builder.setMessage(R.string.unfollow_confirm);
                androidx.appcompat.app.AlertDialog dialog = builder.show();
                builder.setActionButton(adapter.activity.getString(R.string.unfollow), R.drawable.ch_bt_red,
                        new RoomMenuClickListener(adapter, room, dialog));
                builder.setDefaultCancel(new ClickActionListener(dialog, 0));
            } else {
                Activity activity = adapter.activity;
                String key = room.key;
                // report category 7, no extra text or attachment
                ReportRequest.report(activity, key, key, 7, null, null, new RoomListCallback(adapter, 0));
            }
        }

        /**
         * Joins the tapped room, passing its name and whether it needs a password.
         */
        public static void onItemClick(RoomListAdapter adapter, RoomViewHolder holder) {
            int position = holder.getBindingAdapterPosition();
            if (position >= 0) {
                ChatRoomInfo room = adapter.items.get(position);
                BaseChatRoomActivity.requestJoinRoom(adapter.activity, room.key, room.name, room.passwordType == 1, false);
            }
        }

        /**
         * Replaces the items with the given list. A non-empty list fades out the empty view, but
         * only if it is still visible. An empty list shows the logo and the no-data text.
         */
        public final void setRooms(ArrayList<ChatRoomInfo> list) {
            items.clear();
            items.addAll(list);
            if (items.size() > 0) {
                if (emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                    emptyView.startAnimation(
                            AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
                }
            } else {
                final ViewGroup.LayoutParams params = emptyView.getLayoutParams();
                if (params != null) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    emptyView.setLayoutParams(params);
                    emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.start_logo2, 0, 0);
                }
                emptyView.setText(R.string.error_no_data_cry);
                emptyView.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        /**
         * Patches the first item with a matching key in place and redraws. In follow mode, a room
         * that isn't featured also triggers a reload of the followed list. As in updateRoom,
         * userLimit is stored as memberCount.
         */
        public final void updateRoomItem(ChatRoomDetail room2) {
            for (ChatRoomInfo room : items) {
                if (!room.key.equals(room2.key)) continue;
                room.name = room2.name;
                room.imageUrl = room2.imageUrl;
                room.summary = room2.summary;
                room.memberCount = room2.userLimit;
                room.passwordType = room2.passwordType;
                room.expireTime = room2.expireTime;
                notifyDataSetChanged();
                if (follow) {
                    if (!room2.featured) {
                        MemberListRequest.MemberCache.getInstance(activity).refresh();
                    }
                }
                break;
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int position) {
            View view = null;
            RoomViewHolder viewHolder = null;
            // If the item layout resource is missing, a toast is tried and the activity finished,
            // and no holder is built.
            try {
                view = inflater.inflate(R.layout.item_chatroom, recyclerView, false);
            } catch (Resources.NotFoundException e) {
                try {
                    try {
                        AppUtils.showLongToastResOnUiThread(R.string.error_try_later, activity);
                    } catch (NoSuchFieldError ignored2) {
                    }
                    activity.finish();
                    return viewHolder;
                } catch (Exception ignored) {
                }
            }
            viewHolder = new RoomViewHolder(view);
            // Both listeners keep the holder, so they read its current position when the event
            // happens rather than when the row was created.
            view.setOnClickListener(new ClickListenerAdapter(2, this, viewHolder));
            view.setOnLongClickListener(new RoomLongClickListener(this, viewHolder));
            return viewHolder;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder2, final int position) {
            final RoomViewHolder holder = (RoomViewHolder) holder2;
            final ChatRoomInfo room = items.get(position);
            holder.nameView.setText(room.name);
            holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    room.passwordType == 1 ? R.drawable.ic_room_lock : 0, 0, 0, 0);

            // An empty summary falls back to the welcome string, and to literal text if that
            // resource can't be found.
            if (TextUtils.isEmpty(room.summary)) {
                try {
                    holder.statusView.setText(R.string.welcome_everyone);
                } catch (Resources.NotFoundException e) {
                    holder.statusView.setText("Welcome everyone!");
                }
            } else {
                holder.statusView.setText(room.summary);
            }
            holder.numberView.setText(String.valueOf(room.memberCount));


            AvatarImageLoader.loadFlag(activity,
                    holder.avatarView, room.code);

            // The label depends on the expiry time and on whether the key passes
            // isCountryPrefixed.
            holder.levelView.setText(
                    ChatRoomInfo.getLabel(activity,
                            room.expireTime,
                            ChatRoomUtils.isCountryPrefixed(room.key)));

            AvatarImageLoader.loadAvatar(activity, room.key, room.imageUrl, holder.roomIconView);


            // reaching the last item loads the next page
            if (position == getItemCount() - 1) {
                // Follow mode has no repository, so reaching its end loads nothing.
                if (repository != null) {
                    repository.loadRooms();
                }
            }
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final long getItemId(int position) {
            // The id depends only on the key, so an edited room keeps the same id.
            return items.get(position).key.hashCode();
        }
    }

    /**
     * Looks up the row views once. The voice-playing image's drawable is started as a frame
     * animation. If that lookup or cast fails, the exception is printed and the holder is still
     * built.
     */
    static final class RoomViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        ImageView roomIconView;
        TextView nameView;
        TextView levelView;
        TextView statusView;
        TextView numberView;

        RoomViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.iv);
            nameView = view.findViewById(R.id.tv_name);
            roomIconView = view.findViewById(R.id.iv_room);
            levelView = view.findViewById(R.id.iv_level);
            numberView = view.findViewById(R.id.tv_number);
            try {
                ((AnimationDrawable) ((ImageView) view.findViewById(R.id.iv_voice_playing)).getDrawable()).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            statusView = view.findViewById(R.id.tv_status);
        }
    }

    /**
     * One tab page. The follow argument, read in onViewCreated and stored in isFollowTab, picks
     * the data source. In follow mode it is the followed-room cache, with pull-to-refresh turned
     * off. Otherwise it is the shared repository, with refresh turned on. Both kinds also pass the
     * manager's room info to the adapter through ListUpdateObserver mode 1.
     */
    public static class RoomListFragment extends Fragment {
        public boolean isFollowTab;
        public static final int DEFAULT_TAB = 0;
        public RoomListFragment() {}


        @Override
        public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                       final Bundle savedInstanceState) {
            // If inflation throws, the host activity is finished and no view is returned.
            try {
                return inflater.inflate(R.layout.fragment_room_list, container, false);
            } catch (Exception ex) {
                try {
                    getActivity().finish();
                } catch (Exception ignored) {
                }
                return null;
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            final FragmentActivity endActivity = getActivity();
            final RecyclerView recyclerView = view.findViewById(android.R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(endActivity, LinearLayoutManager.VERTICAL, false));
            // One fill Paint goes to the divider decoration, which sets its colour on each draw.
            final Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            recyclerView.addItemDecoration(new ListDividerDecoration(paint));
            final SwipeRefreshLayout refreshView = view.findViewById(R.id.refresh_view);
            final boolean follow = getArguments() != null && getArguments().getBoolean("follow", false);
            isFollowTab = follow;
            final RoomListAdapter adapter = new RoomListAdapter(
                    endActivity,
                    (TextView) view.findViewById(android.R.id.text1),
                    follow);

            recyclerView.setAdapter(adapter);
            if (follow) {
                MemberListRequest.MemberCache.getInstance(getActivity()).getList()
                        .observe(
                                getViewLifecycleOwner(), new ListUpdateObserver(adapter, 0)
                        );
                refreshView.setEnabled(false);
            } else {
                final RoomListRepository repository = RoomListRepository.getInstance(endActivity);
                // LiveData replays its last value to a new observer, so an old error is cleared
                // before observing.
                repository.clearKeyword();
                repository.getKeywordLiveData().observe(getViewLifecycleOwner(), new ChatObserver(this, 1));
                // Each posted copy of the list goes to RefreshCompleteObserver, together with the
                // refresh view and the adapter.
                repository.getRoomsLiveData().observe(getViewLifecycleOwner(), new RefreshCompleteObserver(this, refreshView, adapter));

                refreshView.setEnabled(true);
                refreshView.setOnRefreshListener(new RefreshListener(this, repository, refreshView));
            }
            ChatRoomManager.getInstance(endActivity, false).getRoomInfo()
                    .observe(getViewLifecycleOwner(), new ListUpdateObserver(adapter, 1));
        }
    }
}

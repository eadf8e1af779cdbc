/*
 * Runs the app's main screen: a ViewPager2 with six pages from ChatRoomPagerAdapter, a bottom
 * TabLayout with one tab per page range, and a header TabLayout that shows the sub-pages of the
 * range that holds more than one page. TabRangeHelper maps pager positions to those ranges and
 * remembers the last sub-page visited in each. onCreate either sends a first-time user to the
 * login screen, or builds the views and then sets up session statics and data, at once when a
 * session exists or after a login call otherwise. The current user's room info lives in
 * roomListData, filled by onRoomListLoaded and applyRoomUpdate and read when joining the user's
 * own room. Incoming intents are parsed into room, game or profile openings, and static helpers
 * that take the activity as a parameter reach its private fields.
 */
package app.voice.chatroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.BaseChatRoomListActivity;
import com.dorraro.voice.ChatRoomManager;
import com.velbetro.sayhi.BuddyListManager;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.TrackingInstant;
import com.velbetro.sayhi.UserPrefs;

import app.chatroom.ChatRoomDetail;
import app.chatroom.UserInfo;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.CipherKey;
import app.chatroom.dialog.ButtonDialogBuilder;
import app.chatroom.dialog.DailyBonusDialog;
import app.chatroom.dialog.DialogUtils;
import app.chatroom.dialog.RoomSearchDialog;

import app.provider.AdPurchaseHelper;
import app.provider.LiveDataFactory;
import app.provider.LifecycleDispatcher;
import app.provider.ResultDispatcher;
import app.provider.RoomListCallback;
import app.provider.RoomObserver;
import app.provider.RunnableDispatcher;
import app.provider.ViewClickListener;
import app.provider.MyProfileFragment;
import app.provider.GameListFragment;

import animation.AppRater;
import animation.AppUtils;
import animation.BillingManager;
import animation.ChatNavigation;
import animation.CommonUtils;
import animation.MainHandler;
import animation.RegistrationStore;

import chatroom.CreateChatroomRequest;
import chatroom.RoomInfoRequest;

import game.webgame.MiniGameActivity;

import io.agora.rtc.internal.RtcEngineImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import callback.ResultCallback;

import dialog.ChatDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import theme.ThemeColors;

public class RmChatRoomListActivity extends AppCompatActivity {
    /**
     * Success result code. handleResultCode reloads room info only for this value, and
     * openChatRoom turns it into the last argument of requestJoinRoom.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Holds the current user's UserInfo. It is posted by onRoomListLoaded, set by applyRoomUpdate
     * and fed by the source added in initData. openMyRoom and openChatRoom read badge.passwordType
     * from it, where 1 marks the room as private.
     */
    private final MediatorLiveData<UserInfo> roomListData = new MediatorLiveData<>();
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ChatRoomPagerAdapter pagerAdapter;
    /**
     * Created lazily by getTabController. onKeyDown checks it only when it is non-null, so until
     * something calls getTabController the back key gets the default handling.
     */
    private RoomTabHelper tabController;

    /**
     * Last data URI taken from an intent that does not take the category path, or null when that
     * intent had no data or an empty one. While an intent is handled it can be rewritten without
     * its trailing slash.
     */
    private String currentUrl;

    /**
     * Entries are cast to ResultCallback when flushed. onRoomListLoaded calls them only after a
     * successful load and drops them on any other outcome.
     */
    private final ArrayList pendingCallbacks = new ArrayList();

    /**
     * Each Point in tabRanges is an inclusive range of pager positions, x through y, that one
     * bottom tab stands for. Bottom tab 0 covers pages 0 and 1, and tabs 1 to 4 cover pages 2 to 5
     * one each. A range index is therefore a bottom-tab index, while a position minus range.x is a
     * header-tab index.
     */
    static final class TabRangeHelper {

        public static final int defaultTab = 0;
        /**
         * The ranges are ordered and contiguous and together cover positions 0 to 5, matching the
         * adapter's six pages. indexOfRange returns the first range that matches, so position 3
         * gives index 2.
         */
        private static final Point[] tabRanges = {
                new Point(0, 1),
                new Point(2, 2),
                new Point(3, 3),
                new Point(4, 4),
                new Point(5, 5),
        };
        /**
         * Stores offsets within each range rather than absolute positions. After page 1 is
         * recorded, lastPositions[0] is 1, and syncPager adds range.x back to rebuild the
         * position.
         */
        private final int[] lastPositions = new int[tabRanges.length];

        public TabRangeHelper() {
            // Every range starts at offset 0, which is its first page.
            Arrays.fill(lastPositions, defaultTab);
        }

        /**
         * Linear search over the five ranges. It returns -1 for a position outside every range,
         * such as a negative one or one above 5, and callers return early on that value.
         */
        private static int indexOfRange(int position) {
            for (int i = 0; i < tabRanges.length; i++) {
                Point r = tabRanges[i];
                if (position >= r.x && position <= r.y) return i;
            }
            return -1;
        }

        /**
         * Adds one bottom tab per range, each with a two-state icon, and selects the tab whose
         * range holds the pager's current item.
         */
        public static void setupTabs(Context context, ViewPager2 viewPager, TabLayout tabLayout) {
            int[] tabIconRes = {
                    R.drawable.tab_chatroom_unselected, R.drawable.tab_game_unselected,R.drawable.tab_message_unselected,
                    R.drawable.tab_contact_unselected, R.drawable.tab_profile_unselected
            };
            int[] selIconRes = {
                    R.drawable.tab_chatroom_selected, R.drawable.tab_game_selected, R.drawable.tab_message_selected,
                    R.drawable.tab_contact_selected, R.drawable.tab_profile_selected
            };

            // Build selector drawables from existing icons
            Drawable[] selectorIcons = new Drawable[tabIconRes.length];
            int[] emptyState = new int[]{};
            int[] selectedState = new int[]{android.R.attr.state_selected};
            for (int i = 0; i < tabIconRes.length; i++) {
                Drawable selectedIcon =  ContextCompat.getDrawable(context, selIconRes[i]);
                Drawable normalIcon =  ContextCompat.getDrawable(context, tabIconRes[i]);
                // StateListDrawable uses the first entry whose state set matches. The empty set
                // matches every state, so it has to be added after the selected entry or the
                // selected icon would never show.
                StateListDrawable sel = new StateListDrawable();
                sel.addState(selectedState, selectedIcon);
                sel.addState(emptyState, normalIcon);
                selectorIcons[i] = sel;
            }

            for (int i = 0; i < tabRanges.length; i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                Point range = tabRanges[i];
                // A single-page range takes that page's title, with position 2 using
                // plugin_tab_games. A multi-page range takes tab_find only at index 0, and any
                // other such range would get an empty title.
                if (range.x == range.y) {
                    tab.setText(range.x == 2 ? context.getString(R.string.plugin_tab_games) : getTabTitle(range.x, context));
                } else {
                    tab.setText(i == 0 ? context.getString(R.string.tab_find) : "");
                }
                tab.setIcon(selectorIcons[i]);
                Point currentRange = tabRanges[i];
                int currentTab =viewPager.getCurrentItem();
                // The tab is added selected only if the current item falls in its range. For
                // example, current item 3 lies in (3,3), so the tab at index 2 starts selected.
                tabLayout.addTab(tab, currentTab >= currentRange.x && currentTab <= currentRange.y);
            }
        }

        /**
         * For a single-page range, the plain title view shows the page title and the header tabs
         * are hidden. For a multi-page range, the title view is hidden and the header shows one
         * tab per page, with the tab for newTab selected.
         */
        public static void updateTabTitle(Context context, TabLayout tabLayout, TextView titleView, int newTab) {
            int idx = indexOfRange(newTab);
            if (idx < 0) return;
            Point range = tabRanges[idx];
            if (range.x == range.y) {
                if (range.x == 2) {
                    titleView.setText(R.string.plugin_tab_games);
                } else {
                    titleView.setText(getTabTitle(range.x, context));
                }
                titleView.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.GONE);
                // The header is rebuilt only when its tab count differs from the size of the
                // range. Range (0,1) needs 2 tabs, so returning to it from another range with 2
                // tabs already present reuses them.
                boolean rebuild = tabLayout.getTabCount() != (range.y - range.x + 1);
                if (rebuild) {
                    tabLayout.removeAllTabs();
                }
                for (int i = range.x; i <= range.y; i++) {
                    TabLayout.Tab tab;
                    if (rebuild) {
                        tab = tabLayout.newTab();
                        tab.setTag(range);
                        tabLayout.addTab(tab, i == newTab);
                    } else {
                        // The header index is the offset into the range. newTab 1 in range (0,1)
                        // selects header tab 1.
                        tab = tabLayout.getTabAt(i - range.x);
                        if (i == newTab) {
                            tab.select();
                        }
                        // Tabs tagged with this range already have their titles, so setText is
                        // skipped for them. Tabs built without this tag fall through and get their
                        // titles set.
                        if (tab.getTag() == range) {
                            continue;
                        }
                    }
                    tab.setText(getTabTitle(i, context));
                }
                tabLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Selects the bottom tab for a pager position, leaving it alone if it is already selected
         * so that tab listeners do not fire again.
         */
        public static void selectTab(TabLayout tabLayout, int position) {
            int idx = indexOfRange(position);
            if (idx < 0) return;
            Point range = tabRanges[idx];
            if (position < range.x || position > range.y) return;

            // Looks up the bottom tab by range index, not by position. Position 4 gives index 3.
            TabLayout.Tab tab = tabLayout.getTabAt(idx);
            if (!tab.isSelected()) {
                tab.select();
            }
        }

        /**
         * Moves the header indicator while the user swipes inside a range, and does nothing while
         * the header is hidden.
         */
        public static void onPageScrolled(TabLayout tabLayout, int position, float offset) {
            if (tabLayout.getVisibility() != View.VISIBLE) return;
            // Position 0 with offset 0.4 gives 0.4, which lies in range (0,1). baseTab is 0, so
            // setScrollPosition(0, 0.4) places the indicator 40% of the way toward header tab 1.
            float scrollFraction = position + offset;
            for (Point range : tabRanges) {
                if (scrollFraction >= range.x && scrollFraction <= range.y) {
                    int baseTab = (int) scrollFraction;
                    tabLayout.setScrollPosition(baseTab - range.x, scrollFraction - baseTab, false);
                    break;
                }
            }
        }

        /**
         * Moves the pager to a page inside range index. A fallback of -1 means restoring the
         * remembered offset, and nothing happens if the pager is already inside the range. Any
         * other fallback is used as the offset into the range.
         */
        public final void syncPager(ViewPager2 viewPager, int index, int fallback) {
            int current = viewPager.getCurrentItem();
            Point range = tabRanges[index];
            if (fallback == -1 && current >= range.x && current <= range.y) {
                return;
            }
            // Example: index 0, fallback -1, current 4 and lastPositions[0] of 1 give a target of
            // 0 + 1 = 1, which is set without animation.
            int mostRecent = fallback == -1 ? lastPositions[index] : fallback;
            int targetTab = range.x + mostRecent;
            if (current != targetTab) {
                // The page change is animated only when an explicit offset was passed.
                viewPager.setCurrentItem(targetTab, fallback != -1);
            }
        }

        /**
         * Saves the offset of a visited position within its range so syncPager can return to it.
         * Positions outside every range are ignored.
         */
        public final void recordPosition(int position) {
            int idx = indexOfRange(position);
            if (idx >= 0) {
                lastPositions[idx] = position - tabRanges[idx].x;
            }
        }

        /**
         * Maps pager positions 0 to 5 to title strings, and returns an empty string for any other
         * position.
         */
        public static String getTabTitle(int pos, Context context) {
            int resId;
            switch (pos) {
                case 0: resId = R.string.ch_hot; break;
                case 1: resId = R.string.following; break;
                case 2: resId = R.string.plugin_tab_games; break;
                case 3: resId = R.string.sub_tab_recent_chats; break;
                case 4: resId = R.string.tab_contacts; break;
                case 5: resId = R.string.tab_profile; break;
                default: return "";
            }
            return context.getString(resId);
        }

    }

    /**
     * The adapter's default case uses this fragment for positions that have no case of their own.
     * It needs an "arg" int in its arguments and a layout that contains android.R.id.text1.
     */
    public static class PlaceholderFragment extends Fragment {

        public static final int defaultIndex = 0;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_room_list, container, false);
        }

        @Override
        public void onViewCreated(View view,  Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            TextView textView = view.findViewById(android.R.id.text1);
            int pos = getArguments().getInt("arg");
            textView.setText(TabRangeHelper.getTabTitle(pos, getContext()));
        }
    }

    /**
     * Room list page that adds a search action. The adapter sets its "follow" argument, which is
     * the only difference between pages 0 and 1.
     */
    public static class RoomListFragment extends BaseChatRoomListActivity.RoomListFragment {
        public static final int defaultFollowFlag = 0;

        @Override
        public  void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are
            // not called.
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // Item id 1 is the value onOptionsItemSelected tests for. Any other item goes to the
            // base class.
            MenuItem searchItem = menu.add(0, 1, 0, R.string.search);
            searchItem.setIcon(R.drawable.actionbar_search_icon);
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        @Override
        public boolean onOptionsItemSelected( MenuItem item) {
            if (item.getItemId() == 1) {
                FragmentActivity activity = getActivity();
                RoomSearchDialog dialog = new RoomSearchDialog();
                // The dialog is shown on the activity's fragment manager under the tag
                // "room_search", not on this fragment's child manager.
                dialog.show(activity.getSupportFragmentManager(), "room_search");
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the fragment for each of the six pages. findFragmentAt finds a page that already
     * exists by searching the activity's fragment manager by fragment type.
     */
    public static final class ChatRoomPagerAdapter extends FragmentStateAdapter {

        /**
         * FragmentStateAdapter, when built from an activity, adds its fragments to this same
         * support fragment manager, so findFragmentAt can search it.
         */
        private FragmentManager fragmentManager;

        public ChatRoomPagerAdapter(FragmentActivity activity) {
            super(activity);
            fragmentManager = activity.getSupportFragmentManager();
        }

        @Override
        public Fragment createFragment(int position) {
            Bundle bundle;
            Fragment fragment;
            switch (position) {

                case 0:
                    bundle = new Bundle();
                    // Page 0 gets follow=false and page 1 gets follow=true. findFragmentAt uses
                    // isFollowTab to tell the two apart.
                    bundle.putBoolean("follow", false);
                    fragment = new RoomListFragment();
                    fragment.setArguments(bundle);
                    return fragment;

                case 1:
                    bundle = new Bundle();
                    bundle.putBoolean("follow", true);
                    fragment = new RoomListFragment();
                    fragment.setArguments(bundle);
                    return fragment;

                case 2:
                    return new GameListFragment();

                case 3:
                    return new RecentChatsFragment();

                case 4:
                    return new HotListFragment();

                case 5:
                    bundle = new Bundle();
                    fragment = new MyProfileFragment();
                    fragment.setArguments(bundle);
                    return fragment;

                default:
                    bundle = new Bundle();
                    bundle.putInt("arg", position);
                    fragment = new PlaceholderFragment();
                    fragment.setArguments(bundle);
                    return fragment;
            }

        }

        @Override
        public int getItemCount() {
            // Has to match the positions covered by TabRangeHelper.tabRanges. A larger count would
            // create pages that no bottom tab maps to.
            return 6;
        }


        /**
         * Returns the first fragment in the manager whose type fits the page, or null when that
         * page has not been created yet or the position is outside 0 to 5. Pages 0 and 1 share a
         * type and are told apart by isFollowTab.
         */
        public Fragment findFragmentAt(int position) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (position == 0 && fragment instanceof BaseChatRoomListActivity.RoomListFragment
                        && !((BaseChatRoomListActivity.RoomListFragment) fragment).isFollowTab) {
                    return fragment;
                }
                if (position == 1 && fragment instanceof BaseChatRoomListActivity.RoomListFragment
                        && ((BaseChatRoomListActivity.RoomListFragment) fragment).isFollowTab) {
                    return fragment;
                }
                if (position == 2 && fragment instanceof GameListFragment) {
                    return fragment;
                }
                if (position == 3 && fragment instanceof RecentChatsFragment) {
                    return fragment;
                }
                if (position == 4 && fragment instanceof HotListFragment) {
                    return fragment;
                }
                if (position == 5 && fragment instanceof MyProfileFragment) {
                    return fragment;
                }
            }
            return null;
        }
    }

    @Override
    protected final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first launch hands off to the login screen and returns before setContentView, so none
        // of the view fields are set on that path.
        if (UserPrefs.isFirstLaunch(this)) {
            startActivity(new Intent(this, RmFirstTimeLoginActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
            return;
        }


        // The service is installed before handleIntentUrl runs, because it casts
        // ChatRoomUtils.getService() to AdPurchaseHelper.
        ChatRoomUtils.setService(new AdPurchaseHelper(this));
        AppUtils.setTransparentStatusBar(this, true);
        setContentView(R.layout.rm_activity_main);
        RtcEngineImpl.loadNativeLibrary();
        setSupportActionBar(findViewById(R.id.toolbar));
        // Leaves the toolbar title empty, so the text shown is the header title view set by
        // updateTabTitle.
        getSupportActionBar().setTitle("");

        TextView headerTitle = findViewById(R.id.tv_head_title);
        tabLayout = findViewById(R.id.tab_layout_bottom);
        TabLayout titleTabLayout = findViewById(R.id.tab_layout_header);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        pagerAdapter = new ChatRoomPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Synchronize TabLayout and ViewPager2
        TabRangeHelper tabRangeHelper = new TabRangeHelper();
        // One TabRangeHelper instance is shared by the page callback and both tab listeners, so
        // they all read and write the same lastPositions.
        viewPager.registerOnPageChangeCallback(new TabPageChangeListener(this, titleTabLayout,
                RmChatRoomListActivity.this, headerTitle, tabRangeHelper));
        TabRangeHelper.setupTabs(this, viewPager, tabLayout);
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this, tabRangeHelper));
        titleTabLayout.addOnTabSelectedListener(new TabUnselectedListener(this, tabRangeHelper));

        final MutableLiveData liveChatEvent = new MutableLiveData<>();
        final LiveDataFactory badgeFactory = new LiveDataFactory(this, 0);
        // switchMap replaces the observed LiveData each time liveChatEvent changes. RoomObserver
        // therefore sees values only from the LiveData that badgeFactory built for the latest
        // event.
        Transformations.switchMap(liveChatEvent, event -> (LiveData) badgeFactory.invoke(event))
                .observe(this, new RoomObserver(this, 0));

        // A Handler built with no arguments binds to the looper of the current thread, which here
        // is the main thread because onCreate runs on it.
        final ChatObserver chatObserver = new ChatObserver(new Handler(), liveChatEvent);
        final LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher(this, chatObserver, liveChatEvent, 0);

        // Registering with the activity lifecycle is what lets lifecycleDispatcher receive
        // lifecycle events.
        getLifecycle().addObserver(lifecycleDispatcher);

        // With a session, config and data are set up at once, and a null savedInstanceState marks
        // a fresh start. Without one, a login is started with stored values, and the callback is
        // handed savedInstanceState.
        if (ChatSession.isLoggedIn()) {
            initAppConfig(this);
            initData(savedInstanceState == null);
        } else {
            BuddyListManager.getInstance();
            RoomListCallback callback = new RoomListCallback(this, savedInstanceState);
            BuddyListManager.login(this, UserPrefs.getRankLevel(this),
                    getSharedPreferences("rxs", Context.MODE_PRIVATE).getString("fW", ""),
                    getSharedPreferences("rxs", Context.MODE_PRIVATE).getString("fU", ""),
                    RegistrationStore.getRegistrationId(this),
                    null, callback,
                    null,  0, null, null, null, null, null, false);
        }

        // Offer the notification permission hint once per account on Android 13+
        if (getSharedPreferences("rxs", Context.MODE_PRIVATE).getBoolean(
                new StringBuilder("notify_perm").append(UserPrefs.getHiNo(this)).toString(), true)
                && Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            // A permission result of 0 is PERMISSION_GRANTED. The key is "notify_perm" followed by
            // the account number and defaults to true when absent, and POST_NOTIFICATIONS exists
            // only from API 33.
            new ChatDialogs.NotificationHintFragment().show(
                    getSupportFragmentManager(), "hint_notify_dlg");
        }
    }

    /**
     * Copies the logged-in session into ChatRoomUtils statics and then gets the ChatRoomManager
     * instance. It is shared by the logged-in path of onCreate and initAfterPermission.
     */
    private static void initAppConfig(Context context) {
        TrackingInstant.initialized = false;
        String hiNo = ChatSession.host;
        ChatRoomUtils.requireService();
        // "2" is prefixed to the host number before parsing, so host "12345" gives 212345. A host
        // that is not all digits, or one too long for a long, makes parseLong throw.
        ChatRoomUtils.lastUpdate = Long.parseLong("2" + hiNo);
        ChatRoomUtils.checkService();
        // The "h_" prefix here is the same one handleIntentUrl adds to profile ids taken from
        // links.
        ChatRoomUtils.currentUser = "h_" + hiNo;
        ChatRoomUtils.currentToken = ChatSession.nickname;
        String flag = ChatSession.imageUrl;
        // A null or empty image URL becomes "", and a leading "hi-icon_" is removed, so
        // "hi-icon_42" becomes "42".
        if (TextUtils.isEmpty(flag)) {
            flag = "";
        } else if (flag.startsWith("hi-icon_")) {
            flag = flag.substring("hi-icon_".length());
        }
        ChatRoomUtils.currentRegion = flag;
        ChatRoomUtils.iconVersion = ChatSession.groupId;
        // Runs after all the ChatRoomUtils fields above have been filled.
        ChatRoomManager.getInstance(context, true);
    }

    /**
     * isInitData is true on a fresh start. The method links room info into roomListData, asks for
     * the user's room info with ActivityCallback, handles the launching intent and loads billing
     * and bonus state.
     */
    private void initData(boolean isInitData) {
        roomListData.addSource(
                ChatRoomManager.getInstance(this, false).getRoomInfo(),
                new RoomObserver(this, 2));
        String id = ChatRoomUtils.currentUser;
        RoomInfoRequest.loadInfo(this, new ActivityCallback(this, 2), id);
        // The launching intent is handled only after the session statics exist. Later intents
        // arrive through onNewIntent.
        handleIntentUrl(getIntent());
        BillingManager.getInstance(this);
        DailyBonusDialog.loadBonusStatus(this);
        ChatRoomManager chatRoomManager = ChatRoomManager.getInstance(this, false);
        // On a fresh start with getBanTimes().getValue() already non-null, the ban dialog is shown at
        // once. Otherwise the ban times are observed.
        if (!isInitData || chatRoomManager.getBanTimes().getValue() == null) {
            chatRoomManager.getBanTimes().observe(this, new RoomObserver(this, 1));
        } else {
            DialogUtils.showBanDialog(this);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentUrl(intent);
    }

    /**
     * Takes one of two paths. If the action, or the "chrl.dt2" extra, equals "chrl.sim", the
     * intent's categories are scanned. Otherwise the data URI is stored in currentUrl and matched
     * against the link patterns below.
     */
    private void handleIntentUrl(Intent intent) {
        if (intent == null) {
            return;
        }


        if (!TextUtils.equals(intent.getAction(), "chrl.sim") &&
                !TextUtils.equals(intent.getStringExtra("chrl.dt2"),
                        "chrl.sim")) {
            Uri uri = intent.getData();
            // A missing or empty URI clears currentUrl, so an old link is not handled a second
            // time.
            if (uri != null && uri.toString().length() > 0) {
                this.currentUrl = uri.toString();
            } else {
                this.currentUrl = null;
            }
        } else {
            if (intent.getCategories() == null) {
                return;
            }
            for (String category : intent.getCategories()) {
                // Only the first category that splits into at least four parts on "_%_" is used,
                // and its first part goes to openChatRoom. "a_%_b_%_c_%_d" opens "a".
                String[] parts = category.split("_%_");
                if (parts.length >= 4) {
                    ChatNavigation.openChatRoom(this,
                            parts[0]);
                    break;
                }
            }

            // Category intents stop here and leave currentUrl unchanged.
            return;
        }

        if (currentUrl != null) {
            // The patterns are checked in order and only the first match is handled. For a room
            // link, the text after the last '/' is normalized and opened, so ".../c/abc" opens the
            // normalized form of "abc".
            if (currentUrl.indexOf("chatapp.example/c") != -1) {
                int idx = currentUrl.lastIndexOf("/");
                if (idx != -1) {
                    String roomId = currentUrl.substring(idx + 1);
                    roomId = ChatRoomUtils.normalizeKey(roomId);
                    AdPurchaseHelper service = (AdPurchaseHelper) ChatRoomUtils.getService();
                    service.openRoom(this, roomId,
                            "", false, false);
                }
            } else if (currentUrl.indexOf("app.chatapp.example/play") != -1) {
                // The "gt" query value chooses the game id passed to MiniGameActivity. Both
                // "cantaloupe" and "1" start "1", and any value not listed is ignored.
                String game = Uri.parse(currentUrl).getQueryParameter("gt");
                if (!TextUtils.isEmpty(game)) {
                    if (TextUtils.equals(game, "copcat")) {
                        MiniGameActivity.start(this, "copcath");
                    } else if (TextUtils.equals(game, "flapcat")) {
                        MiniGameActivity.start(this, "flapcath");
                    } else if (TextUtils.equals(game, "carvan")) {
                        MiniGameActivity.start(this, "carvanh");
                    } else if (TextUtils.equals(game, "cantaloupe") || TextUtils.equals(game, "1")) {
                        MiniGameActivity.start(this, "1");
                    } else if (TextUtils.equals(game, "jump")) {
                        MiniGameActivity.start(this, "jumph");
                    } else if (TextUtils.equals(game, "road")) {
                        MiniGameActivity.start(this, "roadh");
                    } else if (TextUtils.equals(game, "tile")) {
                        MiniGameActivity.start(this, "tileh");
                    } else if (TextUtils.equals(game, "findme")) {
                        MiniGameActivity.start(this, "findmeh");
                    } else if (TextUtils.equals(game, "basketball")) {
                        MiniGameActivity.start(this, "basketballh");
                    }
                }
            } else if (currentUrl.startsWith("chatapp://starapp/p")) {
                if (currentUrl.endsWith("/")) {
                    currentUrl = currentUrl.substring(0, currentUrl.length() - 1);
                }
                int idx = currentUrl.lastIndexOf("/");
                String publicId = currentUrl.substring(idx + 1);
                // Only an id made of digits is opened. Any other last segment does nothing.
                if (AppUtils.isDigitsOnly(publicId)) {
                    CipherKey service = ChatRoomUtils.getService();
                    ChatRoomUtils.checkService();
                    publicId = "h_" + publicId;
                    ((AdPurchaseHelper) service).openExternalLink(this, publicId);

                }
            } else if (currentUrl.indexOf("chatapp.example/i") != -1) {
                // Same trimming and digit check as the starapp branch, applied to links that
                // contain "chatapp.example/i".
                if (currentUrl.endsWith("/")) {
                    currentUrl = currentUrl.substring(0, currentUrl.length() - 1);
                }
                int idx = currentUrl.lastIndexOf("/");
                String publicId = currentUrl.substring(idx + 1);
                if (AppUtils.isDigitsOnly(publicId)) {
                    CipherKey service = ChatRoomUtils.getService();
                    ChatRoomUtils.checkService();
                    publicId = "h_" + publicId;
                    ((AdPurchaseHelper) service).openExternalLink(this, publicId);

                }
            }

        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the two calls paired, since
        // EventBus throws if one subscriber is registered twice. onMessageEvent therefore runs
        // only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode,  KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only when the controller exists and reports that it handled
            // the press.
            if (tabController != null && tabController.handleBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent( MainHandler event) {
        // Account suspended notice
        if (event.value == 1011) {
            try {
                ButtonDialogBuilder dlg = new ButtonDialogBuilder(1, this);
                dlg.setIcon(R.drawable.start_logo3);
                dlg.setBanner(R.drawable.alert_dialog_banner_img);
                dlg.setTitle(R.string.account_banned);
                dlg.setMessage(getString(R.string.sys_msg_account_suspended,
                        "reinstate.en@support.chatapp.example") +
                        " ID:" + UserPrefs.getHiNo(this));
                final androidx.appcompat.app.AlertDialog d = dlg.show();
                // The action button is attached after show(), and its listener receives the shown
                // dialog so it can act on that instance.
                dlg.setActionButton(R.string.ok, new ViewClickListener(2, this,d));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With isCreate, a room is requested using the device language and a default name built from
     * currentToken, and the result goes to ResultDispatcher. Otherwise the user's own room is
     * joined, treated as private only when badge.passwordType is 1. A null UserInfo or badge
     * counts as not private.
     */
    public final void openMyRoom(boolean isCreate) {
        if (isCreate) {
            Locale locale = Locale.getDefault();
            CreateChatroomRequest.createChatroom(
                    this, ChatRoomUtils.getAccountId(), locale.getLanguage(),
                    ChatRoomUtils.iconVersion, getString(R.string.ch_room_name_default,
                            ChatRoomUtils.currentToken),
                    new ResultDispatcher(this, 0));

        } else {
            UserInfo userInfo = roomListData.getValue();
            boolean isPrivate = userInfo != null && userInfo.badge != null
                    && userInfo.badge.passwordType == 1;
            BaseChatRoomActivity.requestJoinRoom(this, ChatRoomUtils.currentUser,
                    ChatRoomUtils.sessionKey, isPrivate, false);
        }
    }

    /**
     * A code of 0 invalidates the cached info and reloads it. Codes 0 and 420 both post
     * RunnableDispatcher to the UI thread, and 420 skips the reload. Any other code shows a
     * try-later toast.
     */
    public static void handleResultCode(RmChatRoomListActivity activity, int resultCode) {
        if (resultCode == DEFAULT_CODE) {
            String hiNo = ChatRoomUtils.currentUser;
            // the cached answer from before the room was made has no room
            RoomInfoRequest.invalidate(hiNo);
            RoomInfoRequest.loadInfo(activity, new ActivityCallback(activity, 2), hiNo);
        }

        if (resultCode == DEFAULT_CODE || resultCode == 420) {
            activity.runOnUiThread(new RunnableDispatcher(activity, resultCode, 0));

        } else {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, activity);
        }
    }

    /**
     * Joins the user's own room like openMyRoom does, but passes true as the last argument only
     * when resultCode is DEFAULT_CODE.
     */
    public static void openChatRoom(RmChatRoomListActivity activity, int resultCode) {
        UserInfo userInfo = activity.roomListData.getValue();
        boolean isPrivate = userInfo != null && userInfo.badge != null
                && userInfo.badge.passwordType == 1;
        BaseChatRoomActivity.requestJoinRoom(activity, ChatRoomUtils.currentUser,
                ChatRoomUtils.sessionKey, isPrivate,
                resultCode == DEFAULT_CODE);
    }

    /**
     * Applies a room change only when detail.key equals the current user's token, and ignores it
     * when no UserInfo is held yet. With no room summary, the full info is loaded again instead.
     */
    public static void applyRoomUpdate(RmChatRoomListActivity activity, ChatRoomDetail detail) {
        UserInfo userInfo = activity.roomListData.getValue();
        if (userInfo == null || !TextUtils.equals(detail.key, userInfo.token)) {
            return;
        }
        UserInfo.RoomSummary summary = userInfo.badge;
        if (summary == null) {
            String id = ChatRoomUtils.currentUser;
            RoomInfoRequest.loadInfo(activity, new ActivityCallback(activity, 2), id);
        } else {
            // The room name doubles as the session key (see ChatRoomUtils.sessionKey).
            summary.name = detail.name;
            summary.summary = detail.summary;
            summary.passwordType = detail.passwordType;
            summary.imageUrl = detail.imageUrl;
            summary.expireTime = detail.expireTime;
            // setValue publishes the edited object at once and must run on the main thread, unlike
            // the postValue calls in onRoomListLoaded.
            activity.roomListData.setValue(userInfo);
        }
    }

    /**
     * The badge sits on bottom tab 2, whose range is pager position 3. It is created and styled
     * once and reused after that, and a count of 0 hides it while still setting the number.
     */
    public static void updateBadge(RmChatRoomListActivity activity, Integer count) {
        TabLayout tabLayout = RmChatRoomListActivity.getTabLayout(activity);
        // Before setupTabs has added tabs the count is 0 and the update is skipped.
        if (tabLayout.getTabCount() > 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(2);
            BadgeDrawable badge = tab.getBadge();
            if (badge == null) {
                badge = tab.getOrCreateBadge();
                badge.clearNumber();
                badge.setBackgroundColor(ThemeColors.getBadgeColor());
                badge.setBadgeTextColor(ThemeColors.getBadgeTextColor());
                badge.setVerticalOffset(CommonUtils.dpToPx(5, activity));
            }
            badge.setVisible(count != 0);
            badge.setNumber(count);
        }
    }

    public static void onRoomListLoaded(RmChatRoomListActivity activity, int resultCode,
                                         Object responseObj) {
        try {
            if (resultCode == 0 && responseObj instanceof UserInfo) {
                UserInfo userInfo = (UserInfo) responseObj;
                // postValue can be called from any thread but delivers later on the main thread,
                // so roomListData.getValue() may return the old value right after this line.
                activity.roomListData.postValue(userInfo);
                UserInfo.RoomSummary summary = userInfo.badge;
                if (summary != null) {
                    // The room name becomes the session key that the join calls in openMyRoom and
                    // openChatRoom pass on.
                    ChatRoomUtils.sessionKey = summary.name;
                }
                // Every queued callback gets onResult(0, null) once and the list is then emptied.
                // Callbacks queued during a failed load are dropped and never called.
                int pendingCount = activity.pendingCallbacks.size();
                if (pendingCount > 0) {
                    for (int i = 0; i < pendingCount; i++) {
                        ((ResultCallback) activity.pendingCallbacks.get(i))
                                .onResult(0, null);
                    }
                    activity.pendingCallbacks.clear();
                }
            } else {
                activity.pendingCallbacks.clear();
                // Result 413 with a UserInfo still publishes that value, even though the pending
                // callbacks have already been dropped.
                if (resultCode == 413 &&
                        responseObj instanceof UserInfo) {
                    activity.roomListData.postValue((UserInfo) responseObj);
                }

            }
        } catch (Exception ex) {
            // A failure while flushing also empties the list, so callbacks that were not reached
            // are dropped.
            activity.pendingCallbacks.clear();
            ex.printStackTrace();
        }
    }

    /**
     * Performs the same setup as the logged-in branch of onCreate, then offers the app rating
     * prompt. Any exception is printed and swallowed.
     */
    public static void initAfterPermission(RmChatRoomListActivity activity, Bundle savedInstanceState) {
        try {
            initAppConfig(activity);
            activity.initData(savedInstanceState == null);
            new AppRater(activity).showIfNeeded();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Accessor for the bottom TabLayout, used by updateBadge and available to other classes in
     * this package.
     */
    static TabLayout getTabLayout(RmChatRoomListActivity activity) {
        return activity.tabLayout;
    }

    /**
     * Accessor for the pager, available to other classes in this package.
     */
    static ViewPager2 getViewPager(RmChatRoomListActivity activity) {
        return activity.viewPager;
    }


    
    /**
     * Built on first use from the view fields, so it has to be called after onCreate has set them.
     * On the first-launch path they stay null.
     */
    public final RoomTabHelper getTabController() {
        if (tabController == null) {
            tabController = new RoomTabHelper(this, tabLayout, viewPager, pagerAdapter);
        }
        return tabController;
    }
    /**
     * Returns the same instance the activity updates, as a raw type, so observers see every change
     * made here.
     */
    public final MediatorLiveData getRoomListData() {
        return roomListData;
    }
}

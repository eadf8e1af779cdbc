/*
 * Builds and runs an emoticon and stamp picker under a chat text field, inflated into the given
 * container the first time togglePanel runs and swapped with the soft keyboard. An activity-scoped
 * StampViewModel links the parts: tab buttons and grid taps write the selected tab and pick events
 * into its LiveData, and the panel's observers react by swapping the ViewPager2 adapter, inserting
 * emoticon text into the EditText, sending a delete key, or handing stamp and GIF paths to the
 * activity when it implements ResultCallback. Built-in emoticons come from fixed pages of grid
 * adapters, while stamp packs and the recent list are read from shared preferences and loaded on
 * ChatSession.executor, then posted back to the main thread. A GIF mode puts another adapter in
 * the same pager and links it to a TabLayout until the user backs out.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.voice.chatroom.R;

import app.sayhi.anim.ExploreCallTask;
import app.sayhi.anim.ExploreRunTask;
import app.sayhi.anim.GifTabConfigurator;
import app.sayhi.anim.SearchEditorActionListener;

import animation.AnimationLoader;
import animation.AnimationLoader.AnimationInfo;
import animation.CommonUtils;
import animation.NetUtils;

import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.UserPrefs;

import common.customview.PagerIndicatorWaterView;

import dialog.SmileyManager;

import widget.PagerStyler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves one input field. The view is built lazily by togglePanel, so methods that
 * reach into smileyView, pager or the tab row without a null check, such as showGifPanel, need
 * togglePanel to have run first.
 */
public final class SmileyPanel {

    private final FragmentActivity activity;
    private final EditText editText;
    /**
     * Stays null until the first togglePanel call; isPanelVisible and hidePanel test for null, so
     * they can be called before that.
     */
    private View smileyView;
    /**
     * Chooses between the full layout with tab row, GIF search and stamps, and a bare emoticon
     * pager; the constructor sets it to true.
     */
    private final boolean stampEnabled;

    private ViewPager2 pager;
    private PagerIndicatorWaterView indicator;
    private RecyclerView smileyList;
    private View divider;

    /**
     * The last page tab shown: "e", "r" or a pack name. "g" and "a" never land here because
     * onTabSelected returns before assigning them, which is what lets the GIF back button return
     * to this tab.
     */
    private String currentTab;
    /**
     * One page adapter per tab, kept so that each tab's LiveData observer in showPage is
     * registered only once and switching back reuses pages already loaded.
     */
    private final HashMap<String, SmileyPageAdapter> pageAdapters = new HashMap<>();

    /**
     * Created on the first showGifPanel(true) together with tabMediator, and reused on every later
     * show.
     */
    private TenorGifHelper.GifPagerAdapter gifHelper = null;
    /**
     * Passed to SmileyTabAdapter as addG, and read only when createView builds that adapter; while
     * it is false the tab row ends with the "a" tab. resetGifLoaded only ever sets it back to
     * false.
     */
    private boolean gifLoaded = false;
    private TabLayoutMediator tabMediator;

    private final ViewGroup container;
    /**
     * Whether the keyboard was up when the panel opened, so closing the panel reopens the keyboard
     * only in that case.
     */
    private boolean softInputVisible;

    /**
     * Only stores references; nothing is inflated until togglePanel first calls createView, and
     * container must be able to take the panel as a child.
     */
    public SmileyPanel(
            FragmentActivity activity,
            EditText editText,
            ViewGroup container) {
        this.activity = activity;
        this.editText = editText;
        this.container = container;
        this.stampEnabled = true;
    }

    /**
     * Inflates the panel into container at 210 dp height and registers every observer against the
     * activity lifecycle, so it must run once per panel; togglePanel guards this with its null
     * check on smileyView.
     */
    private void createView() {

        smileyView = activity.getLayoutInflater()
                .inflate(R.layout.include_smiley2, container, false);

        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtils.dpToPx(210, activity));

        container.addView(smileyView, lp);

        pager = smileyView.findViewById(R.id.pager);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        PagerStyler.apply(pager);

        indicator = smileyView.findViewById(R.id.vp_indicator);
        indicator.setIndicatorColor(-1);

        // Activity-scoped, so the panel, its grid adapters and the tab adapter all get this same
        // model and talk to each other through it.
        StampViewModel vm =
                StampViewModel.getInstance(activity);

        smileyList = smileyView.findViewById(R.id.smiley_list);
        divider = smileyView.findViewById(R.id.smiley_divider);

        if (stampEnabled) {

            // Recorded both locally and in the model so the tab observer registered below starts
            // from "e".
            currentTab = "e";
            vm.setSelectedTab("e");

            smileyList.setLayoutManager(
                    new LinearLayoutManager(
                            activity,
                            RecyclerView.HORIZONTAL,
                            false));

            DividerItemDecoration itemDecoration =
                    new DividerItemDecoration(
                            activity,
                            RecyclerView.HORIZONTAL);

            // The stock divider drawable is mutated before tinting so the color filter does not
            // change the drawable shared by other users of the same resource.
            Drawable drawable = itemDecoration.getDrawable().mutate();
            drawable.setColorFilter(
                    androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            ContextCompat.getColor(
                                    activity,
                                    R.color.bkg_smiley_divider),
                            androidx.core.graphics.BlendModeCompat.SRC_ATOP));

            itemDecoration.setDrawable(drawable);
            smileyList.addItemDecoration(itemDecoration);

            SmileyTabAdapter tabAdapter =
                    new SmileyTabAdapter(activity, gifLoaded);

            smileyList.setAdapter(tabAdapter);

            // Fires whenever the saved pack list changes. If the current tab is a pack that is
            // missing from the new list, the selection falls back to "e" before the row is
            // rebuilt; for example, with currentTab "foo" and a new list ["bar"], "e" is selected.
            StampViewModel.getStampList()
                    .observe(activity,
                            list -> {
                                if (!Arrays.asList(
                                        "r", "e", "g", "a")
                                        .contains(currentTab)
                                        && !list.contains(currentTab)) {
                                    vm.setSelectedTab("e");
                                }
                                tabAdapter.updateItems(list);
                            });

            // Every tab change goes through onTabSelected, whether it comes from a tab button,
            // togglePanel or a back action. setValue dispatches even when the value is unchanged,
            // which is how reselecting the current tab rebuilds its page.
            vm.getSelectedTab()
                    .observe(activity,
                            tab -> SmileyPanel
                                    .onTabSelected(
                                            this,
                                            tabAdapter,
                                            tab));

            FragmentActivity fa = activity;

            // The search model is activity-scoped and outlives the panel. Its query is reset to an
            // empty string before observing, and sendGifUrl ignores empty input, so the value
            // replayed when the observer attaches sends nothing.
            TenorGifHelper.SearchViewModel searchVM =
                    new ViewModelProvider(fa)
                            .get(TenorGifHelper.SearchViewModel.class);

            searchVM.query.setValue("");

            // Values set on this query are passed to sendGifUrl as a chosen GIF; the text typed in
            // the search box goes to GifViewModel instead, below.
            searchVM.query.observe(
                    activity,
                    input ->
                            sendGifUrl(
                                    this,
                                    vm,
                                    input));

            // The back button leaves GIF mode and reselects currentTab, which puts back the page
            // adapter that showGifPanel replaced.
            smileyView
                    .findViewById(R.id.bt_gif_back)
                    .setOnClickListener(
                            v ->
                                    onBackFromGif(this, vm));

            TextView searchEdit =
                    smileyView.findViewById(
                            R.id.et_gif_search);
            searchEdit.setImeOptions(
                    EditorInfo.IME_ACTION_SEARCH);
            searchEdit.setOnEditorActionListener(
                    new SearchEditorActionListener(this));

            searchEdit.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(
                                CharSequence s,
                                int start,
                                int count,
                                int after) {
                        }

                        @Override
                        public void onTextChanged(
                                CharSequence s,
                                int start,
                                int before,
                                int count) {
                        }

                        @Override
                        public void afterTextChanged(
                                Editable s) {

                            // Each edit pushes the full search text to the GIF model. Non-blank
                            // text also jumps the pager to its first page without animation, so
                            // the first page is shown for the new text.
                            TenorGifHelper.GifViewModel
                                    .of(activity)
                                    .setQuery(s.toString());

                            if (s.toString()
                                    .trim()
                                    .length() > 0) {
                                pager.setCurrentItem(0, false);
                            }
                        }
                    });

        } else {

            // Without stamps the panel is a single emoticon pager. The tab row, divider and GIF
            // bar are hidden, and the "e" page is shown at once because no tab observer exists to
            // show it.
            smileyList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            currentTab = "e";
            showPage(pager, currentTab);

            smileyView
                    .findViewById(R.id.tenor_bottom)
                    .setVisibility(View.GONE);

            pager.setBackgroundColor(
                    ContextCompat.getColor(
                            activity,
                            R.color.bkg_chat_content));
        }

        // The model outlives the panel, and LiveData hands its latest value to a new observer.
        // Posting -3, which matches no branch in onEmojiSelected, keeps the observer below from
        // replaying an earlier pick into the field.
        vm.postStamp(-3, "");

        vm.getStampEvent()
                .observe(activity,
                        e -> onEmojiSelected(this, e));

        // Feeds the page scroll offset to the indicator so its highlight follows the drag between
        // pages.
        pager.registerOnPageChangeCallback(
                new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(
                            int position,
                            float positionOffset,
                            int positionOffsetPixels) {
                        indicator.updatePosition(
                                positionOffset,
                                position);
                    }
                });
    }

    public static void sendStamp(
            FragmentActivity activity,
            String tag) {

        String actTag =
                tag.startsWith("W://STAMP_")
                        ? tag.substring(10)
                        : tag;

        if (activity instanceof FragmentActivity) {
            StampViewModel vm =
                    StampViewModel.getInstance(
                            activity);

            if (vm.isLoaded()) {
                ChatSession.executor.execute(
                        new ExploreCallTask(vm,
                                actTag, 0));
                // The "r" tab is selected right away on the main thread, while the queued task
                // runs later on the executor.
                vm.setSelectedTab("r");
            } else {
                new Handler().postDelayed(
                        new ExploreRunTask(vm,
                                actTag, 0),
                        300);
            }
        }
    }

    /**
     * Uses the text after the last dot as the tab name: "com.sayhi.plugin.foo" gives "foo", which
     * is queued with ExploreRunTask and selected at once. A tag without a dot is ignored.
     */
    public void recordSelection(String tag) {

        int idx = tag.lastIndexOf(".");
        if (idx >= 0) {

            String act =
                    tag.substring(idx + 1);

            StampViewModel vm =
                    StampViewModel
                            .getInstance(activity);

            ChatSession.executor.execute(
                    new ExploreRunTask(vm,
                            act, 1));

            vm.setSelectedTab(act);
        }
    }

    public void hidePanel() {
        if (smileyView != null)
            smileyView.setVisibility(View.GONE);
    }

    /**
     * Switches the shared pager between GIF mode and page mode, and needs createView to have run.
     * Hiding only detaches the mediator and brings back the tab row, so the GIF adapter stays in
     * the pager until a later showPage sets a page adapter.
     */
    public void showGifPanel(boolean shouldShow) {

        View tenorBottom =
                smileyView.findViewById(
                        R.id.tenor_bottom);

        if (shouldShow) {

            tenorBottom.setVisibility(View.VISIBLE);

            if (gifHelper == null) {

                // The GIF adapter is hosted by the fragment currently in chat_frag_container,
                // looked up only the first time GIF mode opens.
                Fragment parentFrag =
                        activity
                                .getSupportFragmentManager()
                                .findFragmentById(R.id.chat_frag_container);

                gifHelper =
                        new TenorGifHelper.GifPagerAdapter(parentFrag);

                TabLayout tabLayout =
                        tenorBottom.findViewById(
                                R.id.gif_tablayout);

                tabLayout.setSelectedTabIndicatorColor(
                        Integer.MAX_VALUE);

                tabMediator =
                        new TabLayoutMediator(
                                tabLayout,
                                pager,
                                new GifTabConfigurator());
            }

            pager.setAdapter(gifHelper);

            // TabLayoutMediator throws if it is attached twice, so showing GIF mode again checks
            // first.
            if (!tabMediator.isAttached())
                tabMediator.attach();

            smileyList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // The page indicator is hidden in GIF mode, and only updateIndicator shows it again,
            // once showPage puts a page adapter back.
            indicator.setVisibility(View.GONE);

        } else {

            if (tabMediator != null)
                tabMediator.detach();

            tenorBottom.setVisibility(View.GONE);
            smileyList.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up or builds the adapter for a tab and puts it in mPager. A new "r" adapter is fed by
     * the recent stamp list and a pack adapter by that pack's LiveData. "e" needs no feed because
     * its pages are built in the constructor, and "a" and "g" get none either.
     */
    private void showPage(
            ViewPager2 mPager,
            String type) {

        SmileyPageAdapter adapter =
                pageAdapters.get(type);

        if (adapter == null) {

            adapter =
                    new SmileyPageAdapter(
                            activity,
                            type,
                            stampEnabled);

            final SmileyPageAdapter created = adapter;

            if (TextUtils.equals(type, "r")) {
                StampViewModel.getInstance(activity)
                        .getRecentStamps()
                        .observe(activity,
                                ch -> applyRecentItems(this, created,
                                        (ArrayList<AnimationInfo>) ch));
            } else if (!Arrays.asList(
                    "e", "r", "a", "g")
                    .contains(type)) {

                StampViewModel.getInstance(
                        activity)
                        .getPackLive(type)
                        .observe(activity,
                                ch -> SmileyPanel.applyPageItems(this, created, ch));

            }

            // Cached before the feed delivers, so later calls for the same tab reuse this adapter
            // and never add a second observer.
            pageAdapters.put(type, adapter);
        }

        mPager.setAdapter(adapter);

        // Runs now for pages that already exist, such as "e", and again through applyPageItems or
        // applyRecentItems when a feed delivers.
        updateIndicator();
    }

    /**
     * Shows the dots only when the current adapter has two or more pages. For example, 23 stamps
     * make 3 pages and 3 dots, while an empty pack or exactly 10 stamps make at most one page and
     * hide the indicator.
     */
    private void updateIndicator() {

        if (pager.getAdapter() != null) {

            int total =
                    pager.getAdapter().getItemCount();

            if (total <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setPageCount(total);
            }

        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Opens or closes the panel. Opening hides the keyboard first and remembers whether it was up;
     * closing reopens it only in that case. Any exception from building or toggling the view is
     * printed and swallowed, leaving the panel as far as it got.
     */
    public void togglePanel() {

        try {

            if (smileyView == null)
                createView();

            if (smileyView.getVisibility() == View.GONE) {

                softInputVisible =
                        NetUtils.hideKeyboard(
                                activity,
                                editText);

                // The view is made visible before the tab is reselected because onTabSelected
                // ignores changes while the panel is hidden. Reselecting also rebuilds the page
                // for a tab chosen while the panel was closed.
                smileyView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(currentTab)) {
                    StampViewModel
                            .getInstance(activity)
                            .setSelectedTab(currentTab);
                }

            } else {

                smileyView.setVisibility(View.GONE);

                if (softInputVisible) {
                    InputMethodManager imm =
                            (InputMethodManager)
                                    activity.getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts text at the input's cursor, replacing any selection, with its emoticon codes shown as
     * their images.
     */
    public void insertText(String text) {
        // Null or empty text returns early, so no selection is replaced.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SmileyManager sm = SmileyManager.getInstance(activity.getApplication());
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getEditableText().replace(
                Math.min(start, end),
                Math.max(start, end),
                sm.toSpannable(text));
    }

    public boolean isPanelVisible() {
        return smileyView != null &&
                smileyView.getVisibility() == View.VISIBLE;
    }

    public void resetGifLoaded() {
        gifLoaded = false;
    }

    /**
     * Replaces the adapter's pages with the delivered list and recounts the indicator. It runs for
     * every value the observed LiveData delivers, even while another tab's adapter is in the
     * pager, in which case updateIndicator counts that other adapter.
     */
    public static void applyPageItems(
            SmileyPanel panel,
            SmileyPageAdapter adapter,
            ArrayList<AnimationInfo> channels) {
        adapter.setItems(channels);
        panel.updateIndicator();
    }

    /**
     * Same steps as applyPageItems, used for the recent list that getRecentStamps delivers.
     */
    public static void applyRecentItems(
            SmileyPanel panel,
            SmileyPageAdapter adapter,
            ArrayList<AnimationInfo> channels) {
        adapter.setItems(channels);
        panel.updateIndicator();
    }

    /**
     * Only the search action is consumed: it returns true and moves the pager to its first page.
     * Other actions return false.
     */
    public static boolean onSearchAction(
            SmileyPanel panel,
            int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            panel.pager.setCurrentItem(0, false);
            return true;
        }
        return false;
    }

    public static void onEmojiSelected(
            SmileyPanel panel,
            Pair<Integer, String> itemPair) {
        if (itemPair == null ||
                itemPair.first == null)
            return;

        if (itemPair.first >= 0) {

            SmileyManager sm =
                    SmileyManager.getInstance(
                            panel.activity.getApplication());

            // The table index becomes the emoticon's text code and then an image span, so the
            // field's text holds the code while the span shows the picture.
            SpannableStringBuilder ss =
                    sm.toSpannable(
                            sm.getSmileyText(
                                    itemPair.first));

            TextView et = panel.editText;
            // A selection made backwards starts after its end, and no cursor reads -1.
            int start =
                    Math.max(Math.min(et.getSelectionStart(), et.getSelectionEnd()), 0);
            int end =
                    Math.max(Math.max(et.getSelectionStart(), et.getSelectionEnd()), 0);

            et.getEditableText()
                    .replace(
                            start,
                            end,
                            ss);

        } else if (itemPair.first == -1) {

            // Only a key-down event is built, and it is dispatched through the activity, so it
            // reaches whichever view has focus as one delete press.
            panel.activity.dispatchKeyEvent(
                    new KeyEvent(
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL));

        } else if (itemPair.first == -2 &&
                panel.stampEnabled) {

            String filePath =
                    "W://STAMP_" +
                            itemPair.second;

            // With the UserPrefs flag on, sending a stamp also closes the panel. hidePanel skips
            // togglePanel's keyboard step, so the keyboard is not reopened.
            if (UserPrefs.getFlag() &&
                    panel.isPanelVisible()) {
                panel.hidePanel();
            }

            if (panel.activity
                    instanceof ResultCallback cb) {
                cb.onResult(1, filePath);
            }
        }
    }

    /**
     * Leaves GIF mode. Setting the tab to currentTab again, though unchanged, goes through
     * onTabSelected, which calls showPage and puts the page adapter back in the pager.
     */
    public static void onBackFromGif(
            SmileyPanel panel,
            StampViewModel vm) {
        panel.showGifPanel(false);
        vm.setSelectedTab(
                panel.currentTab);
    }

    /**
     * Ignored while the panel is closed or for an empty tab. "g" opens GIF mode and "a" calls the
     * activity's ResultCallback with code 8; neither changes currentTab or the highlighted button.
     * Any other tab leaves GIF mode if its mediator is attached, then becomes currentTab and is
     * shown and highlighted.
     */
    public static void onTabSelected(
            SmileyPanel panel,
            SmileyTabAdapter adapter,
            String tab) {

        if (!panel.isPanelVisible() ||
                TextUtils.isEmpty(tab)) {
            return;
        }

        if (TextUtils.equals(tab, "g")) {

            panel.showGifPanel(true);
            return;
        }

        if (TextUtils.equals(tab, "a")) {

            if (panel.activity
                    instanceof ResultCallback cb) {
                cb.onResult(8, null);
            }
            return;
        }

        if (panel.tabMediator != null &&
                panel.tabMediator.isAttached()) {
            panel.showGifPanel(false);
        }

        panel.currentTab = tab;
        panel.showPage(panel.pager, tab);

        adapter.setSelected(tab);
    }

    public static void sendGifUrl(
            SmileyPanel panel,
            StampViewModel vm,
            String input) {

        if (!TextUtils.isEmpty(input)) {

            String path;

            if (input.startsWith(
                    GIF_URL_PREFIX)) {

                String name =
                        input.substring(
                                GIF_URL_PREFIX
                                        .length());
                path = "G://" + name;

            } else {
                path = "T://" + input;
            }

            if (panel.activity
                    instanceof ResultCallback cb) {
                cb.onResult(1, path);
            }

            panel.showGifPanel(false);
            vm.setSelectedTab(
                    panel.currentTab);
        }
    }

    /**
     * Holds what one grid cell or popup shows: either a fixed drawable, or an AnimationInfo whose
     * file is loaded through Glide and whose frames can be played. The recycled flag and the
     * animation field let stopAnimation cancel a frame build still running on the executor.
     */
    final static class SmileyIcon {

        private final Drawable staticDrawable;
        private AnimationInfo smiley;
        private boolean recycled = false;
        private AnimationDrawable animation = null;

        /**
         * Constructor for a static drawable.
         *
         * @param drawable The static drawable.
         */
        public SmileyIcon(Drawable drawable) {
            this.staticDrawable = drawable;
        }

        /**
         * Constructor for a dynamic animation.
         *
         * @param smiley The animation info.
         */
        public SmileyIcon(AnimationInfo smiley) {
            this.staticDrawable = null;
            this.smiley = smiley;
        }

        /**
         * Used by onPopupAction to read the stamp name of a popup's icon.
         */
        static AnimationInfo getSmiley(SmileyIcon icon) {
            return icon.smiley;
        }

        /**
         * Loads an image into an ImageView using Glide. Handles both static and
         * dynamic images.
         */
        public void loadImage(FragmentActivity activity, ImageView imageView) {
            if (staticDrawable != null) {
                // It's a static drawable, set it directly.
                imageView.setImageDrawable(staticDrawable);
            } else if (smiley != null) {
                // It's a dynamic image, load it from a file using Glide.
                Glide.with(activity).load(activity.getFileStreamPath(smiley.name)).into(imageView);
            }
        }

        /**
         * Starts the animation if it's a dynamic drawable.
         */
        public void loadFrames(ImageView imageView) {
            if (staticDrawable != null) {
                // It's a static drawable, just set it.
                imageView.setImageDrawable(staticDrawable);
            } else if (smiley != null) {
                // It's a dynamic image, build the animation on a background thread.
                recycled = false;
                // recycled is cleared before the build so an icon stopped earlier can animate
                // again. All frame decoding then happens off the main thread.
                ChatSession.executor.execute(() -> buildAnimation(imageView));
            }
        }

        /**
         * Runs on the executor. It decodes frameCount frame files into bitmaps with their own
         * durations, so 12 frames of 80 ms loop about once a second, and hands only the finished
         * drawable back to the view's thread through post.
         */
        void buildAnimation(final ImageView imageView) {
            final Context context = imageView.getContext();
            final AnimationInfo info = smiley;
            final AnimationDrawable animation = new AnimationDrawable();

            for (int i = 0; i < info.frameCount; ++i) {
                animation.addFrame(
                        new BitmapDrawable(
                                context.getResources(),
                                BitmapFactory.decodeFile(
                                        info.getFrameFile(i).getAbsolutePath())),
                        info.frameDurations[i]);
            }

            animation.setOneShot(false);

            imageView.post(() -> applyAnimation(imageView, animation));
        }

        /**
         * Runs on the view's thread after the build. If stopAnimation ran in the meantime, the new
         * frames are released instead of shown, so a dismissed popup never starts an animation.
         */
        void applyAnimation(ImageView imageView,
                                    AnimationDrawable animation) {
            if (recycled) {
                recycleFrames(animation);
            } else {
                this.animation = animation;
                imageView.setImageDrawable(this.animation);
                this.animation.start();
            }
        }

        /**
         * Stops the animation if it's a dynamic drawable and recycles its
         * resources.
         */
        public void stopAnimation(ImageView imageView) {
            imageView.setImageDrawable(null);
            recycled = true;

            if (animation != null)
                recycleFrames(animation);
        }

        /**
         * Recycles the frame bitmaps by hand only below Android O; on O and later the loop runs
         * without doing anything.
         */
        private static void recycleFrames(AnimationDrawable animationDrawable) {
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); ++i) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    final BitmapDrawable bitmapDrawable = (BitmapDrawable) animationDrawable
                            .getFrame(i);
                    final Bitmap bitmap = bitmapDrawable.getBitmap();

                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    /**
     * The adapter for the UI "pages".
     */
    final static class SmileyPageAdapter extends RecyclerView.Adapter {

        private final FragmentActivity activity;
        private final String pageType;
        /**
         * One grid adapter per page; onBindViewHolder gives page N's inner RecyclerView the
         * adapter pages.get(N).
         */
        private final ArrayList<SmileyGridAdapter> pages = new ArrayList<>();
        /**
         * One controller is built per page adapter, against the activity's layout_total view with
         * 60 and 68 dp, and is handed to each of its grid adapters.
         */
        private final SmileyPopupController itemSize;

        public SmileyPageAdapter(FragmentActivity activity, String type, boolean builtinEmoji) {
            this.activity = activity;
            this.itemSize = new SmileyPopupController(
                    activity,
                    activity.findViewById(R.id.layout_total),
                    CommonUtils.dpToPx(60, activity),
                    CommonUtils.dpToPx(68, activity));
            this.pageType = type;

            // For "e", index runs 0, 27, 54 and 81, making four pages of 27 emoticons. Each
            // built-in page also gets a delete key, so its 28 cells fill a 7-column grid in four
            // rows.
            if (TextUtils.equals(pageType, "e")) {
                // Create pages for the built-in emoticons.
                for (int index = 0; index < 108; index += 27) {
                    this.pages.add(new SmileyGridAdapter(
                            activity,
                            itemSize,
                            index,
                            Math.min(27, 108 - index),
                            builtinEmoji));
                }
            } else if (TextUtils.equals(pageType, "r")) {
                // Recent stamps page (filled through setItems).
            }
        }

        /**
         * Rebuilds the pages from scratch in slices of ten: 23 stamps give pages starting at 0, 10
         * and 20 that hold 10, 10 and 3. An empty list leaves no pages, and only "r" pages get
         * long-press popups.
         */
        public void setItems(ArrayList<AnimationInfo> smileys) {
            // Create pages for the animated smileys.
            pages.clear();
            for (int index = 0; index < smileys.size(); index += 10) {
                pages.add(new SmileyGridAdapter(
                        activity,
                        smileys,
                        itemSize,
                        TextUtils.equals("r", pageType),
                        index,
                        Math.min(10, smileys.size() - index)));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is a plain RecyclerView filling the pager; only the grid width differs, 7
            // columns for "e" and 5 for every other type.
            final RecyclerView recyclerView = new RecyclerView(activity, null);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            if (TextUtils.equals(pageType, "e")) {
                // Grid layout for the emoticon pages.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 7));
            } else {
                // Grid layout for the smiley pages.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
            }

            return new PageHolder(recyclerView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((PageHolder) holder).list.setAdapter(pages.get(position));
        }
    }

    /**
     * The ViewHolder for a "page" within the smiley panel.
     */
    private static final class PageHolder extends RecyclerView.ViewHolder {

        public final RecyclerView list;

        public PageHolder(RecyclerView listView) {
            super(listView);
            list = listView;
        }
    }

    /**
     * The adapter for the grid of smileys on each page.
     */
    final static class SmileyGridAdapter extends RecyclerView.Adapter {

        private final FragmentActivity activity;
        private final SmileyPopupController sizer;
        private final boolean builtin;
        /**
         * On built-in pages, false adds 10 dp padding to each cell; the stamp constructor always
         * sets it to true.
         */
        private final boolean compact;
        /**
         * Half-open slice [start, start + count) of the emoticon table, or of items, that this
         * page shows.
         */
        private final int[] range;
        private final ArrayList<AnimationInfo> items;
        private final StampViewModel stampModel;
        /**
         * True only for recent-stamp pages. Their cells open a popup on long press, while other
         * pages pass touches to the sizer.
         */
        private final boolean useLongPress;
        /**
         * Icons are cached per position, so a rebound cell reuses its wrapper instead of building
         * a new drawable.
         */
        private final SparseArray<SmileyIcon> iconCache = new SparseArray<>(20);

        public SmileyGridAdapter(
                FragmentActivity activity,
                final SmileyPopupController sizer,
                int start, int noOfItems, boolean compact) {
            this.activity = activity;
            this.sizer = sizer;
            this.builtin = true; // This is for built-in emoticons.
            this.compact = compact;
            this.range = new int[] { start, start + noOfItems };
            this.items = null;
            this.stampModel = StampViewModel.getInstance(activity);
            this.useLongPress = false;
        }

        public SmileyGridAdapter(
                FragmentActivity activity,
                ArrayList<AnimationInfo> items,
                SmileyPopupController sizer,
                boolean recentPage,
                int start, int noOfItems) {
            this.activity = activity;
            this.sizer = sizer;
            this.builtin = false; // This is for custom stamps.
            this.range = new int[] { start, start + noOfItems };
            this.items = items;
            this.stampModel = StampViewModel.getInstance(activity);
            this.compact = true;
            this.useLongPress = recentPage;
        }

        static boolean isBuiltin(SmileyGridAdapter adapter) {
            return adapter.builtin;
        }

        static FragmentActivity getActivity(SmileyGridAdapter adapter) {
            return adapter.activity;
        }

        @Override
        public int getItemCount() {
            // Built-in pages carry an extra trailing delete key.
            return builtin ? range[1] - range[0] + 1
                    : range[1] - range[0];
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView;

            if (builtin) {
                itemView = activity.getLayoutInflater()
                        .inflate(R.layout.include_smiley_grid_item_smiley, parent, false);
                if (!compact) {
                    int padding = CommonUtils.dpToPx(10, activity);
                    itemView.setPadding(padding, padding, padding, padding);
                }
            } else {
                itemView = activity.getLayoutInflater()
                        .inflate(R.layout.include_smiley_grid_item_anim, parent, false);
            }

            final SmileyImageHolder holder = new SmileyImageHolder(itemView);

            // Recent pages open a popup on long press. Other pages hand every touch on a bound
            // cell to the shared controller, along with the icon under it.
            if (useLongPress) {
                itemView.setOnLongClickListener(v -> onItemLongPress(this, holder, v));
            } else {
                itemView.setOnTouchListener((v, event) -> {
                    int pos = holder.getBindingAdapterPosition();
                    if (pos < 0)
                        return false;

                    SmileyIcon icon = getIcon(pos);
                    sizer.handleDragTouch(
                            v,
                            event,
                            icon,
                            new WrappedCallback(this));
                    // Returning true keeps the view's own touch handling out of these events;
                    // cells without a bound position return false and fall through.
                    return true;
                });
            }

            itemView.setOnClickListener(v -> onItemTapped(this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding loads only the still image; the animation frames are built by loadFrames,
            // which the long-press popup calls.
            this.getIcon(position).loadImage(
                    activity,
                    ((SmileyImageHolder) holder).image);
        }

        /**
         * Cached per position. On a built-in page the last position is the delete key and the
         * others map to smileyDrawables[range[0] + index], so position 5 on the page starting at
         * 27 shows entry 32. Stamp pages wrap items.get(range[0] + index).
         */
        public SmileyIcon getIcon(int index) {
            SmileyIcon icon = iconCache.get(index);
            if (icon == null) {
                if (builtin) {
                    if (index == getItemCount() - 1) {
                        icon = new SmileyIcon(
                                ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.remove));
                    } else {
                        icon = new SmileyIcon(ContextCompat.getDrawable(
                                activity,
                                SmileyManager
                                        .smileyDrawables[range[0] + index]));
                    }
                } else {
                    icon = new SmileyIcon(items.get(index + range[0]));
                }
                iconCache.put(index, icon);
            }
            return icon;
        }

        /**
         * Opens a popup above the pressed cell with the stamp playing, plus add and remove buttons
         * and the image itself as a third choice. Each of these is wired to a listener built with
         * the same PickCallback. An unbound position returns false, so the long press is not
         * consumed.
         */
        public static boolean onItemLongPress(
                SmileyGridAdapter adapter, SmileyImageHolder holder, View v) {

            int pos =
                    holder.getBindingAdapterPosition();

            if (pos < 0)
                return false;

            SmileyIcon icon =
                    adapter.getIcon(pos);

            Activity act =
                    adapter.activity;

            PickCallback callback =
                    new PickCallback(adapter, icon);

            View view =
                    act.getLayoutInflater()
                            .inflate(
                                    R.layout.include_smiley_popup,
                                    null,
                                    false);

            PopupWindow popup =
                    new PopupWindow(
                            view,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            popup.setOutsideTouchable(true);

            view.findViewById(R.id.add)
                    .setOnClickListener(
                            new PopupChoiceClickListener(
                                    callback,
                                    icon,
                                    popup,
                                    0));

            view.findViewById(R.id.remove)
                    .setOnClickListener(
                            new TaggedActionClickListener(
                                    callback,
                                    icon,
                                    popup,
                                    0));

            ImageView imageView =
                    view.findViewById(
                            android.R.id.icon);

            icon.loadFrames(imageView);

            imageView.setOnClickListener(
                    new PopupChoiceClickListener(
                            callback,
                            icon,
                            popup,
                            1));

            // Dismissing the popup stops the animation and frees its frames.
            popup.setOnDismissListener(
                    () -> icon.stopAnimation(
                            imageView));

            // The popup is measured before showing so its size is known for placing it. Both sizes
            // are WRAP_CONTENT here, so each spec becomes UNSPECIFIED.
            int w =
                    popup.getWidth();

            int wSpec =
                    w == ViewGroup.LayoutParams.WRAP_CONTENT
                            ? View.MeasureSpec.UNSPECIFIED
                            : View.MeasureSpec.EXACTLY;

            int wMeasure =
                    View.MeasureSpec.getSize(w);

            int h =
                    popup.getHeight();

            int hSpec =
                    h == ViewGroup.LayoutParams.WRAP_CONTENT
                            ? View.MeasureSpec.UNSPECIFIED
                            : View.MeasureSpec.EXACTLY;

            int hMeasure =
                    View.MeasureSpec.makeMeasureSpec(
                            View.MeasureSpec.getSize(h),
                            hSpec);

            view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            wMeasure,
                            wSpec),
                    hMeasure);

            // Centers the popup over the cell: a 200 px popup over a 60 px cell gives offsetX -70.
            int offsetX =
                    -(view.getMeasuredWidth() - v.getWidth()) / 2;

            int offsetY =
                    -view.getMeasuredHeight();

            // showAsDropDown places the popup below its anchor, so subtracting both heights lifts
            // it above the cell: a 120 px popup over a 68 px cell gives -188.
            offsetY -= v.getHeight();

            PopupWindowCompat.showAsDropDown(
                    popup,
                    v,
                    offsetX,
                    offsetY,
                    Gravity.LEFT);

            return true;
        }

        /**
         * Acts on a popup choice by id. 1 sends the stamp at once through sendStamp, and 2 queues
         * ExploreCallTask with flag 1 for a non-empty name. 3 posts a -2 pick event so
         * onEmojiSelected sends the stamp like a tap, and other ids do nothing.
         */
        public static void onPopupAction(
                SmileyGridAdapter adapter,
                SmileyIcon icon,
                int actionId) {

            String tag =
                    SmileyIcon.getSmiley(icon).name;

            if (actionId == 1) {

                sendStamp(
                        adapter.activity,
                        tag);

            } else if (actionId == 2) {

                StampViewModel vm =
                        StampViewModel.getInstance(
                                adapter.activity);

                if (!TextUtils.isEmpty(tag)) {
                    ChatSession.executor.execute(
                            new ExploreCallTask(vm,
                                    tag, 1));
                }

            } else if (actionId == 3) {

                StampViewModel.getInstance(
                                adapter.activity)
                        .postStamp(
                                -2, tag);
            }
        }

        /**
         * Turns a tap into a pick event on the model, which the panel's onEmojiSelected observes.
         * The delete key posts -1, an emoticon posts its table index range[0] + pos, and a stamp
         * posts -2 with its name.
         */
        public static void onItemTapped(
                SmileyGridAdapter adapter, SmileyImageHolder holder) {

            int pos =
                    holder.getBindingAdapterPosition();

            if (pos < 0)
                return;

            if (adapter.builtin) {
                if (pos == adapter.getItemCount() - 1) {
                    adapter.stampModel.postStamp(-1, "");
                } else {
                    adapter.stampModel.postStamp(
                            adapter.range[0] + pos,
                            "");
                }
            } else {
                adapter.stampModel.postStamp(
                        -2,
                        adapter.items
                                .get(pos + adapter.range[0])
                                .name);
            }
        }

        /**
         * The ViewHolder for a single smiley image in a grid.
         */
        static final class SmileyImageHolder extends RecyclerView.ViewHolder {

            public final ImageView image;

            public SmileyImageHolder(View view) {
                super(view);
                // The emoticon item layout may be the ImageView itself; otherwise the image is the
                // child with id android.R.id.icon.
                if (view instanceof ImageView) {
                    this.image = (ImageView) view;
                } else {
                    this.image = view.findViewById(android.R.id.icon);
                }
            }
        }
    }

    /**
     * The adapter for the row of tab buttons below the smiley pages.
     */
    static final class SmileyTabAdapter extends RecyclerView.Adapter {

        private final FragmentActivity activity;
        /**
         * Always starts with "e", "g" and "r", then the pack names, then "a" when addAtEnd is set.
         * updateItems replaces this list object rather than editing it.
         */
        private ArrayList<String> tabs = new ArrayList<>();
        private String selectedTab = null;
        private final boolean addAtEnd;

        public SmileyTabAdapter(FragmentActivity activity, boolean addG) {
            this.activity = activity;

            this.tabs.add("e");
            this.tabs.add("g");
            this.tabs.add("r");
            // The "a" tab is appended only when addG is false.
            addAtEnd = !addG;
            if (addAtEnd) {
                this.tabs.add("a");
            }
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ImageButton button = new ImageButton(activity);
            button.setLayoutParams(new ViewGroup.LayoutParams(
                    CommonUtils.dpToPx(55, activity),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            button.setBackgroundResource(R.drawable.chat_smiley_tab);
            int padding = CommonUtils.dpToPx(5, activity);
            button.setPadding(padding, padding, padding, padding);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);

            final TabHolder holder = new TabHolder(button);

            button.setOnClickListener(vv -> onTabClicked(this, holder));

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String tag = tabs.get(position);
            final ImageButton button = ((TabHolder) holder).button;

            if (TextUtils.equals(tag, "e")) {
                button.setImageResource(R.drawable.bt_smiley);
            } else if (TextUtils.equals(tag, "r")) {
                button.setImageResource(R.drawable.like_full);
            } else if (TextUtils.equals(tag, "a")) {
                button.setImageResource(R.drawable.widget_icon_plus);
            } else if (TextUtils.equals(tag, "g")) {
                button.setImageResource(R.drawable.gif_tab_icon);
            } else {
                // Any other tab is a pack, and its button image is loaded by Glide from that
                // pack's banner URL.
                Glide.with(activity)
                        .load(ExploreAnimListActivity.AnimCatalog.getBannerUrl(tag))
                        .into(button);
            }

            // The selected tab's button is disabled, which marks it and keeps a click from
            // selecting it again.
            button.setEnabled(!TextUtils.equals(tag, selectedTab));
        }

        /**
         * Every tab is rebound, since the old and new selected buttons can be anywhere in the row.
         */
        public void setSelected(String tag) {
            selectedTab = tag;
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the row around a new pack list: ["foo", "bar"] with addAtEnd gives e, g, r,
         * foo, bar, a. Duplicates in the list are kept.
         */
        public void updateItems(List<String> list) {
            ArrayList<String> newList = new ArrayList<>();
            newList.add("e");
            newList.add("g");
            newList.add("r");
            newList.addAll(list);
            if (addAtEnd) {
                newList.add("a");
            }
            tabs = newList;
            notifyDataSetChanged();
        }

        /**
         * Does not change the adapter itself. It writes the tab into the model, and the panel's
         * observer decides what happens, including the highlight through setSelected.
         */
        public static void onTabClicked(SmileyTabAdapter adapter, TabHolder holder) {

            int pos =
                    holder.getBindingAdapterPosition();

            if (pos >= 0) {
                StampViewModel
                        .getInstance(adapter.activity)
                        .setSelectedTab(
                                adapter.tabs.get(pos));
            }
        }

        static final class TabHolder extends RecyclerView.ViewHolder {
            public final ImageButton button;

            public TabHolder(ImageButton button) {
                super(button);
                this.button = button;
            }
        }
    }

    /**
     * A model scoped to one activity and shared by getInstance with every part of the panel. The
     * pack and recent name lists are static, so all instances in the process read and overwrite
     * the same lists, while the tab, pick events and loaded packs belong to each instance.
     */
    public static final class StampViewModel extends AndroidViewModel {

        public static final int DEFAULT_INDEX = 0;

        /**
         * Stamp names such as "foo_3", with the newest first once addRecent has run; null until
         * loadPreferences posts.
         */
        private static final MutableLiveData<ArrayList<String>> recentList = new MutableLiveData<>();
        private static final MutableLiveData<ArrayList<String>> stampList = new MutableLiveData<>();

        private final MutableLiveData<String> selectedTabLive = new MutableLiveData<>();
        private final MutableLiveData<Pair<Integer, String>> stampEvent = new MutableLiveData<>();

        /**
         * Null until loadPreferences runs on the executor; addRecent, removeRecent, rememberStamp
         * and saveStampList do nothing until then.
         */
        private SharedPreferences prefs = null;
        private final HashMap<String, MutableLiveData<ArrayList<AnimationInfo>>> packLiveData = new HashMap<>();
        private boolean loaded = false;
        /**
         * Packs loaded by resolveStamps, keyed by full package name, so a recent list naming many
         * stamps of one pack loads that pack once.
         */
        private final HashMap<String, List<AnimationInfo>> packCache = new HashMap<>();

        /**
         * The AndroidViewModelFactory lets the Application constructor be called, and the
         * activity's ViewModelStore returns the same instance on each call for that activity.
         */
        public static StampViewModel getInstance(FragmentActivity fragmentActivity) {
            Application application = fragmentActivity.getApplication();

            ViewModelProvider.AndroidViewModelFactory instance =
                    ViewModelProvider.AndroidViewModelFactory.getInstance(application);

            return new ViewModelProvider(fragmentActivity, instance)
                    .get(StampViewModel.class);
        }

        /**
         * Preference loading starts as soon as the model exists, so prefs, both lists and loaded
         * are filled in only after the executor runs it.
         */
        public StampViewModel(Application app) {
            super(app);
            // handle loading pack infos in background
            ChatSession.executor.execute(() -> loadPreferences(this));
        }

        /**
         * Reads two comma lists from the "smIEs" preferences and drops entries whose pack has no
         * config file. "sm" holds pack names, and "recnt" holds stamp names whose pack is the text
         * before the first underscore, so "foo_3" checks "com.sayhi.plugin.foo". Empty values post
         * empty lists, so observers of both lists get a list either way.
         */
        public static void loadPreferences(StampViewModel vm) {

            vm.prefs = vm.getApplication().getSharedPreferences("smIEs", Context.MODE_PRIVATE);

            String smilies = vm.prefs.getString("sm", "");

            if (TextUtils.isEmpty(smilies)) {
                stampList.postValue(new ArrayList<>());
            } else {
                String[] split = smilies.split(",");
                ArrayList<String> validPacks = new ArrayList<>();
                for (String packName : split) {
                    if (AnimationLoader.hasConfigFile("com.sayhi.plugin." + packName)) {
                        validPacks.add(packName);
                    }
                }

                stampList.postValue(validPacks);
            }

            String recent = vm.prefs.getString("recnt", "");
            if (TextUtils.isEmpty(recent)) {
                recentList.postValue(new ArrayList<>());
            } else {
                String[] split = recent.split(",");
                ArrayList<String> validStamps = new ArrayList<>();
                for (String stamp : split) {
                    final int index = stamp.indexOf("_");
                    // index > 0 skips names with no underscore or with one at the start, since
                    // they name no pack.
                    if (index > 0 &&
                            AnimationLoader.hasConfigFile("com.sayhi.plugin." + stamp.substring(0, index))) {
                        validStamps.add(stamp);
                    }
                }

                recentList.postValue(validStamps);
            }

            // Set only after both lists are posted, so once isLoaded is true both posts have been
            // made, though they may not have reached observers yet.
            vm.loaded = true;
        }

        public static MutableLiveData<ArrayList<String>> getStampList() {
            return stampList;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public MutableLiveData<String> getSelectedTab() {
            return selectedTabLive;
        }

        /**
         * setValue must run on the main thread, and it notifies observers even when the tab is
         * unchanged.
         */
        public void setSelectedTab(String tab) {
            selectedTabLive.setValue(tab);
        }

        public MutableLiveData<Pair<Integer, String>> getStampEvent() {
            return stampEvent;
        }

        /**
         * Each call builds a new switchMap. Every new recent-name list starts a resolve on the
         * executor, and the returned LiveData switches to that result, so an older result that
         * arrives late is not delivered after a newer list.
         */
        public LiveData<ArrayList<AnimationInfo>> getRecentStamps() {
            return androidx.lifecycle.Transformations.switchMap(recentList, (ArrayList<String> list) -> {

                MutableLiveData<ArrayList<AnimationInfo>> resolved = new MutableLiveData<>();
                ChatSession.executor.execute(() -> resolveStamps(this, list, resolved));
                return resolved;
            });
        }

        /**
         * Moves a stamp to the front of the recent list, drops its older copy and saves the list,
         * so with recents [a, b, c], adding b gives [b, a, c]. Only names whose pack has a config
         * file are taken, the copy loop stops once 51 names are held, and nothing happens before
         * the list is loaded.
         */
        public static void addRecent(StampViewModel vm, String stampName) {

            if (vm.prefs != null) {
                int index = stampName.indexOf("_");
                if (index > 0) {
                    // Stamp names start with their pack name followed by an underscore.
                    String packName = "com.sayhi.plugin." + stampName.substring(0, index);
                    if (!AnimationLoader.hasConfigFile(packName)) {
                        return;
                    }
                    ArrayList<String> recents = recentList.getValue();
                    if (recents != null) {

                        ArrayList<String> result = new ArrayList<>(50);
                        result.add(stampName);
                        for (String s : recents) {
                            if (!TextUtils.equals(stampName, s)) {
                                if (result.size() > 50) {
                                    break;
                                }
                                result.add(s);
                            }
                        }
                        vm.prefs.edit().putString("recnt",
                                TextUtils.join(",", result.toArray(new String[] {})))
                                .apply();
                        recentList.postValue(result);
                    }
                }
            }
        }

        /**
         * Removes every copy of the name, then saves and posts the rest; it does nothing before
         * the preferences load.
         */
        public static void removeRecent(StampViewModel vm, String stampName) {
            if (vm.prefs != null) {

                ArrayList<String> recents = recentList.getValue();

                if (recents != null) {

                    ArrayList<String> result = new ArrayList<>(recents.size());

                    for (String s : recents) {
                        if (!TextUtils.equals(s, stampName)) {
                            result.add(s);
                        }
                    }

                    vm.prefs.edit().putString("recnt", TextUtils.join(",", result.toArray(new String[] {}))).apply();

                    recentList.postValue(result);
                }
            }
        }

        /**
         * Puts a pack name at the front of the saved pack list and posts it, with the existing
         * entries following in their order.
         */
        public static void rememberStamp(StampViewModel vm, String packName) {
            if (vm.prefs != null) {
                ArrayList<String> list = stampList.getValue();
                if (list != null) {
                    ArrayList<String> result = new ArrayList<>();
                    result.add(packName);
                    result.addAll(list);
                    vm.prefs.edit().putString("sm", TextUtils.join(",", result.toArray(new String[] {}))).apply();
                    stampList.postValue(result);
                }
            }
        }

        /**
         * Replaces the saved pack order with the given list and posts a copy, so later changes to
         * the caller's list do not reach observers. It needs a current value, so it does nothing
         * before loading.
         */
        public static void saveStampList(StampViewModel vm, ArrayList<String> stampList) {
            if (vm.prefs != null) {
                ArrayList<String> list = StampViewModel.stampList.getValue();
                if (list != null) {
                    String newList = TextUtils.join(",", stampList.toArray(new String[] {}));
                    vm.prefs.edit().putString("sm", newList).apply();
                    StampViewModel.stampList.postValue(new ArrayList<>(stampList));
                }
            }
        }

        /**
         * Returns one LiveData per pack and starts the load on the first request. It shares the
         * model's monitor with the block in loadPackInto, so removing a failed pack and a new
         * request do not interleave.
         */
        public synchronized LiveData<ArrayList<AnimationInfo>> getPackLive(String packName) {

            if (packLiveData.containsKey(packName)) {
                return packLiveData.get(packName);
            }

            final MutableLiveData<ArrayList<AnimationInfo>> liveData = new MutableLiveData<>();

            ChatSession.executor.execute(() -> loadPackInto(this, packName, liveData));

            packLiveData.put(packName, liveData);

            return liveData;
        }

        public static void loadPackInto(
                StampViewModel vm,
                String packName,
                MutableLiveData<ArrayList<AnimationInfo>> liveData) {

            ArrayList<AnimationInfo> smilies = AnimationLoader.loadAnimations(
                    vm.getApplication(),
                    "com.sayhi.plugin." + packName);

            // A pack that fails to load is dropped from the map so the next getPackLive tries
            // again, while the LiveData already handed out never gets a value.
            if (smilies != null) {
                liveData.postValue(new ArrayList<>(smilies));
            } else {
                synchronized (vm) {
                    vm.packLiveData.remove(packName);
                }
            }
        }

        /**
         * Uses setValue, so it must be called on the main thread; each call notifies observers,
         * even for a repeated pair.
         */
        public void postStamp(int id, String key) {
            Pair<Integer, String> pair = new Pair<>(id, key);
            stampEvent.setValue(pair);
        }

        /**
         * Runs on the executor and keeps the order of ids. For each name, the pack before the
         * first underscore is loaded once into packCache, then every AnimationInfo with exactly
         * that name is added. Names without a valid pack or match are skipped, so ["foo_1", "x"]
         * yields at most the entries for foo_1.
         */
        public static void resolveStamps(
                StampViewModel vm,
                ArrayList<String> ids,
                MutableLiveData<ArrayList<AnimationInfo>> liveData) {

            ArrayList<AnimationInfo> out =
                    new ArrayList<>(ids.size());

            for (String id : ids) {

                int idx = id.indexOf("_");
                if (idx <= 0) continue;

                String pack =
                        "com.sayhi.plugin." + id.substring(0, idx);

                List<AnimationInfo> list =
                        vm.packCache.get(pack);

                if (list == null &&
                        AnimationLoader.hasConfigFile(pack)) {

                    list =
                            AnimationLoader.loadAnimations(
                                    vm.getApplication(),
                                    pack);

                    vm.packCache.put(pack, list);
                }

                if (list != null) {
                    for (AnimationInfo info : list) {
                        if (TextUtils.equals(id, info.name)) {
                            out.add(info);
                        }
                    }
                }
            }

            liveData.postValue(out);
        }
    }

    private static final String GIF_URL_PREFIX = "https://gifs.example/gif/";
}

/*
 * Shows a two-column grid of animated characters from a fixed catalog, in one of two modes chosen
 * by the launching intent's boolean "chrl.dt" extra, which reaches the fragment as argument "b".
 * Without the flag the grid is filled once from AnimCatalog. With it the grid follows the stamp
 * list LiveData of SmileyPanel.StampViewModel through a mapping step. An options item then sends
 * the current list to SmileySettingsActivity, and an OK result is handed to a TenorLoadTask on
 * ChatSession.executor. AnimCatalog keeps three tables (package-name suffixes, lower-case keys and
 * string resources) that must stay aligned index by index.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import app.provider.LiveDataFactory;
import app.sayhi.anim.AdapterUpdateObserver;
import app.sayhi.anim.ExploreAnimListener;
import app.sayhi.anim.TenorLoadTask;

import animation.AppUtils;
import animation.ChatNavigation;

import images.DrawableCache;

import prompt.AnimItem;

import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExploreAnimListActivity extends SwipeActionBarActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this, true);
        setContentView(R.layout.activity_explore_anim);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The flag is copied into the fragment's arguments rather than read from the intent by the
        // fragment, so the fragment only depends on its own Bundle.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The same extra key carries a string list when SmileySettingsActivity is launched; here
        // it is read only as a boolean, defaulting to false.
        boolean checked = getIntent().getBooleanExtra("chrl.dt", false);
        Fragment fragment = new ExploreAnimFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("b", checked);
        fragment.setArguments(bundle);

        // Runs on every create, including recreation, since savedInstanceState is not checked, so
        // any restored fragment in the container is replaced by a new one built with the same
        // flag.
        ft.replace(R.id.container, fragment, "expAnim");
        ft.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow closes the screen through ChatNavigation instead of the default up
            // navigation, and the event is reported as handled.
            ChatNavigation.finishWithTransition(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ExploreAnimFragment extends Fragment {
        public static final int defaultSort;

        /**
         * Set to true only by filterAvailable and read by onCreateOptionsMenu; nothing shown here
         * sets it back to false.
         */
        private boolean showSortMenu = false;

        /**
         * Registered only in the flagged mode, so it stays null otherwise and
         * onOptionsItemSelected checks it before launching.
         */
        private ActivityResultLauncher<Intent> sortLauncher = null;
        /**
         * Also assigned only in the flagged mode; onSortResult passes it to the load task.
         */
        private SmileyPanel.StampViewModel animStore = null;

        static {
            defaultSort = 0;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_list2, container, false);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            TextView empty = (TextView) view.findViewById(android.R.id.empty);
            empty.setVisibility(View.GONE);

            // The argument is always set by the hosting activity before the fragment is committed,
            // so getArguments is not null on that path.
            final boolean checked = getArguments().getBoolean("b");

            RecyclerView rv = view.findViewById(android.R.id.list);

            rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rv.addItemDecoration(new SpacingDecoration());

            // The listener keeps this fragment and the mode flag; onItemClick later reads both to
            // open the load dialog.
            ExploreAnimListener listener = new ExploreAnimListener(this, checked);

            AnimAdapter adapter = new AnimAdapter(getActivity(), listener);
            rv.setAdapter(adapter);

            if (checked) {
                animStore = SmileyPanel.StampViewModel.getInstance(getActivity());

                // The launcher is tied to this fragment, and results go to a ResultForwarder built
                // around it.
                sortLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultForwarder(this));

                // The observer is bound to the view lifecycle, so it stops receiving stamp-list
                // changes once the fragment's view is destroyed.
                Transformations.map(SmileyPanel.StampViewModel.getStampList(), new LiveDataFactory(this, 1)::invoke)
                        .observe(getViewLifecycleOwner(), new AdapterUpdateObserver(adapter, 1));

                // Only this mode enables the options menu, so onCreateOptionsMenu and the sort
                // item never appear in catalog mode.
                setHasOptionsMenu(true);
            } else {
                // Catalog mode fills the adapter once with every catalog entry, in locale order.
                adapter.setItems(AnimCatalog.loadAnimItems(getContext()));
            }
        }

        // Returns the anims not yet in the chosen list; enables sorting once two or more are chosen.
        public static ArrayList filterAvailable(ExploreAnimFragment me, ArrayList<String> chosen) {
            ArrayList<AnimItem> allAnims = AnimCatalog.loadAnimItems(me.getContext());

            ArrayList<AnimItem> forSort = new ArrayList<>();

            for (AnimItem ai : allAnims) {
                // substring(17) strips the 17-character "com.sayhi.plugin." prefix, e.g.
                // "com.sayhi.plugin.Bob" gives "Bob", which is the form the chosen list holds.
                if (!chosen.contains(ai.getPackageName().substring(17))) {
                    forSort.add(ai);
                }
            }
            // E.g. chosen ["Bob", "duck"] has size 2, so the flag is set and the menu is rebuilt,
            // which makes the sort item appear; with fewer entries the flag keeps its previous
            // value.
            if (chosen.size() >= 2) {
                me.showSortMenu = true;
                me.getActivity().invalidateOptionsMenu();
            }

            return forSort;
        }

        @Override
        public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            if (showSortMenu) {
                // Item id 1 is what onOptionsItemSelected matches to start sorting.
                MenuItem mi = menu.add(Menu.NONE, 1, Menu.NONE, R.string.sort);
                mi.setIcon(android.R.drawable.ic_menu_sort_by_size);
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        @Override
        public final boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == 1) {
                if (sortLauncher != null) {
                    Intent intent = new Intent(getActivity(), SmileySettingsActivity.class);
                    // The current stamp list value is sent under "chrl.dt"; SmileySettingsActivity
                    // rebuilds its rows from these keys.
                    intent.putStringArrayListExtra("chrl.dt", SmileyPanel.StampViewModel.getStampList().getValue());
                    sortLauncher.launch(intent);
                }
                // The sort item is consumed even when no launcher exists, so it never reaches the
                // default handling.
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * Any result code other than RESULT_OK, such as a cancelled launch, is ignored and the
         * stored list is left unchanged.
         */
        public static void onSortResult(ExploreAnimFragment me, ActivityResult ar) {
            if (ar.getResultCode() == Activity.RESULT_OK) {
                ArrayList<String> sorted = ar.getData().getStringArrayListExtra("chrl.dt");
                SmileyPanel.StampViewModel store = me.animStore;
                // The reordered keys are handed to the task on the shared executor together with
                // the view model, so the work runs off the calling thread.
                ChatSession.executor.execute(new TenorLoadTask(0, store, sorted));
            }
        }

        public interface AnimItemListener {}

        /**
         * Item ids are the positions themselves (see getItemId), so an id follows the slot, not the anim.
         */
        public static final class AnimAdapter extends RecyclerView.Adapter {
            /**
             * Replaced wholesale by setItems, with no copy made; it starts empty, so the count is
             * 0 until data arrives.
             */
            private ArrayList<AnimItem> items = new ArrayList<>();

            private final Activity activity;
            private final LayoutInflater inflater;
            /**
             * Computed once from the screen width, so every cell's icon gets the same height
             * regardless of the grid's actual width.
             */
            private final int itemHeight;
            private AnimItemListener listener;

            public final void setItems(ArrayList<AnimItem> items) {
                this.items = items;
                notifyDataSetChanged();
            }

            public AnimAdapter(FragmentActivity activity, ExploreAnimListener listener) {
                // With ids equal to positions, this promises RecyclerView only that an id names a
                // slot.
                setHasStableIds(true);
                this.activity = activity;
                this.inflater = activity.getLayoutInflater();
                this.listener = listener;
                // Integer math runs left to right: a 1080-pixel screen gives 1080 / 2 = 540, then
                // 540 * 500 = 270000, then 270000 / 1024 = 263 pixels.
                this.itemHeight = AppUtils.getScreenWidth(activity) / 2 * 500 / 1024;
            }

            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                AnimViewHolder holder = (AnimViewHolder) viewHolder;
                AnimItem item = items.get(position);
                // The Glide request is tied to the activity, so loads stop with that activity's
                // lifecycle.
                com.bumptech.glide.Glide.with(activity).load(item.previewUrl).into(holder.icon);
                holder.label.setText(item.getName());

                Activity activity = this.activity;
                String pkg = item.getPackageName();
                final int colorId;
                // Only package names with the plugin prefix get a colour. The suffix is mapped
                // through pluginNames to pluginKeys when listed, e.g. "Arab" at index 27 becomes
                // "arabmarid", giving the resource name "statesbar_bkg_arabmarid".
                if (pkg.startsWith("com.sayhi.plugin.")) {
                    String key = pkg.substring(17);
                    int index = Arrays.asList(AnimCatalog.pluginNames).indexOf(key);
                    if (index >= 0) {
                        key = AnimCatalog.pluginKeys[index];
                    }
                    int resId = activity.getResources()
                            .getIdentifier("statesbar_bkg_" + key, "color", activity.getPackageName());
                    // getIdentifier returns 0 when no resource of that name exists, which leaves
                    // colorId at 0.
                    if (resId != 0) {
                        colorId = ContextCompat.getColor(activity, resId);
                    } else {
                        colorId = 0;
                    }
                } else {
                    colorId = 0;
                }
                // A colour value of 0 is treated as missing too. In that case the parent's
                // background is not touched and keeps whatever an earlier bind set.
                if (colorId != 0) {
                    ((View) holder.icon.getParent()).setBackgroundColor(colorId);
                }
            }

            @Override
            public final int getItemCount() {
                return items.size();
            }

            @Override
            public final long getItemId(int position) {
                return position;
            }

            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = inflater.inflate(R.layout.sub_plugin_item_new, parent, false);
                AnimViewHolder animViewHolder = new AnimViewHolder(view);

                // The height is set once per created holder, since itemHeight never changes.
                animViewHolder.icon.getLayoutParams().height = itemHeight;
                // Each holder gets its own listener built around this adapter and that holder.
                view.setOnClickListener(new SwitchClickListener(4, this, animViewHolder));

                return animViewHolder;
            }

            public static void onItemClick(AnimAdapter adapter, AnimViewHolder holder) {
                // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer bound, for
                // example during removal; such clicks do nothing.
                int pos = holder.getBindingAdapterPosition();
                if (pos != -1) {
                    AnimItem holdItem = adapter.items.get(pos);
                    AnimItemListener l = adapter.listener;
                    if (l != null) {
                        // The cast relies on the constructor accepting only ExploreAnimListener.
                        ExploreAnimListener listener = (ExploreAnimListener) l;
                        // The dialog gets the item's full package name and display name, plus the
                        // inverse of the fragment's mode flag.
                        AnimListActivity.LoadAnimDialog.show(listener.host.getActivity(), holdItem.getPackageName(),
                                holdItem.getName(), !listener.checked);
                    }
                }
            }
        }

        public static final class AnimViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView label;

            public AnimViewHolder(View view) {
                super(view);
                // The item root must be a ViewGroup whose first child is the preview ImageView;
                // the label is found by the platform text1 id.
                final ViewGroup holder = (ViewGroup) view;
                icon = (ImageView) holder.getChildAt(0);
                label = view.findViewById(android.R.id.text1);
                HashMap<String, Drawable> drawables = DrawableCache.cache;
            }
        }
    }

    public static final class AnimCatalog {
        /**
         * Index i here matches index i in pluginNames and in loadAnimItems' resource list. These
         * keys name colour resources and banner files.
         */
        public static final String pluginKeys[] = {
                "bob", "duck", "fear", "hulk", "nini", "beauty",
                "black", "red", "dorara", "rabbit",
                "baby", "wanzi", "wildman", "chicken", "MOJO", "MrGold", "smcat", "sockman",
                "sockman2", "rico", "TF", "love", "TM", "banban", "pandada3", "dxh",
                "aladdin", "arabmarid", "bella", "samiercouple", "fishman", "kitty",
                "moustache", "morgan", "mrma", "sandcouple", "yellowchicken"
        };

        /**
         * Suffixes appended to "com.sayhi.plugin." to form package names; chosen lists, the tops
         * list and saved sort orders hold these values.
         */
        public static final String pluginNames[] = {
                "Bob", "duck", "fear", "Hulk", "nini", "beauty",
                "black", "red", "dorara", "rabbit",
                "baby", "wanzi", "wildman", "chicken", "MOJO", "MrGold", "smcat", "sockman",
                "sockman2", "rico", "TF", "love", "TM", "banban", "pandada3", "dxh",
                "Aladdin", "Arab", "bella", "couple", "fish", "kitty",
                "ml", "Morgan", "Mrma", "Sand", "ychicken"
        };

        /**
         * Names found in pluginNames are swapped for their key, and others are used as given. E.g.
         * "Arab" gives arabmarid.png, while an unlisted "xyz" gives xyz.png.
         */
        public static String getBannerUrl(String name) {
            int index = Arrays.asList(pluginNames).indexOf(name);
            String key = (index >= 0)
                    ? pluginKeys[index]
                    : name;
            return new StringBuilder("https://cdn.example/banner/")
                    .append(key.toLowerCase())
                    .append(".png")
                    .toString();
        }

        public static ArrayList<AnimItem> loadAnimItems(Context context) {
            // Exactly 37 entries, one per pluginNames slot. The loop indexes pluginNames with the
            // same i, so the two lists must grow together.
            final int[] animIds = {
                    R.string.anim_bob,
                    R.string.anim_duck,
                    R.string.anim_fear,
                    R.string.anim_hulk,
                    R.string.anim_nini,
                    R.string.anim_beauty,

                    R.string.anim_black,
                    R.string.anim_redgirl,
                    R.string.anim_dorara,
                    R.string.anim_rabbit,

                    R.string.anim_baby,
                    R.string.anim_wanzi,
                    R.string.anim_wildman,
                    R.string.anim_chicken,
                    R.string.anim_mojo,
                    R.string.anim_mrgold,
                    R.string.anim_smellycat,
                    R.string.anim_sockman,
                    R.string.anim_sockman2,
                    R.string.anim_rico,
                    R.string.anim_tinyfox,
                    R.string.anim_tinylove,
                    R.string.anim_tinyms,
                    R.string.anim_banban,
                    R.string.anim_pandada,
                    R.string.anim_beans,
                    R.string.anim_aladdin,

                    R.string.anim_arab,
                    R.string.anim_bella,
                    R.string.anim_samier,
                    R.string.anim_fish,
                    R.string.anim_kitty,
                    R.string.anim_moustache,
                    R.string.anim_morgan,
                    R.string.anim_mrma,
                    R.string.anim_sand,
                    R.string.anim_ychicken
            };

            // shown first for Arabic users
            final List<String> tops = Arrays.asList(new String[]{"Aladdin", "Sand", "ml", "couple", "Arab"});

            // Compares only the language part of the default locale, so any Arabic region
            // qualifies.
            boolean raView = Locale.getDefault().getLanguage().equals(new Locale("ar").getLanguage());

            final int len = animIds.length;
            final ArrayList<AnimItem> animmies = new ArrayList<>(len);
            for (int i = 0; i < len; ++i) {
                String key = pluginNames[i];
                String name = context.getString(animIds[i]);
                context.getApplicationContext();
                AnimItem ai = new AnimItem(
                        name,
                        "com.sayhi.plugin." + key,
                        getBannerUrl(key) // preview url
                );
                // Matching items are each inserted at the front as they are met, which reverses
                // their catalog order. Aladdin, Arab, couple, ml and Sand therefore end up leading
                // as Sand, ml, couple, Arab, Aladdin, followed by the rest in catalog order.
                if (raView && tops.contains(key)) {
                    animmies.add(0, ai);
                } else {
                    animmies.add(ai);
                }
            }

            return animmies;
        }
    }

}

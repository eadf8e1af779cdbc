/*
 * Lists the room background templates as a four-column grid of thumbnails, with tile 0 standing
 * for "no background", and highlights the tile whose id matches the "chrl.dt" extra. Tapping tile
 * 0 clears the room background through RoomApi, or just closes the screen when none is set.
 * Tapping any other tile opens BkgPreviewActivity for that id through pickerLauncher. The
 * preview's result reaches onPreviewResult, which checks the host session and network before
 * asking RoomApi to apply the chosen id. Adapter positions, item ids and indexes into
 * backgroundIds are the same numbers throughout.
 */
package com.dorraro.voice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.chatroom.dialog.ItemViewHolder;
import app.chatroom.callback.CallbackDispatcher;
import app.chatroom.callback.ChatRoomUtils;
import app.domino.lobby.HelperUtils;
import animation.AppUtils;
import animation.ChatNavigation;
import chatroom.RoomApi;
import app.chatroom.callback.LottieResultListener;
import app.util.DrawableUtils;

public class BkgTemplateActivity extends SwipeActionBarActivity implements View.OnClickListener {

    /**
     * Grid data indexed by adapter position. Index 0 is the empty id for the "no background" tile,
     * which is also why it matches an empty currentBackground. The other entries are
     * four-character, digit-first ids, which BkgPreviewActivity.isValidBackgroundId accepts, and
     * they name the thumbnail and full-size image files.
     */
    public static final String[] backgroundIds = {"",
            "1jz3",
            "20pr",
            "0kn2",
            "1yqb",
            "0ku4",
            "04e9",
            "1bl7",
            "1107",
            "19v0",
            "00jx",
            "00lj",
            "0e5g",
            "0d7k",
            "00tb",
            "02bo",
            "038z",
            "03h6",
            "04ft",
            "0mve",
            "04kt",
            "04zl",
            "056q",
            "058b",
            "05d1",
            "05fx",
            "0apb",
            "0606",
            "06dg",
            "07dg",
            "07zm",
            "080d",
            "0875",
            "08b2",
            "08b3",
            "08eb",
            "08he",
            "08jc",
            "08yr",
            "08yx",
            "0940",
            "09ax",
            "09h3",
            "0a3r",
            "0a4b",
            "0aip",
            "0ap7",
            "0ave",
            "0b20",
            "0b8y",
            "0bwc",
            "0c1t",
            "0c25",
            "0clj",
            "0csz",
            "0ctq",
            "0cwa",
            "0cx5",
            "0dc9",
            "0dcv",
            "0e1j",
            "0e2k",
            "0e6y",
            "0eq4",
            "0eu1",
            "0f1n",
            "0f2b",
            "0fcp",
            "0fg0",
            "0fk4",
            "0flg",
            "0frv",
            "0g6p",
            "0g6q",
            "0g88",
            "0g8w",
            "0gxz",
            "0h0t",
            "0h9h",
            "0hdq",
            "0i69",
            "0irz",
            "0itj",
            "0j25",
            "0j94",
            "0jbm",
            "0jil",
            "0jmb",
            "0jsg",
            "0jxt",
            "0kaa",
            "0kbi",
            "0ke2",
            "0kjg",
            "0kpo",
            "0kpz",
            "0kwf",
            "0l38",
            "0l94",
            "0lz5",
            "0m1q",
            "0m1x",
            "0mbt",
            "0mhh",
            "0naj",
            "0nc9",
            "0nl5",
            "0nnp",
            "0ns1",
            "0nvv",
            "0o68",
            "0ohc",
            "0ohn",
            "0oli",
            "0olq",
            "0p6e",
            "0pay",
            "0pcn",
            "0pfx",
            "0pg1",
            "0pgm",
            "0pgo",
            "0piv",
            "0qee",
            "0qf9",
            "0qhz",
            "0qiq",
            "0qjl",
            "0qme",
            "0qym",
            "0r1r",
            "0rex",
            "0rlm",
            "0ro5",
            "0rr6",
            "0s1e",
            "0se1",
            "0smo",
            "0snk",
            "0spc",
            "0tkf",
            "0u1g",
            "0uln",
            "0und",
            "0v75",
            "0vid",
            "0vji",
            "0vtn",
            "0vwt",
            "0w87",
            "0w8z",
            "0w9u",
            "0wbz",
            "0wis",
            "0wsc",
            "0xjf",
            "0xuz",
            "0y3g",
            "0yc5",
            "0yf8",
            "0yha",
            "0yli",
            "0ymu",
            "0z9u",
            "0zdk",
            "0zdo",
            "0zjn",
            "0zr3",
            "0zw0",
            "0zwn",
            "10a2",
            "10fl",
            "10xu",
            "110r",
            "112g",
            "11vc",
            "11vu",
            "12lx",
            "135j",
            "14i9",
            "14mu",
            "14oe",
            "14sy",
            "14vb",
            "154l",
            "15lt",
            "15rs",
            "160v",
            "1633",
            "165v",
            "16e7",
            "16eg",
            "16ge",
            "1708",
            "1732",
            "17dy",
            "17h4",
            "17id",
            "17k3",
            "17ke",
            "17nc",
            "18a3",
            "18aw",
            "18rl",
            "18v4",
            "191u",
            "19d7",
            "19ix",
            "1a4q",
            "1a5k",
            "1anw",
            "1aqa",
            "1aqj",
            "1awp",
            "1b1c",
            "1b8p",
            "1bbc",
            "1bcy",
            "1bfr",
            "1bp0",
            "1btt",
            "1c5d",
            "1c6c",
            "1c79",
            "1ccw",
            "1cdv",
            "1cjc",
            "1cmk",
            "1cvd",
            "1d2q",
            "1d8x",
            "1dmy",
            "1dvp",
            "1dzl",
            "1e21",
            "1ead",
            "1eca",
            "1efb",
            "1eoh",
            "1f6g",
            "1f9d",
            "1fa8",
            "1fg7",
            "1g8q",
            "1gl5",
            "1gnc",
            "1gp2",
            "1guu",
            "1guv",
            "1gwc",
            "1hl9",
            "1hpt",
            "1hvz",
            "1i8q",
            "1iaf",
            "1icc",
            "1ime",
            "1ipa",
            "1iz7",
            "1jaq",
            "1jb7",
            "1juz",
            "1jz1",
            "1kjn",
            "1l2l",
            "1lr1",
            "1lsl",
            "1luh",
            "1lwr",
            "1lyx",
            "1lzh",
            "1m4d",
            "1mij",
            "1mmf",
            "1mnh",
            "1mpc",
            "1mt9",
            "1mtd",
            "1n3r",
            "1n4d",
            "1n7x",
            "1n9t",
            "1ngd",
            "1nnc",
            "1o0y",
            "1o2f",
            "1o6x",
            "1o90",
            "1o9p",
            "1obo",
            "1osc",
            "1oyb",
            "1p34",
            "1p46",
            "1p4i",
            "1p6f",
            "1p7p",
            "1pze",
            "1q7n",
            "1qg2",
            "1qhe",
            "1ql7",
            "1qnp",
            "1qoo",
            "1r81",
            "1ryb",
            "1s8f",
            "1sm1",
            "1srp",
            "1ss8",
            "1t7h",
            "1tgr",
            "1tqt",
            "1tsg",
            "1txj",
            "1tyi",
            "1u6h",
            "1uk6",
            "1v0b",
            "1v29",
            "1v2d",
            "1v5f",
            "1vui",
            "1wav",
            "1wrz",
            "1wzc",
            "1x0y",
            "1x4c",
            "1x7l",
            "1xlm",
            "1xoc",
            "1xu5",
            "1xug",
            "1y5r",
            "1y5t",
            "1y6t",
            "1yad",
            "1yda",
            "1yjq",
            "1yk6",
            "1ynd",
            "1ynz",
            "1yp6",
            "1z19",
            "1z8f",
            "1zf0",
            "1zp6",
            "1zq9",
            "1zzo",
            "20cc",
            "211l",
            "2178"
    };

    /**
     * Runs once the preview returns, and the checks go in order. A non-OK result, including the
     * preview's VIP exit, is ignored. A missing host session or network shows a long toast and
     * keeps this screen open. Picking the background already in use just closes the screen without
     * a request. Otherwise RoomApi.setRoomBackground is called with a CallbackDispatch that
     * carries the new id.
     */
    public static void onPreviewResult(final BkgTemplateActivity context, final ActivityResult res) {
        if (res.getResultCode() != RESULT_OK) {
            return;
        }
        if (!ChatRoomUtils.hasHostSession()) {
            AppUtils.showLongToastResOnUiThread(R.string.error_not_connected, context);
            return;
        }
        if (!AppUtils.isNetworkConnected(context)) {
            AppUtils.showLongToastResOnUiThread(R.string.error_network_not_available, context);
            return;
        }

        // getData is present here because BkgPreviewActivity sets RESULT_OK only together with an
        // Intent holding the id. That id is never null, since the preview swaps a bad id for an
        // empty string, so calling equals on it is safe even when currentBackground is null.
        final String background = res.getData().getStringExtra("chrl.dt");
        if (background.equals(context.currentBackground)) {
            context.finish();
            return;
        }

        RoomApi.setRoomBackground(context, ChatRoomUtils.currentUser, background,
                new CallbackDispatch(2, context, background));

    }

    /**
     * Id of the room's current background as received in the extra. It is null when the extra is
     * absent; null matches no tile, and tile 0 treats it as empty.
     */
    private String currentBackground = "";
    private RecyclerView recyclerView;
    /**
     * Registered in onCreate because the activity-result API requires registration before the
     * activity starts; taps can only arrive after that, so onClick never finds it null.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> pickerLauncher;

    @Override
    public void onClick(View v) {
        // RecyclerView returns NO_POSITION (-1) for a view no longer bound to an adapter item,
        // such as one being removed, so such a tap is ignored.
        final int i = recyclerView.getChildAdapterPosition(v);
        if (i == -1) {
            return;
        }
        // Tile 0 clears the background. With one set, it sends an empty id after the same session
        // and network checks that onPreviewResult makes. With none set, there is nothing to clear
        // and the screen simply closes.
        if (i == 0) {
            if (!TextUtils.isEmpty(this.currentBackground)) {
                if (!ChatRoomUtils.hasHostSession()) {
                    AppUtils.showLongToastResOnUiThread(R.string.error_not_connected, this);
                    return;
                }

                if (!AppUtils.isNetworkConnected(this)) {
                    AppUtils.showLongToastResOnUiThread(R.string.error_network_not_available, this);
                    return;
                }

                RoomApi.setRoomBackground(this, ChatRoomUtils.currentUser, "",
                        new CallbackDispatcher(this, 2));
                return;

            } else {
                finish();
            }
        } else {
            // Other tiles apply nothing directly: the preview decides, and its result comes back
            // through pickerLauncher's callback.
            final Intent intent = new Intent(this, BkgPreviewActivity.class);
            intent.putExtra("chrl.dt", backgroundIds[i]);
            pickerLauncher.launch(intent);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bkg_template);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.ch_static_theme);
        AppUtils.setTransparentStatusBar(this, true);
        findViewById(R.id.layout_total).setBackgroundColor(getResources().getColor(R.color.ch_background));

        // Enable the Up button on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Intent intent = getIntent();
        this.currentBackground = intent.getStringExtra("chrl.dt");

        this.recyclerView = findViewById(R.id.list);
        // Four columns, matching the quarter-screen thumbSize that the adapter computes.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new BackgroundAdapter(this));
        pickerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultForwarder(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ChatNavigation.finishWithTransition(this, false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Builds one square thumbnail per backgroundIds entry, except position 0, which gets a
     * half-height "disable" tile. The list never changes, so the position itself serves as the
     * stable item id.
     */
    static final class BackgroundAdapter extends RecyclerView.Adapter {
        private final int thumbSize;
        private final BkgTemplateActivity activity;

        public BackgroundAdapter(BkgTemplateActivity activity) {
            this.activity = activity;
            // One quarter of the screen width, so four square tiles fill a row: a 1080-pixel-wide
            // screen gives 270-pixel thumbnails and a 135-pixel first tile.
            this.thumbSize = AppUtils.getScreenWidth(activity) / 4;
            setHasStableIds(true);
        }

        @Override
        public final ItemViewHolder onCreateViewHolder(final ViewGroup recyclerView, int typeView) {
            ItemViewHolder viewHolder;
            // Type 0 is only position 0 (see getItemViewType), the shorter centred disable icon.
            if (typeView == 0) {
                final ImageView iv = new ImageView(activity);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setBackgroundResource(R.drawable.ch_bkg_lv_selected);
                iv.setImageResource(R.drawable.ic_disable);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbSize >> 1));
                // View.setForeground exists only from API 23 (M), so older devices show tiles
                // without the selection overlay; the same guard applies to the thumbnail tiles
                // below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    iv.setForeground(DrawableUtils.getDrawable(R.drawable.ch_bkg_lv_selected, activity));
                }
                viewHolder = new ItemViewHolder(iv);
                // Both view types send taps to the activity, whose onClick maps the view back to
                // its adapter position.
                iv.setOnClickListener(this.activity);
            } else {
                final ImageView iv = new ImageView(activity);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbSize));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setOnClickListener(this.activity);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    iv.setForeground(DrawableUtils.getDrawable(R.drawable.ch_bkg_lv_selected, activity));
                }
                viewHolder = new ItemViewHolder(iv);
            }
            return viewHolder;
        }

        @Override
        public final int getItemCount() {
            return backgroundIds.length;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // The tile whose id equals currentBackground gets a translucent dark-gray fill with
            // alpha 0xcf. Every other tile has its background cleared, because recycled views may
            // still carry an earlier highlight; this also drops the background resource tile 0 was
            // created with. With an empty current background, tile 0 is the highlighted one
            // because its id is also empty.
            if (backgroundIds[position].equals(this.activity.currentBackground)) {
                holder.itemView.setBackgroundColor(0xcf404040);
            } else {
                holder.itemView.setBackgroundResource(0);
            }
            // Tile 0 keeps the icon set in onCreateViewHolder and loads nothing.
            if (position == 0) {
                return;
            }

            // Thumbnails come from the 480x480 folder, while the preview loads the 1080x1920 image
            // for the same id.
            final String url = HelperUtils.appendAndBuild(
                    new StringBuilder("https://cdn.example/0room_bkg/480_480/"),
                    backgroundIds[position],
                    ".jpeg");

            final com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder =
                    com.bumptech.glide.Glide.with(this.activity).load(url);
            // A fresh Lottie placeholder is made for each bind, and its composition arrives
            // asynchronously through LottieResultListener.
            final com.airbnb.lottie.LottieDrawable airbnbLotti = new com.airbnb.lottie.LottieDrawable();
            com.airbnb.lottie.LottieCompositionFactory.fromRawRes(this.activity, R.raw.loading_infinite).addListener(new LottieResultListener(airbnbLotti, 0));

            // The loaded image cross-fades in over the placeholder animation.
            requestBuilder.placeholder(airbnbLotti).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(new RippleImageTarget(position, holder));
        }
    }

}

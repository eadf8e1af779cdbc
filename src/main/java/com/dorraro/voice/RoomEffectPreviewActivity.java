/*
 * Shows a mock chat room where the user previews and picks a room video effect. onCreate builds a
 * ten-seat grid and a horizontal strip of effect thumbnails led by a "none" cell, and wires the
 * buttons and a room info observer. onResume and each selection call loadPreview, which downloads
 * the effect video through Glide and plays it. currentEffect is the shared state: selectEffect
 * writes it, loadPreview reads it to drop stale downloads, confirmEffect passes it to
 * RoomApi.roomSetEffect, and handleResult returns it under "chrl.dt".
 */
package com.dorraro.voice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.velbetro.sayhi.SwipeActionBarActivity;

import animation.AppUtils;
import animation.CommonUtils;

import app.voice.chatroom.R;
import app.chatroom.callback.CallbackDispatcher;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.RoomEffectPreviewClickListener;
import app.chatroom.callback.VideoScaleListener;
import chatroom.RoomApi;
import app.chatroom.callback.LottieResultListener;
import app.provider.AdPurchaseHelper;
import chatroom.list.SeatAdapter.SeatHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class RoomEffectPreviewActivity extends SwipeActionBarActivity {

    /**
     * Serves as both the adapter position and the view type of the leading "none" cell; effect
     * names are offset by one because of it.
     */
    public static final int EMPTY_POSITION = 0;

    /**
     * Effect ids in display order; each id names both a .png thumbnail and a .mp4 preview under
     * the same base URL.
     */
    private static final String[] EFFECT_NAMES = {
            "flashing", "ramadanbg", "eid-mubarak", "eid-al-adha", "nebula",
            "star", "gold", "ramadan", "d04", "water",
            "heartflying", "d00", "d01", "d02", "d03",
            "d05", "d06", "d07",
            "ramadankareem",
            "diamondblue", "cloud", "officialar"
    };

    /**
     * The effect being previewed; null or empty means no effect.
     */
    private String currentEffect = null;
    /**
     * The effect the activity was started with, kept so confirmEffect can tell whether clearing
     * the effect needs a server call.
     */
    private String initialEffect = null;

    interface EffectSelectListener {
    }

    /**
     * Code 0 returns currentEffect to the caller and closes; any other code keeps the screen open
     * and shows a retry-later toast on the UI thread.
     */
    public static void handleResult(RoomEffectPreviewActivity a, int code) {
        if (code == 0) {
            final Intent i = new Intent();
            i.putExtra("chrl.dt", a.currentEffect);
            a.setResult(RESULT_OK, i);
            a.finish();
        } else {
            AppUtils.showShortToastResOnUiThread(R.string.error_try_later, a);
        }
    }

    /**
     * Reloads the preview at once; an empty id stops playback and hides the video.
     */
    public static void selectEffect(RoomEffectPreviewActivity a, String id) {
        a.currentEffect = id;
        a.loadPreview();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this, false);
        setContentView(R.layout.activity_effect_preview);
        setSupportActionBar(findViewById(R.id.toolbar));
        // A null value shows as empty title text.
        final String roomTitle = ChatRoomUtils.sessionKey;
        ((TextView) findViewById(R.id.tv_title)).setText(roomTitle == null ? "" : roomTitle);

        initialEffect = getIntent().hasExtra("chrl.dt") ?
                getIntent().getStringExtra("chrl.dt") : null;
        // A start value that is a valid background id is not an effect, so the preview begins with
        // nothing selected; otherwise the passed value, possibly null, is previewed.
        if (BkgPreviewActivity.isValidBackgroundId(initialEffect)) {
            currentEffect = null;
        } else {
            currentEffect = initialEffect;
        }

        //noinspection ConstantConditions
        getSupportActionBar().setTitle("");

        final String roomKey = ChatRoomUtils.currentUser;
        // The user's icon URL is built once and shown only in seat 0 of the grid.
        final String iconUrl = ChatRoomUtils.buildIconUrl(ChatRoomUtils.iconVersion, roomKey, ChatRoomUtils.currentRegion);

        findViewById(R.id.btn_exit).setOnClickListener(new RoomEffectPreviewClickListener(this, 0));
        final RecyclerView list = findViewById(R.id.rv_seat_grid);
        // Five columns over SeatAdapter's ten items give two rows.
        list.setLayoutManager(new GridLayoutManager(this, 5));

        final int space = getResources().getDimensionPixelSize(R.dimen.item_seat_spacing);
        list.addItemDecoration(new RoomEffectPreviewActivity$SeatSpacingDecoration(space));
        list.setAdapter(new SeatAdapter(this, iconUrl));

        final RecyclerView list2 = findViewById(android.R.id.list);
        list2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        list2.addItemDecoration(new RoomEffectPreviewActivity$GridBorderDecoration());
        // The strip's highlight starts from currentEffect, so a background id passed in shows the
        // "none" cell selected.
        list2.setAdapter(new EffectAdapter(this, currentEffect, new ActivityResultForwarder(this)));

        ((TextView) findViewById(R.id.bt_action)).setOnClickListener(new RoomEffectPreviewClickListener(this, 1));
        // 房间信息监听
        final TextView title = findViewById(R.id.tv_title);
        final TextView num = findViewById(R.id.btn_num);
        ChatRoomManager.getInstance(this, false).getRoomInfo().observe(this,
                new LiveDataObserver(num, title, 1));
        final VideoView video = findViewById(R.id.video_view);
        video.setOnPreparedListener(new VideoScaleListener(video, 1));
    }

    @Override
    protected final void onPause() {
        // Playback stops whenever the screen leaves the foreground; onResume calls loadPreview,
        // which fetches and starts it again.
        super.onPause();
        ((VideoView) findViewById(R.id.video_view)).stopPlayback();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        loadPreview();
    }

    /**
     * An empty effect hides the video and clears the loading image. Otherwise the effect's .mp4 is
     * fetched as a file, with a Lottie drawable as placeholder.
     */
    private void loadPreview() {
        final VideoView video = findViewById(R.id.video_view);
        final String effect = currentEffect;
        if (TextUtils.isEmpty(effect)) {
            video.stopPlayback();
            video.setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.iv_loading)).setImageDrawable(null);
        } else {
            final RequestBuilder<File> b = Glide.with(this)
                    .asFile().load("https://media.example/0room/" + effect + ".mp4");
            final LottieDrawable loading = new LottieDrawable();
            // The composition loads asynchronously, and the listener receives the same drawable
            // that is passed as placeholder below.
            LottieCompositionFactory.fromRawRes(this, R.raw.loading_infinite).addListener(new LottieResultListener(loading, 0));
            b.placeholder(loading).into(new CustomViewTarget<VideoView, File>(video) {
                @Override
                public final void onResourceReady(File resource, Transition<? super File> transition) {
                    final File file = resource;
                    // For example, if the user picks d00 and then d01 before the first file
                    // arrives, effect is d00 while currentEffect is d01, so the late file is not
                    // played.
                    try {
                        // ignore downloads for an effect that is no longer selected
                        if (TextUtils.equals(effect, currentEffect)) {
                            ((ImageView) findViewById(R.id.iv_loading)).setImageDrawable(null);
                            video.setVisibility(View.VISIBLE);
                            video.setVideoURI(Uri.fromFile(file));
                            video.start();
                        }
                    } catch (Exception e) {
                        // Any failure while setting up or starting playback is only logged.
                        e.printStackTrace();
                    }
                }

                // A failed download leaves the loading image and the video as they were.
                @Override
                public final void onLoadFailed(@Nullable Drawable placeholder) {
                }

                @Override
                protected final void onResourceCleared(@Nullable Drawable errorDrawable) {
                    try {
                        video.stopPlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The placeholder goes to the separate loading image, not into the VideoView.
                @Override
                protected final void onResourceLoading(@Nullable Drawable placeholder) {
                    ((ImageView) findViewById(R.id.iv_loading)).setImageDrawable(placeholder);
                }
            });
        }
    }

    /**
     * Clearing with no initial effect just closes the screen, and clearing an existing effect
     * sends an empty id. A chosen effect is sent only when ChatRoomUtils.isLoggedIn() is true;
     * otherwise a VIP toast and dialog are shown and the screen stays open.
     */
    public static void confirmEffect(RoomEffectPreviewActivity a) {
        if (TextUtils.isEmpty(a.currentEffect)) {
            if (TextUtils.isEmpty(a.initialEffect)) {
                a.finish();
            } else {
                RoomApi.roomSetEffect(a, ChatRoomUtils.currentUser, "", new ViewCallback(a, 4));
            }
        } else {
            if (ChatRoomUtils.isLoggedIn()) {
                RoomApi.roomSetEffect(a, ChatRoomUtils.currentUser, a.currentEffect, new CallbackDispatcher(a, 4));
            } else {
                AppUtils.showShortToastResOnUiThread(R.string.vip_only, a);
                ((AdPurchaseHelper) ChatRoomUtils.getService()).showVipDialog(a);
            }
        }
    }

    /**
     * Backs the static seat grid of the preview; it holds no room data, only the user's icon URL
     * in roomKey.
     */
    public static final class SeatAdapter extends RecyclerView.Adapter<SeatHolder> {
        private final Activity activity;
        private final LayoutInflater inflater;
        private final String roomKey;

        public SeatAdapter(Activity a, String key) {
            activity = a;
            inflater = LayoutInflater.from(a);
            roomKey = key;
        }

        @NonNull
        @Override
        public final SeatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SeatHolder(inflater.inflate(R.layout.layout_item_seat, parent, false));
        }

        @Override
        public final int getItemCount() {
            // Always ten seats, which fill two rows of the five-column grid.
            return 10;
        }

        @Override
        public final void onBindViewHolder(@NonNull SeatHolder holder, int position) {
            // Seat 0 shows the user's icon cropped to a circle. Other seats first clear any Glide
            // load left on a recycled holder, so an old avatar cannot land over the join icon.
            if (position == 0) {
                Glide.with(holder.seatAvatar).load(roomKey).circleCrop().into(holder.seatAvatar);
                holder.muteIcon.setVisibility(View.GONE);
            } else {
                Glide.with(holder.seatAvatar).clear(holder.seatAvatar);
                holder.seatAvatar.setImageResource(R.drawable.ic_join);
                holder.muteIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The inflated root must be a FrameLayout holding a child with id android.R.id.icon, or the
     * constructor fails.
     */
    static final class EffectViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout container;
        public final ImageView icon;

        public EffectViewHolder(View v) {
            super(v);
            container = (FrameLayout) v;
            icon = v.findViewById(android.R.id.icon);
        }
    }

    /**
     * Shows EFFECT_NAMES behind one leading "none" cell and marks the selected cell with a 3 dp
     * stroke set as its foreground.
     */
    static final class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {
        private final Activity activity;
        private final LayoutInflater inflater;
        private final EffectSelectListener listener; // ActivityResultForwarder
        private final GradientDrawable selectedBorder;
        private ArrayList<String> items = new ArrayList<>();
        /**
         * Null or empty highlights the "none" cell.
         */
        private String selected;

        public EffectAdapter(Activity a, String initialId, ActivityResultForwarder l) {
            activity = a;
            inflater = LayoutInflater.from(a);
            listener = l;
            selected = initialId;
            items.addAll(Arrays.asList(EFFECT_NAMES));
            final GradientDrawable d = new GradientDrawable();
            final int sw = CommonUtils.dpToPx(3, a);
            final int c = -10764102;
            d.setStroke(sw, c);
            selectedBorder = d;
        }

        @NonNull
        @Override
        public final EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View v = inflater.inflate(R.layout.item_room_effect, parent, false);
            final EffectViewHolder holder = new EffectViewHolder(v);
            // Only the "none" cell gets the padded disable icon, background and tint, applied once
            // at creation. They stay correct because holders of view type 0 are only reused for
            // position 0.
            if (viewType == EMPTY_POSITION) {
                final int dp = CommonUtils.dpToPx(20, activity);
                holder.icon.setPadding(dp, dp, dp, dp);
                holder.icon.setImageResource(R.drawable.ic_disable);
                holder.icon.setBackgroundColor(-817872832);
                final int c = -10764102;
                holder.icon.setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
            }
            v.setOnClickListener(new ViewClickListener(0, this, holder));
            return holder;
        }

        @Override
        public final void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {
            if (position == EMPTY_POSITION) {
                if (TextUtils.isEmpty(selected)) {
                    holder.container.setForeground(selectedBorder);
                } else {
                    holder.container.setForeground(null);
                }
            } else {
                // Position p shows EFFECT_NAMES[p - 1]; for example, position 1 is "flashing" and
                // the last position, 22, is "officialar".
                final String id = items.get(position - 1);
                Glide.with(activity).load(
                        "https://media.example/0room/" + id + ".png"
                ).into(holder.icon);
                if (TextUtils.equals(id, selected)) {
                    holder.container.setForeground(selectedBorder);
                } else {
                    holder.container.setForeground(null);
                }
            }
        }

        @Override
        public final int getItemViewType(int position) {
            // Two view types keep the styled "none" holder from being reused for thumbnails.
            return (position == EMPTY_POSITION) ? EMPTY_POSITION : 1;
        }

        @Override
        public final int getItemCount() {
            // One more than the name count, for the "none" cell: 23 with the current list.
            return items.size() + 1;
        }

        /**
         * A holder no longer bound reports position -1 and is ignored. The "none" cell selects an
         * empty id. The whole list is rebound so the old border clears, and then the activity
         * previews the new id. listener must be an ActivityResultForwarder whose activity is a
         * RoomEffectPreviewActivity.
         */
        public static void selectItem(EffectAdapter r, EffectViewHolder h) {
            final int position = h.getBindingAdapterPosition();
            if (position >= 0) {
                if (r.listener != null) {
                    String effectId;
                    if (position == EMPTY_POSITION) {
                        effectId = "";
                    } else {
                        effectId = r.items.get(position - 1);
                    }
                    r.selected = effectId;
                    r.notifyDataSetChanged();
                    selectEffect((RoomEffectPreviewActivity) ((ActivityResultForwarder) r.listener).activity, effectId);
                }
            }
        }
    }

    static String getCurrentEffect(RoomEffectPreviewActivity a) {
        return a.currentEffect;
    }

    /**
     * Returns the array itself, not a copy; adapters copy it into their own list at construction.
     */
    static String[] getEffectNames() {
        return EFFECT_NAMES;
    }
}

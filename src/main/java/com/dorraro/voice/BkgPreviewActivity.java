/*
 * Shows a full-screen preview of one room background, chosen by a four-character id passed in the
 * "chrl.dt" extra, over a five-column grid of seats showing the current user's icon. onCreate
 * validates the id and loads the large image with Glide, while a Lottie loading animation plays in
 * a separate iv_loading view. It also wires the action button to onClick. onClick returns the id
 * to the caller with RESULT_OK, but only for a logged-in user; otherwise it shows the VIP prompt
 * and finishes without a result, which the caller reads as a cancel.
 */
package com.dorraro.voice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.chatroom.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.ClickActionListener;
import animation.AppUtils;
import app.chatroom.callback.LottieResultListener;
import app.provider.AdPurchaseHelper;

public class BkgPreviewActivity extends SwipeActionBarActivity implements View.OnClickListener {
    public static final int defaultValue = 0;
    private String background;

    /**
     * Accepts only a non-empty id of exactly four characters whose first character is a digit:
     * "1jz3" passes, while "abcd", "123" and null fail.
     */
    public static boolean isValidBackgroundId(String bkgId) {
        return !TextUtils.isEmpty(bkgId) && bkgId.length() == 4 && TextUtils.isDigitsOnly(bkgId.substring(0, 1));
    }

    @Override
    public void onClick(final View v) {
        // Without a login the activity ends before setResult, so the launcher receives the default
        // RESULT_CANCELED and nothing is applied.
        if (!ChatRoomUtils.isLoggedIn()) {
            AppUtils.showShortToastResOnUiThread(R.string.vip_only, this);
            ((AdPurchaseHelper) ChatRoomUtils.getService()).showVipDialog(this);
            finish();
            return;
        }
        // The id goes back under the same extra key it arrived under, and the caller reads it from
        // the result data.
        Intent intent = new Intent();
        intent.putExtra("chrl.dt", background);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this, false);
        setContentView(R.layout.bkg_preview);

        final Intent intent = getIntent();
        this.background = intent.getStringExtra("chrl.dt");
        // A missing or malformed id is replaced by an empty string, so neither the image request
        // nor onClick ever sees null.
        if (!isValidBackgroundId(this.background)) {
            this.background = "";
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.tv_title)).setText(ChatRoomUtils.sessionKey != null ? ChatRoomUtils.sessionKey : "");
        findViewById(R.id.btn_exit).setOnClickListener(new ClickActionListener(this, 2));

        RecyclerView recyclerView = findViewById(R.id.rv_seat_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        final int seatSpacing = getResources().getDimensionPixelSize(R.dimen.item_seat_spacing);
        recyclerView.addItemDecoration(new SeatSpacingDecoration(seatSpacing));
        // Every seat tile in the grid shows the icon URL built for the current user.
        final String iconUrl = ChatRoomUtils.buildIconUrl(ChatRoomUtils.iconVersion, ChatRoomUtils.currentUser,
                ChatRoomUtils.currentRegion);
        recyclerView.setAdapter(new RoomEffectPreviewActivity.SeatAdapter(this, iconUrl));

        findViewById(R.id.bt_action).setOnClickListener(this);

        final ImageView updatedIview = (ImageView) findViewById(R.id.layout_total);

        // Loads the full-size 1080x1920 rendition of the selected background, the same id the
        // template grid shows as a 480x480 thumbnail.
        final RequestBuilder<Drawable> requestBuilder =
                Glide.with(this).load("https://cdn.example/0room_bkg/1080_1920/" + this.background + ".jpeg");
        int i = defaultValue;
        // The Lottie composition loads asynchronously and the listener hands it to this drawable,
        // which serves as Glide's placeholder meanwhile.
        final LottieDrawable airbnbLotti = new LottieDrawable();
        LottieCompositionFactory.fromRawRes(this, R.raw.loading_block).addListener(new LottieResultListener(airbnbLotti, 0));

        // The custom target splits display between two views: the placeholder animation goes to
        // iv_loading, and only the finished image goes to layout_total, after iv_loading is
        // cleared.
        requestBuilder.placeholder(airbnbLotti).into(new DrawableImageViewTarget(updatedIview) {
            @Override
            public final void onResourceReady(Drawable bitmap2, Transition<? super Drawable> glideAnimation) {
                final Drawable d = bitmap2;
                try {
                    ((ImageView) findViewById(R.id.iv_loading)).setImageDrawable(null);
                    updatedIview.setImageDrawable(d);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onLoadStarted(final Drawable placeholder) {
                ((ImageView) findViewById(R.id.iv_loading)).setImageDrawable(placeholder);
            }

            @Override
            public final void onLoadFailed(final Drawable errorDrawable) {
                ((ImageView) findViewById(R.id.iv_loading)).setImageDrawable(null);
            }

            // Left empty so Glide callbacks that route through setResource do not write into
            // layout_total; the image is set only in onResourceReady.
            @Override
            protected final void setResource(Drawable errorDrawable) {
            }
        });

    }

}

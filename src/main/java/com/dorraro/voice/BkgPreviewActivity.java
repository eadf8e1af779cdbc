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

import com.bumptech.glide.j_2;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.ClickActionListener;
import animation.AppUtils;
import loading.DrawableUtils;
import loading.LoadingCompositionListener;
import app.provider.AdPurchaseHelper;

public class BkgPreviewActivity extends SwipeActionBarActivity implements View.OnClickListener {
    public static final int defaultValue = 0;
    private String background;

    /**
     * Accepts only non-empty ids of exactly four characters whose first character is a digit; the
     * other three characters are not checked.
     */
    public static boolean isValidBackgroundId(String bkgId) {
        return !TextUtils.isEmpty(bkgId) && bkgId.length() == 4 && TextUtils.isDigitsOnly(bkgId.substring(0, 1));
    }

    @Override
    public void onClick(final View v) {
        // Without login the screen closes with no result set, so the caller sees no RESULT_OK and
        // changes nothing.
        if (!ChatRoomUtils.isLoggedIn()) {
            AppUtils.showShortToastResOnUiThread(R.string.vip_only, this);
            ((AdPurchaseHelper) ChatRoomUtils.getService()).showVipDialog(this);
            finish();
            return;
        }
        Intent intent = new Intent();
        // The chosen id goes back under the same key it arrived with, which the caller reads.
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
        // A missing or malformed id becomes the empty string, so both the image path and any
        // returned result use that instead.
        if (!isValidBackgroundId(this.background)) {
            this.background = "";
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().r("");
        ((TextView) findViewById(R.id.tv_title)).setText(ChatRoomUtils.sessionKey != null ? ChatRoomUtils.sessionKey : "");
        findViewById(R.id.btn_exit).setOnClickListener(new ClickActionListener(this, 2));

        RecyclerView recyclerView = findViewById(R.id.rv_seat_grid);
        recyclerView.J0(new GridLayoutManager(5));
        // Horizontal gap per seat cell, applied by SeatSpacingDecoration.
        final int seatSpacing = getResources().getDimensionPixelSize(R.dimen.item_seat_spacing);
        recyclerView.j(new SeatSpacingDecoration(seatSpacing));
        final String iconUrl = ChatRoomUtils.buildIconUrl(ChatRoomUtils.iconVersion, ChatRoomUtils.currentUser,
                ChatRoomUtils.currentRegion);
        recyclerView.G0(new RoomEffectPreviewActivity.SeatAdapter(this, iconUrl));

        findViewById(R.id.bt_action).setOnClickListener(this);

        final ImageView updatedIview = (ImageView) findViewById(R.id.layout_total);

        final a3.a_2 requestBuilder =
                com.bumptech.glide.c_2.r(this).t("https://cdn.example/0room_bkg/1080_1920/" + this.background + ".jpeg");
        int i = DrawableUtils.state;
        final com.airbnb.lottie.k_2 airbnbLotti = new com.airbnb.lottie.k_2();
        com.airbnb.lottie.h_2.i(R.raw.loading_block, this).f(new LoadingCompositionListener(airbnbLotti));

        ((j_2) requestBuilder.S(airbnbLotti)).k0(new b3.d_2(updatedIview) {
            @Override
            public final void a(Object bitmap2, c3.d_2 glideAnimation) {
                final Drawable d = (Drawable) bitmap2;
                // On load the loading image is cleared and the picture shown; an error here is
                // printed rather than thrown.
                try {
                    ((ImageView) findViewById(R.id.iv_loading)).setImageDrawable(null);
                    updatedIview.setImageDrawable(d);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected final void e(final Drawable placeholder) {
                ((ImageView) findViewById(R.id.iv_loading)).setImageDrawable(placeholder);
            }

            @Override
            public final void g(final Drawable errorDrawable) {
                ((ImageView) findViewById(R.id.iv_loading)).setImageDrawable(null);
            }

            @Override
            protected final void c(Drawable errorDrawable) {
            }
        });

    }

}

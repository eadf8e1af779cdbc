/*
 * Shows a vertical list of tutorial images chosen for the device language, plus a scroll hint
 * animation that hides once the user scrolls past the first image. The activity builds the image
 * addresses and hands them to TutorialAdapter; the adapter loads the first image through
 * TutorialImageTarget, which also reveals the hint and hides the loading view, and the rest
 * through ImageHolderTarget. Both targets set each row's height to its image's intrinsic height.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.domino.lobby.HelperUtils;
import app.voice.chatroom.R;

import animation.AppUtils;
import animation.ChatNavigation;
import animation.ShareUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velbetro.sayhi.SwipeActionBarActivity;

import com.airbnb.lottie.model.KeyPath;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import values.PropertyCallback;

import java.util.ArrayList;

public class TutorialActivity extends SwipeActionBarActivity {

    public static final int DEFAULT_INDEX = 0;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this, true);
        setContentView(R.layout.activity_tutorial);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        toolbar.setPadding(toolbar.getPaddingLeft(), AppUtils.getStatusBarHeight(this),
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        setTitle("");
        final ArrayList<String> images = new ArrayList<>(10);
        // Languages without their own image set fall back to en, so the address always uses one of
        // five prefixes.
        String locale = ShareUtils.getLanguage();
        if (!locale.equals("ar") && !locale.equals("zh") && !locale.equals("ja")&&!locale.equals("pt")) {
            locale = "en";
        }
        if (!TextUtils.isEmpty("https://static.example/voiceroom_tips/")) {
            // Five images are listed; single-digit numbers get a leading zero, so with locale ja
            // the third name ends in ja03.png.
            for (int i = 1; i <= 5; ++i) {
                if (i < 10) {
                    images.add("https://static.example/voiceroom_tips/" + locale + '0' + i + ".png");
                } else {
                    images.add("https://static.example/voiceroom_tips/" + locale + i + ".png");
                }
            }
        }
        final RecyclerView list = findViewById(android.R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new TutorialAdapter(this, images));
        final LottieAnimationView lottieView = findViewById(R.id.hint_scroll);
        // The color filter callback is applied to every layer of the hint animation through the
        // wildcard key path.
        lottieView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new PropertyCallback(10));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Calls with no vertical movement, such as the one after a layout pass, leave the
                // hint as it is.
                if (dy == 0) {
                    return;
                }
                // The hint is shown only while the first image is the first one visible. Leaving
                // that state hides it once with a fade.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    if (lottieView.getVisibility() == View.GONE) {
                        lottieView.setVisibility(View.VISIBLE);
                    }
                } else if (lottieView.getVisibility() == View.VISIBLE) {
                    lottieView.setVisibility(View.GONE);
                    lottieView.startAnimation(AnimationUtils.loadAnimation(
                            TutorialActivity.this, android.R.anim.fade_out));
                }
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes through the app's transition helper instead of the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            ChatNavigation.finishWithTransition(this, false);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    final class TutorialAdapter extends RecyclerView.Adapter {
        private ArrayList<String> images;

        TutorialAdapter(Activity context, ArrayList<String> images) {
            this.activity = context;
            this.images = images;
            // Stable ids, equal to the position, let the list keep row views across data set
            // changes.
            setHasStableIds(true);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ImageView imageView = new ImageView(activity);
            // Rows start at the screen width scaled to that ratio until the image arrives, e.g. a
            // 1080 pixel width gives 1080*1344/621 = 2337 after integer division.
            int width = AppUtils.getScreenWidth(activity);
            // keep the 621x1344 aspect ratio of the tutorial images
            int height = width * 1344 / 621;
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new ImageViewHolder(imageView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Only the first row uses the transition and the target that reveals the hint and
            // hides the loading indicator, so the indicator stays until the first image arrives.
            if (position == 0) {
                RequestBuilder<Drawable> ts = Glide.with(activity)
                        .load(images.get(position));
                HelperUtils transformation =
                        new HelperUtils();
                DrawableTransitionOptions imageOptions = new DrawableTransitionOptions();
                imageOptions.transition(transformation);
                ts.transition(imageOptions)
                        .into(new TutorialImageTarget(this, imageViewHolder.image, imageViewHolder));
            } else {
                Glide.with(activity).load(images.get(position))
                        .into(new ImageHolderTarget(imageViewHolder.image, imageViewHolder));
            }
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final int getItemCount() {
            return images.size();
        }

        final class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            public ImageViewHolder(ImageView imageView) {
                super(imageView);
                image = imageView;
            }
        }


        /**
         * Used to create rows and start Glide requests; getActivity exposes it to
         * TutorialImageTarget, which reaches the screen's views through it.
         */
        private final Activity activity;

        static Activity getActivity(TutorialAdapter tutorialAdapter) {
            return tutorialAdapter.activity;
        }
    }
}

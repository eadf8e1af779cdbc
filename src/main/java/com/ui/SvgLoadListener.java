/*
 * Glide listener for a CustomSVGAView that falls back to its own animation player when Glide fails
 * to load the URL. On failure it either reuses a decoded entry from ServiceRegistry or starts an
 * SvgDecoder run. That run's SvgDecodeListener plays the result and may cache it. On success it
 * schedules an SvgRefreshTask through UiHandler.
 */
package com.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.net.MalformedURLException;
import java.net.URL;


import video.drawable.RegisteredService;
import video.drawable.SvgDecoder;
import video.drawable.VideoDrawable;

final class SvgLoadListener implements RequestListener<Drawable> {

    final CustomSVGAView svgView;
    final String url;
    /**
     * The constructor fixes this to false, so failures always decode from assets.
     */
    final boolean isRemote;

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        final CustomSVGAView view = svgView;
        final String targetUrl = url;
        final boolean remote = isRemote;
        if (view != null) {
            // The asset name is set before either the cache lookup or the decode starts.
            view.setAssetName(targetUrl);
            // Glide's isFirstResource flag controls caching both ways. It allows reading a cached
            // entry first, and it is passed on as useCache so a fresh decode is stored.
            if (isFirstResource) {
                final RegisteredService registeredService = ServiceRegistry.InstanceHolder.instance.getService(targetUrl);
                if (registeredService != null) {
                    view.setImageDrawable(new VideoDrawable(registeredService));
                    view.startAnimation();
                    return true;
                }
            }
            final SvgDecodeListener listener = new SvgDecodeListener(targetUrl, null, isFirstResource, view);
            // Reached only when the cache path did not return.
            final SvgDecoder decoder = new SvgDecoder(view.getContext());
            if (remote) {
                try {
                    final URL fetchUrl = new URL(targetUrl);
                    final String msg = "\u64ad\u653eurl....." + targetUrl;
                    TextUtils.isEmpty(msg);
                    decoder.decodeFromUrl(fetchUrl, listener, null);
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                }
            } else {
                final String logMsg = "decodeFromAssets...." + targetUrl + " " + System.currentTimeMillis();
                TextUtils.isEmpty(logMsg);
                decoder.decodeFromAssets(targetUrl, listener, null);
            }
        }
        // Returning true tells Glide the failure is handled, so it is not passed on to the target.
        return true;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // SvgRefreshTask runs 500 ms later on the main thread. Returning false lets Glide put the
        // drawable into the target as usual.
        UiHandler.postDelayed(new SvgRefreshTask(this));
        return false;
    }


    SvgLoadListener(CustomSVGAView svgView, String url) {
        this.svgView = svgView;
        this.url = url;
        this.isRemote = false;
    }
}

/*
 * Receives the result of an SvgDecoder run started by SvgLoadListener. It caches the decoded entry
 * under its URL in ServiceRegistry when useCache is set, then plays it in the CustomSVGAView.
 */
package com.ui;

import android.text.TextUtils;

import video.drawable.RegisteredService;
import video.drawable.SvgDecoder;
import video.drawable.VideoDrawable;

final class SvgDecodeListener implements SvgDecoder.SvgDecodeCallback {

    final String url;
    final boolean useCache;
    final CustomSVGAView svgView;

    @Override
    public final void onComplete(RegisteredService registered) {
        final String log = "decodeFromAssetsComplete...." + url + " " + System.currentTimeMillis();
        TextUtils.isEmpty(log);
        // Caching under url lets a later SvgLoadListener for the same url skip decoding.
        if (useCache) {
            ServiceRegistry.InstanceHolder.instance.register(url, registered);
        }
        try {
            final VideoDrawable videoDrawable = new VideoDrawable(registered);
            svgView.setImageDrawable(videoDrawable);
            svgView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError() {
    }

    SvgDecodeListener(String url, ProfileActionListener listener, boolean useCache, CustomSVGAView svgView) {
        this.url = url;
        this.useCache = useCache;
        this.svgView = svgView;
    }
}

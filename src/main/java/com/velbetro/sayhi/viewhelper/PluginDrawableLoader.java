/*
 * Loads an animation drawable named by a key whose part before a separator character (code 95)
 * selects the plugin package to load from. The work happens in run(), and the pair of key and
 * drawable, or key and null on failure, goes to the WordHintPopup callback with code 0.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.drawable.AnimationDrawable;

import androidx.core.util.Pair;

import animation.AnimationLoader;

final class PluginDrawableLoader implements Runnable {
    final WordHintPopup.ResultCallback callback;
    final String key;
    final WordHintPopup owner;

    PluginDrawableLoader(WordHintPopup wordHintPopup, String str, WordHintPopup.ResultCallback resultCallback) {
        this.owner = wordHintPopup;
        this.key = str;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        AnimationDrawable result;
        try {
            int indexOf = this.key.indexOf(95);
            // A key without the separator returns without calling the callback at all, so the
            // caller gets no result for it.
            if (indexOf != -1) {
                String pluginPackage = "com.sayhi.plugin." + this.key.substring(0, indexOf);
                WordHintPopup.Host host = WordHintPopup.getHost(owner);
                // The cast assumes the popup's host is a DownloadFileResolver; that is the only
                // route here to the panel's activity.
                DownloadFileResolver resolver = (DownloadFileResolver) host;
                AnimationLoader animationLoader = new AnimationLoader(GiftPanelController.getActivity(resolver.panel), pluginPackage);
                animationLoader.loadConfig();
                result = animationLoader.getDrawableAnimation(this.key);
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        callback.onResult(0, new Pair<>(this.key, result));
    }
}

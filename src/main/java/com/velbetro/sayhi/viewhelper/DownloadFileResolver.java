/*
 * Acts as the WordHintPopup host that maps a file name to a file in the cache directory,
 * downloading it from the CDN host plus the given path only when no regular file of that name
 * exists yet. It also carries the GiftPanelController so PluginDrawableLoader can reach the
 * panel's activity.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.net.ResourceDownloader;

import com.velbetro.sayhi.Config;

import java.io.File;

final class DownloadFileResolver implements WordHintPopup.Host {
    final Activity activity;
    final GiftPanelController panel;

    DownloadFileResolver(GiftPanelController panel, FragmentActivity fragmentActivity) {
        this.panel = panel;
        this.activity = fragmentActivity;
    }

    public final File resolveFile(String fileName, String pathName) {
        File file = new File(Config.cacheDir, fileName);
        if (file.exists() && file.isFile()) {
            return file;
        }
        // A failed download returns null, so callers must handle a missing file; a successful one
        // returns the same cache path that was checked above.
        try {
            String url = Config.cdnHostP + pathName;
            ResourceDownloader.downloadToFile(Config.cacheDir, fileName, url);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

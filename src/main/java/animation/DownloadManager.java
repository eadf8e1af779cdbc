/*
 * Keeps one FileDownloadTask per URL in the shared tasks map and starts it on Config.executor.
 */
package animation;

import android.app.Activity;

import com.velbetro.sayhi.Config;
import com.ui.SoundCallback;

import java.util.HashMap;

public final class DownloadManager {
	public static final HashMap<String, FileDownloadTask> tasks=new HashMap<String,FileDownloadTask>();

	public static void download(final Activity context, final String url, final SoundCallback listener) {
		// A URL already in the map only gets the new listener; the earlier listener receives no
		// further results.
		if (tasks.containsKey(url)) {
			tasks.get(url).setListener(listener);
			return;
		}
		final FileDownloadTask downloader=new FileDownloadTask(context, listener);
		tasks.put(url, downloader);
		downloader.executeOnExecutor(Config.executor, url);
		// Result 5 tells the listener the download started; a repeat call for the same URL skips
		// it.
		listener.onResult(5, null);
	}
}

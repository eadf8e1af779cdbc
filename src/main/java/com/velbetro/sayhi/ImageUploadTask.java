/*
 * Uploads a medium and a small image file. On success it moves both into Config.cacheDir under the
 * name the server returns in "img", with "_s" appended for the small one. On the way it drops the
 * previous image file, records the new name in ChatSession.imageUrl and seeds the bitmap cache for
 * the user's id from the small file. The listener gets 0, the server's code, or -1 if anything
 * throws.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.voice.chatroom.R;

import animation.NetUtils;

import app.net.ApiRequest;
import app.net.UserAgentRequest;

import callback.ResultCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class ImageUploadTask implements Runnable {
	private static final int ERROR_DAILY_LIMIT_REACHED = 122;

	public final Context context;
	public final ResultCallback listener;
	public final File mediumFile;
	public final File smallFile;
	public final boolean replace;
	@Override
	public void run() {
		Context context = this.context;
		File mediumFile = this.mediumFile;
		File smallFile = this.smallFile;
		boolean replace = this.replace;
		ResultCallback listener = this.listener;
		try {

			// ChatSession.host is filled from preferences when it is null or empty, and the value
			// is then used as the bitmap cache key.
			String hiNo = ChatSession.host;
			if (hiNo == null || hiNo.length() == 0) {
				ChatSession.host = UserPrefs.getHiNo(context);
			}
			hiNo = ChatSession.host;
			final ApiRequest response = new UserAgentRequest(context, mediumFile, smallFile, replace);
			int result = response.getCode();
			if (result == 0) {
				String imgUrl = response.response.getString("img");
				File mediumTarget = new File(Config.cacheDir, imgUrl);
				File smallTarget = new File(Config.cacheDir, imgUrl+"_s");
				// Both targets must resolve inside the cache dir; a name such as "../x" fails the
				// check, and the listener gets -1 through the catch below.
				if (!isInCacheDir(mediumTarget) || !isInCacheDir(smallTarget)) {
					throw new IOException("Invalid image name: " + imgUrl);
				}
				if(ChatSession.imageUrl != null && ChatSession.imageUrl.length()>0
						&& !ChatSession.imageUrl.equals(imgUrl)) {
					// Only the previous medium-sized file, the name without "_s", is deleted, and
					// only if it also resolves inside the cache dir.
					File oldFile = new File(Config.cacheDir, ChatSession.imageUrl);
					if (isInCacheDir(oldFile)) {
						oldFile.delete();
					}
				}
				ChatSession.imageUrl = imgUrl;
				// The small file is decoded before the renames below, while it is still at its
				// original path. A read or decode failure is printed and does not change the
				// result.
				try  {
					int length;
					byte[] tmpBuf = new byte[256];
					BufferedInputStream is = new BufferedInputStream(new FileInputStream(smallFile));
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					while ((length = is.read(tmpBuf, 0, 256)) > 0) {
						baos.write(tmpBuf, 0, length);
					}
					baos.flush();
					tmpBuf = baos.toByteArray();
					baos.close();
					try {
						is.close();
					} catch (Exception ignored) {
					}
					Bitmap bitmap = BitmapFactory.decodeByteArray(tmpBuf, 0, tmpBuf.length);
					// An existing cached bitmap for this id is kept, not replaced.
					if(TrackingInstant.getCachedBitmap(hiNo) == null && bitmap != null) TrackingInstant.bitmapCache.put(hiNo, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				smallFile.renameTo(smallTarget);
				mediumFile.renameTo(mediumTarget);
				listener.onResult(0, null);
			} else {
				// The daily-limit toast shows only when the task was built with an Activity.
				if (result == ERROR_DAILY_LIMIT_REACHED && context instanceof Activity) NetUtils.showLongToastResOnUiThread(
						R.string.error_daily_limit_reached, (Activity) context);
				listener.onResult(result, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			listener.onResult(-1, null);
		}
	}

	private static boolean isInCacheDir(File f) {
		try {
			String base = new File(Config.cacheDir, ".").getCanonicalPath();
			// The trailing separator stops a sibling such as "cache2" from passing as inside
			// "cache".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public ImageUploadTask(Activity act, File mediumFile, File smallFile, boolean force, ResultCallback listener) {
		this.context = act;
		this.mediumFile = mediumFile;
		this.smallFile = smallFile;
		this.replace = force;
		this.listener = listener;
	}

}

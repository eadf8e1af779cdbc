/*
 * Downloads one URL to a file in Config.showDir and reports through a ResultCallback.
 * doInBackground streams the body into a .tmp file named by CommonUtils.md5Hex of the URL,
 * optionally preceded by key bytes, then renames the file to drop the suffix. AsyncTask delivers
 * progress, completion and cancellation on the UI thread. The result codes are 1 for progress, 2
 * for a finished file, 3 for failure and 4 for cancellation.
 */
package animation;

import android.content.Context;
import android.os.AsyncTask;

import com.velbetro.sayhi.Config;
import com.ui.SoundCallback;
import callback.ResultCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class FileDownloadTask extends AsyncTask<String, Float, File> {

	private ResultCallback listener;
	private final Context context;
	public FileDownloadTask(final Context context, final SoundCallback listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected final File doInBackground(final String... p) {
		final String urlString = p[0];
		final byte[] keys;
		// An optional non-empty second parameter has '_', '.' and '-' mapped to '+', '/' and '='
		// before CryptoUtil.decode; the decoded bytes are written ahead of the body.
		if(p.length>1 && p[1].length()>0) {
			final String keyBase=p[1].replace("_", "+").replace(".", "/").replace("-","=");
			final byte[] bDesKey=keyBase.getBytes();
			keys = CryptoUtil.decode(bDesKey.length, bDesKey);
		}else {
			keys=null;
		}
		// Because files are named by hash, the same URL maps to the same names, and a new download
		// overwrites an earlier .tmp.
		final File file =new File(Config.showDir,CommonUtils.md5Hex(urlString)+ ".tmp");
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		OutputStream permOutput = null;
		try {
			urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(35000);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			final long contentLength = urlConnection.getContentLength();
			permOutput = new BufferedOutputStream(new FileOutputStream(file));
			float allRead=0;
			int bytesRead;
			if(keys!=null) {
				permOutput.write(keys);
			}
			final byte[] buffer= new byte[1024];
			// Cancellation is checked once per 1024-byte read, and the chunk read at that moment
			// is not written.
			while ((bytesRead = inputStream.read(buffer,0,buffer.length)) > 0)  {
				if (isCancelled()) {
					break;
				}
				permOutput.write(buffer, 0, bytesRead);
				allRead += bytesRead;
				// Example: 512 of 2048 bytes read publishes 0.25; when the server sends no length,
				// getContentLength is -1 and -1 is published instead.
				if (contentLength > 0) {
					publishProgress(allRead / (float) contentLength);
				} else {
					publishProgress(-1f);
				}
			}
			permOutput.flush();
			permOutput.close();
			inputStream.close();
			// A cancelled download deletes its partial .tmp and returns null; AsyncTask then calls
			// onCancelled instead of onPostExecute.
			if (isCancelled()) {
				urlConnection.disconnect();
				file.delete();
				return null;
			}
			// The returned File is the renamed one, without the .tmp suffix.
			final File done = new File(Config.showDir,CommonUtils.md5Hex(urlString));
			file.renameTo(done);
			return done;
		} catch (final MalformedURLException x) {
			x.printStackTrace();
			// Negative progress values mark the failure kind: -2 for a bad URL, -3 for a protocol
			// error, -4 for other I/O errors and -5 for anything else. onProgressUpdate turns them
			// into result 3.
			publishProgress(-2f);
		} catch (final ProtocolException e) {
			e.printStackTrace();
			publishProgress(-3f);
		} catch (final IOException e) {
			e.printStackTrace();
			publishProgress(-4f);
		}catch(final Exception e) {
			e.printStackTrace();
			publishProgress(-5f);
		} finally {
			// closeQuietly skips null streams and ignores close failures, so closing again after
			// the normal path is harmless.
			closeQuietly(permOutput);
			closeQuietly(inputStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		file.delete();
		return null;
	}

	@Override
	protected final void onPostExecute(final File file) {
		if (listener == null) return;
		if (file != null) {
			listener.onResult(2,file);
		} else {
			// Failure reports 3 with 0, after any negative code already sent as progress.
			listener.onResult(3, 0);
		}
	}

	@Override
	protected final void onProgressUpdate(final Float... values) {
		if (listener == null) return;
		if (values[0] < 0) {
			listener.onResult(3, values[0]);
		} else {
			listener.onResult(1, values[0]);
		}
	}

	public final void setListener(final SoundCallback listener) {
		this.listener = listener;
	}

	@Override
	protected final void onCancelled() {
		listener.onResult(4, 0);
	}

	private static void closeQuietly(final Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (final IOException ignored) {
		}
	}

}

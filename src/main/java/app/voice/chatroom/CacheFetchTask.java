package app.voice.chatroom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import animation.CommonUtils;

import callback.ResultCallback;

import com.velbetro.sayhi.Config;

/**
 * Downloads a picture into Config.cacheDir, under the md5 hex of its URL (the name
 * RmTracking.setStatusIcon looks for). Kind 8 fetches a country flag: first is the URL and second
 * a ResultCallback told 0 with the file, or 1 on failure. Kind 7 fetches a signed-in account's
 * photo: first is the Activity and second the URL.
 */
public final class CacheFetchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public CacheFetchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                try {
                    fetch((String) second);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } break;
            default: {
                final ResultCallback callback = (ResultCallback) second;
                try {
                    callback.onResult(0, fetch((String) first));
                } catch (IOException e) {
                    callback.onResult(1, null);
                }
            }
        }
    }

    /** The file is written under a temporary name and renamed, so readers never see half of it. */
    static File fetch(String url) throws IOException {
        final File dir = new File(Config.cacheDir);
        RmTracking.ensureDirectory(Config.cacheDir);
        final File target = new File(dir, CommonUtils.md5Hex(url));
        final File part = new File(dir, target.getName() + ".part");
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot write " + target);
        }
        return target;
    }
}

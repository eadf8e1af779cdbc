/*
 * Fetches the country-name file for one language from CountryCodes' langDir. It saves the file to
 * Config.cacheDir under the name that CountryCodes.loadCountryCodes checks, and fills the shared
 * name map from its JSON. When nothing throws, even on a non-200 response, it clears the
 * downloading flag and reports 0 to the callback. An exception clears the flag without calling
 * back.
 */
package chat.messages;

import callback.ResultCallback;

import com.velbetro.sayhi.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class LanguageDownloader implements Runnable {
    final String fileName;
    final HashMap map;
    final ResultCallback callback;

    @Override
    public final void run() {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(CountryCodes.getLangDir() + this.fileName).openConnection();
            httpURLConnection.setInstanceFollowRedirects(true);
            // Waits at most 10 s to connect.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setUseCaches(false);
            if (httpURLConnection.getResponseCode() == 200) {
                httpURLConnection.getResponseMessage();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                // Only the first line is read, so the file must hold its whole JSON on one line.
                String body = bufferedReader.readLine();
                // Keep a copy on disk so later loads skip the download
                File file = new File(Config.cacheDir, this.fileName);
                // The file is written before parsing, so it is saved even if the parse then
                // throws.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(body.getBytes());
                fileOutputStream.close();
                JSONObject jsonObject = new JSONObject(body);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    this.map.put(key, (String) jsonObject.get(key));
                }
                bufferedReader.close();
            }
            // After a non-200 response the map stays empty and no file exists, so the next
            // loadCountryCodes call downloads again.
            httpURLConnection.disconnect();
            CountryCodes.clearDownloading();
            ResultCallback resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.onResult(0, null);
            }
        } catch (Exception e) {
            CountryCodes.clearDownloading();
            e.printStackTrace();
        }
    }

    public LanguageDownloader(String str, HashMap hashMap, ResultCallback callback) {
        this.fileName = str;
        this.map = hashMap;
        this.callback = callback;
    }
}

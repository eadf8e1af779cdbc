/*
 * Performs an HTTPS GET and returns the status code and the body text as a Pair. execute appends
 * the params map to the URL through buildUrl and opens the connection with 10-second connect and
 * read timeouts. It then sends every header added beforehand with addHeader and reads the whole
 * response as UTF-8. On any failure the stream and connection are released and the exception is
 * rethrown unchanged.
 */
package app.net.http;

import util.ImageLoadOptions;

import androidx.core.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class UrlRequest {

    private final Map<String, String> params;
    private final HashMap headers;
    private final String url;

    public UrlRequest(String mUrl, HashMap map) {
        this.url = mUrl;
        this.params = map;
        headers = new HashMap();
    }

    /**
     * Keys are appended as they are; only values are URL-encoded, and a null value becomes empty.
     * For example {a="x y", b=null} yields a=x+y&b=, in the map's iteration order.
     */
    private static String buildUrl(String mUrl, Map map) throws UnsupportedEncodingException {
        String result;
        StringBuilder sb = new StringBuilder();
        Iterator it = map.entrySet().iterator();
        // The first pair is written without a separator, so & appears only between pairs.
        if (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append((String) entry.getKey());
            sb.append("=");
            sb.append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        }
        while (it.hasNext()) {
            Map.Entry nextEntry = (Map.Entry) it.next();
            sb.append("&");
            sb.append((String) nextEntry.getKey());
            sb.append("=");
            sb.append(nextEntry.getValue() != null ? URLEncoder.encode((String) nextEntry.getValue(), "UTF-8") : "");
        }
        String query = sb.toString();
        // Empty params leave the URL unchanged. A URL that already has ? gets & before the query
        // unless it ends with &; otherwise ? starts the query. For example, /p?x=1 with a=2 gives
        // /p?x=1&a=2.
        if (query.isEmpty()) {
            result = mUrl;
        } else if (mUrl.contains("?")) {
            if (!mUrl.endsWith("&")) {
                query = ImageLoadOptions.concat("&", query);
            }
            result = ImageLoadOptions.concat(mUrl, query);
        } else {
            return ImageLoadOptions.concat(mUrl, "?", query);
        }
        return result;
    }

    public final Pair execute() throws IOException {
        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        int responseCode;
        String body = null;
        try {
            String fullUrl = buildUrl(url, params);
            // The cast requires an https URL; any other scheme throws ClassCastException, which
            // the catch releases and rethrows.
            connection = (HttpsURLConnection) new URL(fullUrl).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
            Iterator it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                connection.addRequestProperty((String) e.getKey(), (String) e.getValue());
            }
            connection.connect();
            responseCode = connection.getResponseCode();
            // For error statuses such as 404, getInputStream throws IOException, so the caller
            // gets an exception rather than a Pair.
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                char[] buffer = new char[8192];
                StringBuilder builder = new StringBuilder();
                // Reads 8192-char chunks until read returns -1; body stays null only if no stream
                // was returned.
                while (true) {
                    int i = bufferedReader.read(buffer);
                    if (i != -1) {
                        builder.append(buffer, 0, i);
                    } else {
                        body = builder.toString();
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw t;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        // The connection is non-null here, because reaching this point means openConnection
        // succeeded.
        connection.disconnect();
        return new Pair(responseCode, body);
    }

    /**
     * A second put with the same key replaces the earlier value, so each header name is sent only
     * once.
     */
    public final void addHeader(String key, String value) {
        headers.put(key, value);
    }
}

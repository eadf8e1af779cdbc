/*
 * Uploads an image from a content Uri in two HTTP steps, then records it on the room. A GET
 * carrying the session token asks the server for an upload target. When its "r" is 0, the reply
 * gives the PUT address in "d" and the image name in "k". The bytes are streamed there as JPEG,
 * and on HTTP 200 RoomApi.updateRoomInfo stores the name with an AvatarUploadCallback holding the
 * caller's notify. All of this runs on the calling thread.
 */
package chatroom;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callback.ResultCallback;
import app.chatroom.callback.ChatRoomUtils;
import app.net.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageUploader {

    public static void uploadImage(Context ctx, Uri uri, ResultCallback notify, String roomKey) {
        StringBuilder builder = new StringBuilder("https://rooms.example/chatroom/ua?s=").append(AppConfig.sessionToken)
                .append("&gt=c&f=");
        ChatRoomUtils.checkService();
        String wherehell = builder.append("h").toString();
        HttpURLConnection con;
        try {
            con = (HttpURLConnection) new URL(wherehell).openConnection();
            con.setUseCaches(false);
            // readStream drops line breaks, so the JSON reply arrives as one string.
            String response = readStream(con.getInputStream());
            con.disconnect();
            JSONObject jo = new JSONObject(response);
            if (jo.getInt("r") == 0) {
                wherehell = jo.getString("d");
                String imageName = jo.getString("k");
                con = (HttpURLConnection) new URL(wherehell).openConnection();
                con.setRequestMethod("PUT");
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.addRequestProperty("Content-Type", "image/jpeg");
                InputStream is = null;
                OutputStream os = null;
                int code;
                try {
                    is = new BufferedInputStream(ctx.getContentResolver().openInputStream(uri));

                    os = new BufferedOutputStream(con.getOutputStream());
                    byte[] b = new byte[1024];
                    int sz;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the content.
                    while((sz = is.read(b)) >= 0) {
                        os.write(b, 0, sz);
                    }
                    // The streams are closed before getResponseCode so the body is fully sent. The
                    // finally block closes them again, ignoring errors, and disconnects even when
                    // copying fails.
                    is.close();
                    os.close();
                    code = con.getResponseCode();
                } finally {
                    if (is != null) {
                        try { is.close(); } catch (IOException ignored) { }
                    }
                    if (os != null) {
                        try { os.close(); } catch (IOException ignored) { }
                    }
                    con.disconnect();
                }
                // Any HTTP status other than 200 goes straight to notify as the code, and the room
                // is not updated.
                if (code == HttpURLConnection.HTTP_OK) {
                    RoomApi.updateRoomInfo(ctx, roomKey, null, imageName, null, new AvatarUploadCallback(0, notify, imageName));
                } else {
                    notify.onResult(code, null);
                }
                return;
            } else {
                // A non-zero "r" from the first step is passed to notify unchanged.
                notify.onResult(jo.getInt("r"), null);
                return;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, since both branches above return.
        notify.onResult(-1, null);
    }

    /**
     * Closing the reader also closes the connection's input stream.
     */
    private static String readStream(InputStream is) throws IOException {
        final BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while((line = r.readLine()) != null) {
            sb.append(line);
        }
        r.close();
        return sb.toString();
    }
}

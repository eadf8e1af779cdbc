package app.voice.chatroom;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For the job tests: a second account on the servers' replacement, signed in and used through the
 * same requests that its own app would send (login, a sticker over "sop", its chat socket), so that
 * a test can see what reaches the other side of a chat.
 */
public final class OtherAccount {

    public final String id;
    final String session;

    private OtherAccount(JSONObject login) throws Exception {
        id = login.getString("h");
        session = login.getString("s");
    }

    public static OtherAccount signIn() throws Exception {
        return new OtherAccount(post("login", "ed=&lt=4"));
    }

    /** Sends a sticker of the app's form ("STAMP_<pack>_<name>") to a user; returns the answer's r. */
    public int sendSticker(String to, String sticker) throws Exception {
        return post("sop", "s=" + session + "&gt=stamp&op=sst&h=" + id + "&t=" + to + "&d=STAMP_" + sticker
                + "_8efb080a92149c30b927931e46d2a7f81fda86b1&m=" + System.currentTimeMillis() + "&of=2").getInt("r");
    }

    /** Opens this account's chat socket and returns the messages that it receives within two seconds. */
    public List<JSONObject> receive() throws Exception {
        LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<>();
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder()
                .url("wss://chat.api-host.example/cre/" + session + "/" + System.currentTimeMillis()).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                        webSocket.send("ini");
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        frames.add(text);
                    }
                });
        List<JSONObject> messages = new ArrayList<>();
        for (String frame; (frame = frames.poll(2, TimeUnit.SECONDS)) != null; ) {
            JSONObject json = new JSONObject(frame);
            if (json.getInt("r") != 0) continue;
            JSONArray d = json.getJSONArray("d");
            for (int i = 0; i < d.length(); i++) messages.add(d.getJSONObject(i));
            socket.send("ack" + json.getString("l"));
        }
        socket.close(1000, null);
        return messages;
    }

    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api-host.example/cr/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}

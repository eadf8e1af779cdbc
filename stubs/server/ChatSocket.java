/*
 * Part of the stand-in for the app's servers (see Replacement): the chat socket that the login
 * answer names (wss://chat.api-host.example/cre/<session>/<ts>). "ini" is answered with r=200 and
 * the messages waiting for the user, sent as r=0 frames with a batch id "l"; "ack<l>" drops that
 * batch; "kpl" keeps the socket open. A session that is unknown is answered with r=44.
 */
package server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChatSocket extends WebSocketListener {

    /** Batches sent and not yet acknowledged: batch id → the messages in it. */
    private static final Map<String, List<JSONObject>> unacknowledged = new HashMap<>();
    /** Batch id → the user it went to. */
    private static final Map<String, String> batchUser = new HashMap<>();
    private static long nextBatch = 1;

    private final String session;

    private ChatSocket(String session) {
        this.session = session;
    }

    static void register() {
        Replacement.route("chat.api-host.example/cre/", call -> {
            String[] parts = call.path.split("/");
            String session = parts.length > 2 ? URLDecoder.decode(parts[2], "UTF-8") : "";
            return new MockResponse().withWebSocketUpgrade(new ChatSocket(session));
        });
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        try {
            synchronized (State.class) {
                String userId = State.sessions.get(session);
                if (userId == null || !State.accounts.containsKey(userId)) {
                    socket.send(new JSONObject().put("r", 44).toString());
                    return;
                }
                if (text.equals("ini")) {
                    State.chatSockets.put(userId, socket);
                    // a new socket: what an earlier one got and did not acknowledge goes again
                    unacknowledged.keySet().removeIf(batch -> userId.equals(batchUser.get(batch)));
                    socket.send(new JSONObject().put("r", 200).toString());
                    flush(userId, socket);
                } else if (text.startsWith("ack")) {
                    List<JSONObject> batch = unacknowledged.remove(text.substring(3));
                    batchUser.remove(text.substring(3));
                    List<JSONObject> queue = State.waiting.get(userId);
                    if (batch != null && queue != null) queue.removeAll(batch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClosed(WebSocket socket, int code, String reason) {
        forget(socket);
    }

    @Override
    public void onFailure(WebSocket socket, Throwable t, Response response) {
        forget(socket);
    }

    private static void forget(WebSocket socket) {
        synchronized (State.class) {
            State.chatSockets.values().remove(socket);
        }
    }

    /** Sends what waits for the user and has not been sent yet, as one batch. */
    static void flush(String userId, WebSocket socket) {
        List<JSONObject> queue = State.waiting.get(userId);
        if (queue == null) return;
        List<JSONObject> fresh = new ArrayList<>(queue);
        for (List<JSONObject> sent : unacknowledged.values()) fresh.removeAll(sent);
        if (fresh.isEmpty()) return;
        try {
            String batch = String.valueOf(nextBatch++);
            unacknowledged.put(batch, fresh);
            batchUser.put(batch, userId);
            socket.send(new JSONObject().put("r", 0).put("d", new JSONArray(fresh))
                    .put("ts", System.currentTimeMillis()).put("l", batch).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

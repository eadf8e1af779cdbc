package app.voice.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.ChatRoomManager;
import com.velbetro.sayhi.ChatSession;

/** For the voice-room job tests: entering a room as the room list does, its menus, another user. */
public final class InRoom {

    /**
     * Opens a room by the call that the room list makes when a room is tapped, and waits until the
     * room's details (gr) have come.
     */
    public static BaseChatRoomActivity open(Activity from, String key, String name, boolean locked) throws Exception {
        return open(from, key, () -> BaseChatRoomActivity.requestJoinRoom(from, key, name, locked, false));
    }

    /** Opens a room by a tap (a room list's row) and waits until the room's details (gr) have come. */
    public static BaseChatRoomActivity open(Activity from, String key, Runnable tap) throws Exception {
        ChatRoomManager manager = ChatRoomManager.getInstance(from, false);
        repostLost(manager);
        // a room that the app still holds from an earlier test
        if (manager.getCurrentRoomId() != null) manager.clearRoomState();
        tap.run();
        Intent intent = shadowOf(from).getNextStartedActivity();
        BaseChatRoomActivity room = (BaseChatRoomActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        SignIn.waitFor(() -> manager.getMessages().isName(key));
        return room;
    }

    /**
     * A value that the app posted to a LiveData of the room manager just as an earlier test ended
     * went with that test's main-looper queue, which the sandbox clears (a phone's never is); such a
     * LiveData takes no post again, as it waits for the lost one: the lost post is handed on anew.
     */
    static void repostLost(Object owner) throws Exception {
        Field pending = LiveData.class.getDeclaredField("mPendingData");
        Field notSet = LiveData.class.getDeclaredField("NOT_SET");
        Field post = LiveData.class.getDeclaredField("mPostValueRunnable");
        AccessibleObject.setAccessible(new Field[]{pending, notSet, post}, true);
        shadowOf(Looper.getMainLooper()).idle();
        for (Field field : owner.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object data = field.get(owner);
            if (data instanceof LiveData && pending.get(data) != notSet.get(null)) {
                Runnable lost = (Runnable) post.get(data);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        if (pending.get(data) != notSet.get(null)) lost.run();
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's own room, as issue 23's "create" makes it; its followers come by "follow" there. */
    public static String ownRoom() throws Exception {
        return roomOf(ChatSession.host);
    }

    public static String roomOf(String userId) throws Exception {
        String key = "h_" + userId;
        server.State.rooms.put(key, new JSONObject().put("k", key).put("n", "My room").put("tag", "chat").put("sm", "")
                .put("c", "US").put("lan", "en").put("img", "").put("exp", 0).put("owner", userId).put("ts", System.currentTimeMillis()));
        server.State.roomFollowers.put(key, new java.util.LinkedHashSet<>());
        return key;
    }

    /** Taps the item of the latest popup menu that shows this title. */
    public static void tapMenu(String title) {
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(title)) items.getChildAt(i).performClick();
        }
    }

    /** The first text view below the view whose text holds this text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of a view and the views below it. */
    public static String text(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** What a list shows, item by item, as its adapter binds each item. */
    public static String listed(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            all.append(text(holder.itemView));
        }
        return all.toString();
    }

    /** The adapter position of the first row shown that holds this text, or -1. */
    public static int rowOf(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) return list.getChildAdapterPosition(list.getChildAt(i));
        }
        return -1;
    }

    public static void tap(RecyclerView list, int position) {
        tap(list, position, View.NO_ID);
    }

    /** Taps a row, or the view of this id in it. */
    public static void tap(RecyclerView list, int position, int viewId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == View.NO_ID ? row : row.findViewById(viewId)).performClick();
    }

    /** Taps the positive button of the latest dialog. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two other users in the room who take seats 1 and 2, each seen seated by the other. */
    public static Other[] seated(String room) throws Exception {
        Other ann = new Other(room);
        Other bob = new Other(room);
        ann.send(new JSONObject().put("cmd", "up").put("k", room).put("p", 1).put("pts", 0));
        bob.send(new JSONObject().put("cmd", "up").put("k", room).put("p", 2).put("pts", 0));
        org.junit.Assert.assertTrue(ann.hears("up", "h", bob.key) && bob.hears("up", "h", ann.key));
        return new Other[]{ann, bob};
    }

    /** Another user's phone: a new account whose room socket joins the room and keeps what it hears. */
    public static final class Other {
        public final String id;
        public final String key;
        private final String session;
        public final List<JSONObject> heard = new ArrayList<>();
        private final WebSocket socket;

        public Other(String room) throws Exception {
            HttpsURLConnection login = (HttpsURLConnection) new URL("https://api-host.example/cr/login").openConnection();
            login.setRequestMethod("POST");
            login.setDoOutput(true);
            login.getOutputStream().close();
            JSONObject answer = new JSONObject(new String(login.getInputStream().readAllBytes(), "UTF-8"));
            id = answer.getString("h");
            session = answer.getString("s");
            key = "h_" + id;
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url("wss://rooms.example/chatroom/" + answer.getString("s") + "/h").build(), new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    synchronized (heard) {
                        try {
                            heard.add(new JSONObject(text));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            });
            send(new JSONObject().put("cmd", "join").put("k", room).put("n", answer.getString("n")).put("g", 1));
            SignIn.waitFor(() -> heard("r", "0") != null);
        }

        /** A request of this user to rooms.example/chatroom; its answer's code. */
        public int call(String path, String query) throws Exception {
            HttpsURLConnection request = (HttpsURLConnection) new URL("https://rooms.example/chatroom/" + path
                    + "?s=" + session + "&" + query).openConnection();
            request.setRequestMethod("POST");
            request.setDoOutput(true);
            request.getOutputStream().close();
            return new JSONObject(new String(request.getInputStream().readAllBytes(), "UTF-8")).getInt("r");
        }

        public void send(JSONObject command) throws Exception {
            socket.send(command.put("m", command.getString("cmd") + System.nanoTime()).toString());
        }

        /** The first frame heard whose field has this value, or null. */
        public JSONObject heard(String field, String value) {
            synchronized (heard) {
                for (JSONObject frame : heard) if (value.equals(frame.optString(field))) return frame;
            }
            return null;
        }

        /** Waits for an event of this kind whose field has this value. */
        public boolean hears(String event, String field, String value) throws InterruptedException {
            return SignIn.waitFor(() -> {
                synchronized (heard) {
                    for (JSONObject frame : heard) {
                        if (event.equals(frame.optString("e")) && value.equals(frame.optString(field))) return true;
                    }
                }
                return false;
            });
        }
    }

    private InRoom() {
    }
}

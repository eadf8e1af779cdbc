package chatroom;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import animation.AppUtils;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import com.velbetro.sayhi.Config;
import callback.ResultCallback;

/**
 * Updates a room's attributes: its name ("n"), avatar image key ("img"), announcement
 * ("announce"), background ("bg") and entry effect ("ef"). Only the attributes given are sent; an
 * empty string clears one, null leaves it unchanged. Text is URL-encoded as UTF-8.
 */
public final class RoomApi extends ApiRequest {

    private RoomApi(String roomKey) {
        super(true, true);
        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
        this.params.putString("k", roomKey);
        this.params.putLong(System.currentTimeMillis(), "ts");
    }

    /** Sets one attribute of the room: name is the parameter, value its new text. */
    public RoomApi(String roomKey, String name, String value) {
        this(roomKey);
        putText(name, value);
    }

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/ua";
    }

    private void putText(String name, String value) {
        if (value == null) {
            return;
        }
        try {
            this.params.putString(name, URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * name, imageKey and announcement may each be null to leave that attribute as it is.
     */
    public static void updateRoomInfo(Context ctx, String roomKey, String name, String imageKey, String announcement,
                                      ResultCallback callback) {
        RoomApi req = new RoomApi(roomKey);
        req.putText("n", name);
        req.putText("img", imageKey);
        req.putText("announce", announcement);
        send(ctx, req, callback);
    }

    /**
     * An empty background id goes back to the default background.
     */
    public static void setRoomBackground(Context ctx, String roomKey, String background, ResultCallback callback) {
        RoomApi req = new RoomApi(roomKey);
        req.putText("bg", TextUtils.isEmpty(background) ? "" : background);
        send(ctx, req, callback);
    }

    /**
     * An empty effect id removes the room's entry effect.
     */
    public static void roomSetEffect(Context ctx, String roomKey, String effect, ResultCallback callback) {
        RoomApi req = new RoomApi(roomKey);
        req.putText("ef", TextUtils.isEmpty(effect) ? "" : effect);
        send(ctx, req, callback);
    }

    /**
     * When offline, the callback gets 19235 at once and nothing is sent. Otherwise the request
     * runs on the shared executor and the callback gets its code with null data.
     */
    private static void send(Context ctx, RoomApi req, ResultCallback callback) {
        if (!AppUtils.isNetworkConnected(ctx)) {
            callback.onResult(19235, null);
            return;
        }
        Config.executor.execute(() -> {
            try {
                callback.onResult(req.execute(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}

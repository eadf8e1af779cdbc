/*
 * Builds the room-creation call. createChatroom checks connectivity, reporting 19235 on the
 * caller's thread, then runs a CreateChatroomTask on Config.executor. That task builds this
 * request, executes it and passes back the new room key.
 */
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

public final class CreateChatroomRequest extends ApiRequest {

    public CreateChatroomRequest(int group, String channel, String language, String name, String tag, String summary) {
        super(true, true);

        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
        this.params.putString("c", channel);
        this.params.putString("lan", language);
        this.params.putInt(group, "g");

        // Name, tag and summary are each URL-encoded as UTF-8 and sent only when they are neither
        // null nor empty; otherwise the parameter is left out.
        if (!TextUtils.isEmpty(name)) {
            try {
                this.params.putString("n", URLEncoder.encode(name, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(tag)) {
            try {
                this.params.putString("tag", URLEncoder.encode(tag, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(summary)) {
            try {
                this.params.putString("sm", URLEncoder.encode(summary, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The timestamp is taken at construction, not when execute sends the call.
        this.params.putLong(System.currentTimeMillis(), "ts");
    }

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/create";
    }

    /**
     * There is no tag or summary argument here. CreateChatroomTask sets both to null, so calls
     * made from this path never send them.
     */
    public static void createChatroom(Context ctx, String channel, String language, int group, String name, ResultCallback callback) {
        if(!AppUtils.isNetworkConnected(ctx)) {
            callback.onResult(19235, null);
            return;
        }
        Config.executor.execute(new CreateChatroomTask(channel, language, group, name, callback));
    }


}

/*
 * Fetches one list of groups and turns each entry into a ChatEvent. fetchGroups runs on the
 * calling thread: it maps priv true to group type 1 and false to 2, then executes the call. It
 * parses "d" only when the response's "r" is 0, then passes the code and the list, or null, to the
 * callback.
 */
package chatroom;

import java.util.ArrayList;

import app.chatroom.ChatEvent;
import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import callback.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupListRequest extends ApiRequest {

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/g_h";
    }

    private GroupListRequest(int type, long ts) {
        super(true, true);
        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
        this.params.putInt(type, "gt");
        // A ts of 0 or less leaves "ts" out of the request entirely.
        if (ts > 0) {
            this.params.putLong(ts, "ts");
        }
    }

    public static void fetchGroups(boolean priv, long ts, ResultCallback callback) {
         try {
            GroupListRequest req = new GroupListRequest((priv ? 1 : 2), ts);
             int code = req.execute();
             ArrayList<ChatEvent> events = null;
            // The list is read whatever code execute returned. A missing "r" or "d" throws
            // JSONException into the catch, where the error is printed and the callback is never
            // called.
            if (req.response.getInt("r") == 0) {
                final JSONArray ja = req.response.getJSONArray("d");
                final ArrayList<ChatEvent> k = new ArrayList<ChatEvent>(ja.length() + 1);

                for (int i = 0; i < ja.length(); ++i) {
                    final JSONObject jsonObject = ja.getJSONObject(i);
                    k.add(new ChatEvent(jsonObject));
                }
                events = k;
            }
            callback.onResult(code, events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Requests one page of a room's list by room key and offset. parseList turns each "d" entry into a
 * pair: its "h" string and a two-element array holding "exp" then "ts". It returns null when "r"
 * is not 0, and a missing field throws JSONException to the caller.
 */
package chatroom;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pair;

import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomListRequest extends ApiRequest {

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/cr";
    }

    public RoomListRequest(final String k, final  int offset) {
        super(true, true);
        ChatRoomUtils.checkService();
        this.params.putString("f", "h");
        this.params.putString("k", k);
        // An offset of 0 or less leaves out "of", so the first page is sent without it.
        if(offset > 0) {
            this.params.putInt(offset, "of");
        }
        this.params.putLong(System.currentTimeMillis(), "ts");
    }

    public final List<Pair<String, long[]>> parseList() throws JSONException {
        if (this.response.getInt("r") == 0) {
            final JSONArray jsonArray = this.response.getJSONArray("d");
            final ArrayList<Pair<String, long[]>> k = new ArrayList<>(jsonArray.length() + 1);
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                k.add(new Pair<>(jsonObject.getString("h"), new long[] {
                        jsonObject.getLong("exp"),
                        jsonObject.getLong("ts")
                }));
            }
            return k;
        }
        return null;
    }

}

/*
 * Keyword search by language, paged with a cursor. search runs on the calling thread, executes the
 * call and hands the request itself to the callback. nextCursor then builds the cursor for the
 * next page from that response. A null cursor asks for the first page, with "gt" set to 1.
 */
package chatroom;

import org.json.JSONArray;
import org.json.JSONException;

import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;
import callback.ResultCallback;

public final class SearchRequest extends ApiRequest {

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/search";
    }

    private SearchRequest(String k, String lan, long[] cursor) {
        super(true, true);
        this.params.putString("f", "h");
        this.params.putString("c", k);
        this.params.putString("lan", lan);
        if(cursor != null) {
            // A cursor holds the last item's "ts" at index 0 and the response's "gt" at index 1,
            // as nextCursor builds it; {500, 3} sends gt=3 and ts=500.
            this.params.putLong(cursor[1], "gt");
            this.params.putLong(cursor[0], "ts");
        } else {
            this.params.putInt(1, "gt");
        }
    }

    public final long[] nextCursor() throws JSONException {
        long[] lsd = null;
        if (this.response.getInt("r") == 0) {
            final JSONArray jsonArray = this.response.getJSONArray("d");
            int len;
            // An empty page returns null, the same as a non-zero "r"; either way there is no next
            // cursor.
            if ((len = jsonArray.length()) == 0) {
                return null;
            }
            lsd = new long[] {
                    jsonArray.getJSONObject(len - 1).getLong("ts"),
                    this.response.getInt("gt")
            };
        }
        return lsd;
    }

    public static void search(String k, String lan, long[] cursor, ResultCallback callback) {
        try {
            ChatRoomUtils.checkService();
            SearchRequest req = new SearchRequest(k, lan, cursor);
            int code = req.execute();
            callback.onResult(code, req);
        } catch (Exception e) {
            // An exception, including one from checkService, is printed and the callback is never
            // called.
            e.printStackTrace();
        }
    }

}

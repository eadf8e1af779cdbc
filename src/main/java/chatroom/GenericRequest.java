package chatroom;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.chatroom.callback.ChatRoomUtils;
import app.net.ApiRequest;

/**
 * The report request that GenericRequestTask runs: kind is the report category, first the room
 * key, second the reported user, third the reason and fourth the chat lines; the last two are
 * sent only when present, URL-encoded as UTF-8. The parameters are the ones ReportRequest sends.
 */
public final class GenericRequest extends ApiRequest {

    public GenericRequest(int kind, String first, String second, String third, String fourth)
            throws UnsupportedEncodingException {
        super(true, true);
        ChatRoomUtils.checkService();
        this.params.putString("k", first);
        this.params.putString("t", second);
        this.params.putInt(kind, "c");
        if (third != null) {
            this.params.putString("d", URLEncoder.encode(third, "UTF-8"));
        }
        if (fourth != null) {
            this.params.putString("l", URLEncoder.encode(fourth, "UTF-8"));
        }
        this.params.putString("f", "h");
        this.params.putLong(System.currentTimeMillis(), "ts");
    }

    @Override
    protected final String getUrl() {
        return "https://rooms.example/chatroom/report";
    }
}

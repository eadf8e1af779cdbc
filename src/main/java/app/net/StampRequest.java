package app.net;

import com.velbetro.sayhi.Config;

/**
 * Represents a stamp request to the server.
 */
public final class StampRequest extends ApiRequest {

    /**
     * Constructs a StampRequest.
     * 
     * @param hash      sent as "t".
     * @param token     sent as "h".
     * @param data      sent as "d".
     * @param price     sent as "m".
     * @param vu        whether to send "pts".
     */
    public StampRequest(
            final String hash,
            final String token, 
            final String data, 
            final long price,
            final boolean vu ) {
        super(true, true);

        params.putString("gt", "stamp");

        String operation = "sst";

        params.putString("op", operation);

        params.putString("h", token);
        params.putString("t", hash);
        params.putString("d", data);
        params.putLong(price, "m");
        if (vu) {
            params.putInt(1, "pts");
        }
        params.putInt(2, "of");
    }

    @Override
    protected final String getUrl() {
        return (new StringBuilder(Config.apiBaseAlt)).append("sop").toString();
    }
}

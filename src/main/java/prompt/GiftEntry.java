package prompt;

import org.json.JSONObject;

/**
 * One gift this account received: who sent it, which gift, its price, how many and when. Read
 * from one element of the gift list's "d" array: "h" sender id, "n" sender name, "gc" gift code,
 * "p" price, "c" count and "ts" time in ms.
 */
public final class GiftEntry {
    public final String senderId;
    public final String senderName;
    public final GiftInfo info;
    public final int price;
    public final int count;
    public final long time;

    public GiftEntry(String senderId, String senderName, GiftInfo info, int price, int count, long time) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.info = info;
        this.price = price;
        this.count = count;
        this.time = time;
    }

    /**
     * "h" and "gc" are required; the others default to "", 0, 1 and 0.
     */
    public static GiftEntry parse(JSONObject j) throws Exception {
        return new GiftEntry(
                j.getString("h"),
                j.optString("n", ""),
                new GiftInfo(j.getString("gc")),
                j.optInt("p", 0),
                j.optInt("c", 1),
                j.optLong("ts", 0L));
    }
}

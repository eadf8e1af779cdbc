package prompt;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pushed message, from the chat socket's "d" array or from a push's data map. Its keys: "e"
 * the type, "f" (else "h") the sender, "n" name, "g" group, "img" image, "d" the content, "ts"
 * the server time of the message; other keys are read with getString/getInt/hasKey.
 */
public final class PushMessage {

    private final JSONObject data;

    private final long receivedAt;

    private PushMessage(JSONObject data) {
        this.data = data;
        this.receivedAt = System.currentTimeMillis();
    }

    public static PushMessage fromJson(JSONObject json) {
        return new PushMessage(json);
    }

    public static PushMessage fromMap(Map<String, String> map) {
        return new PushMessage(new JSONObject(map));
    }

    public JSONObject getData() {
        return data;
    }

    public String getType() {
        return data.optString("e", "");
    }

    public String getString(String key) throws JSONException {
        return data.getString(key);
    }

    public int getInt(String key) throws JSONException {
        return data.getInt(key);
    }

    public boolean hasKey(String key) {
        return data.has(key);
    }

    public String getBuddyId() {
        return data.has("f") ? data.optString("f") : data.optString("h");
    }

    /**
     * The receiving user's id ("h") that a push names beside its sender.
     */
    public String getExtra() {
        return data.optString("h", "");
    }

    public String getName() {
        return data.optString("n", "");
    }

    public int getGroup() {
        return data.optInt("g", 0);
    }

    public String getImageUrl() {
        return data.optString("img", "");
    }

    public String getContent() {
        return data.optString("d", "");
    }

    /**
     * The message's time; a message without "ts" counts as sent when this object was made.
     */
    public long getTime() {
        return data.has("ts") ? data.optLong("ts") : receivedAt;
    }

    public long getServerTime() {
        return getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushMessage)) return false;
        final PushMessage m = (PushMessage) o;
        return getTime() == m.getTime() && getType().equals(m.getType())
                && getBuddyId().equals(m.getBuddyId()) && getContent().equals(m.getContent());
    }

    @Override
    public int hashCode() {
        return ((getType().hashCode() * 31 + getBuddyId().hashCode()) * 31 + getContent().hashCode()) * 31
                + Long.hashCode(getTime());
    }

    @Override
    public String toString() {
        return data.toString();
    }
}

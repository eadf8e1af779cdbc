package prompt;

import com.melrabex.chatroulette.structs.Buddy;

import org.json.JSONObject;

/**
 * One gift looked up by its id; the profile ("u") of the user it came from travels with it.
 */
public final class GiftDetail {
    private final Buddy buddy;

    private GiftDetail(Buddy buddy) {
        this.buddy = buddy;
    }

    public static GiftDetail parse(JSONObject j) throws Exception {
        return new GiftDetail(Buddy.fromJson(j.getJSONObject("u")));
    }

    public Buddy getBuddy() {
        return buddy;
    }
}

package prompt;

import com.melrabex.chatroulette.structs.Buddy;

import org.json.JSONObject;

/**
 * A user's profile as the server answers it: the buddy record and the name of the avatar file
 * ("img"), which the profile screen uses to build the avatar address.
 */
public final class ProfileInfo {
    public final String imageName;
    private final Buddy buddy;

    /** Throws when the profile lacks the id, name or group that a buddy needs. */
    public ProfileInfo(JSONObject json) throws Exception {
        this.buddy = Buddy.fromJson(json);
        this.imageName = json.optString("img", "");
    }

    public Buddy toBuddy() {
        return buddy;
    }
}

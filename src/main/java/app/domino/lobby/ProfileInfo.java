package app.domino.lobby;

import android.text.TextUtils;

import com.velbetro.sayhi.IconUtils;
import com.velbetro.sayhi.AvatarUrls;

import org.json.JSONObject;

/**
 * One player of the user-list answer, keyed in PlayerCache by vh.
 */
public final class ProfileInfo {
    public final String hash;
    public final String vh;
    public final String prefix;
    public final String nickname;
    public final int group;
    public final String imageName;
    public final String category;

    public ProfileInfo(JSONObject object, String prefix) {
        hash = object.optString("h");
        // vh falls back to hash when "vh" is absent.
        vh = object.optString("vh", hash);
        this.prefix = prefix;
        nickname = object.optString("n");
        group = object.optInt("g");
        String s = object.optString("img");
        // Strip the known icon prefixes from the image name
        if (TextUtils.isEmpty(s)) {
            imageName = s;
        } else if (s.startsWith("hi-icon_")) {
            imageName = s.substring(8);
        } else if (s.startsWith("moca-icon_")) {
            imageName = s.substring(10);
        } else {
            imageName = s;
        }
        object.optInt("is_vip");
        category = object.optString("c");
    }

    /**
     * Without an image, a default avatar is built from group and vh. Otherwise prefix
     * "p" and image "abc" give "p_abc".
     */
    public final String getIconUrl() {
        if (TextUtils.isEmpty(imageName)) {
            String vh = this.vh;
            return IconUtils.buildAvatarName(group, vh);
        }
        return AvatarUrls.toUrl(prefix + "_" + imageName);
    }
}

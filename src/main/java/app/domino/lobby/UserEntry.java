package app.domino.lobby;

import android.text.TextUtils;

import com.velbetro.sayhi.IconUtils;
import com.velbetro.sayhi.AvatarUrls;

import org.json.JSONObject;

public final class UserEntry {
    public final String id;
    public final String displayId;
    public final String prefix;
    public final String name;
    public final int iconType;
    public final String image;
    public final String code;

    public UserEntry(JSONObject object, String prefix) {
        id = object.optString("h");
        // displayId falls back to id when "vh" is absent.
        displayId = object.optString("vh", id);
        this.prefix = prefix;
        name = object.optString("n");
        iconType = object.optInt("g");
        String s = object.optString("img");
        // Strip the known icon prefixes from the image name
        if (TextUtils.isEmpty(s)) {
            image = s;
        } else if (s.startsWith("hi-icon_")) {
            image = s.substring(8);
        } else if (s.startsWith("moca-icon_")) {
            image = s.substring(10);
        } else {
            image = s;
        }
        object.optInt("is_vip");
        code = object.optString("c");
    }

    /**
     * Without an image, a default avatar is built from iconType and displayId. Otherwise prefix
     * "p" and image "abc" give "p_abc".
     */
    public final String getAvatarUrl() {
        if (TextUtils.isEmpty(image)) {
            String displayId = this.displayId;
            return IconUtils.buildAvatarName(iconType, displayId);
        }
        return AvatarUrls.toUrl(prefix + "_" + image);
    }
}

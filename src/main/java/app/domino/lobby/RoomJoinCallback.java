/*
 * Handles a profile response for roomId. On result code 0 it parses the profile from "d" and then
 * either fills it from the given parts or fetches the player through PlayerCache. Other result
 * codes change nothing, and parse errors are only logged.
 */
package app.domino.lobby;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONObject;

import app.game.state.PlayerProfile;
import callback.ResultCallback;
import game.domino.PlaybackRunnable;

public final class RoomJoinCallback implements ResultCallback {
    public final int code;
    public final Activity activity;
    public final String roomId;
    public final boolean reloadFlag;
    public final String[] parts;

    public RoomJoinCallback(int code, Activity activity, String roomId, boolean reloadFlag, String[] parts) {
        this.reloadFlag = reloadFlag;
        this.parts = parts;
        this.code = code;
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        if (resultCode == 0) {
            try {
                PlayerProfile profile = PlayerProfile.parse(((JSONObject) result).getJSONObject("d"));

                // Bit 5 of updateTime (value 32) selects the local path: 32 gives (32 >> 5) & 1 =
                // 1, and 31 gives 0. With reloadFlag set the fetch path is taken, and with parts
                // null the local path does nothing.
                if (((profile.updateTime >> 5) & 1) != 0 && !reloadFlag) {
                    if (parts != null) {
                        profile.setName(parts[0]);
                        profile.setImageUrl(parts[1]);
                        profile.setCountry(parts[2]);
                        // gems takes the code given at construction, not the result code.
                        profile.gems = code;

                        ListHelper.profileCache.put(profile.getHandle(), profile);
                        activity.runOnUiThread(new PlaybackRunnable(2, activity, roomId));
                    }
                } else {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(roomId);
                    PlayerCache.fetchMissingPlayers(ids,
                            new PlayerLoadCallback(roomId, profile, activity));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

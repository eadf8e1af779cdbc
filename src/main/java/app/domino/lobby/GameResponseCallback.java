/*
 * Handles a profile lookup result. On code 0 it reads the "d" object from a JSON payload into a
 * new profile and overwrites four fields with values from the source profile. It then stores that
 * profile in ListHelper.profileCache under its handle and posts a DispatchTask to the fragment's
 * UI thread with the target profile, the callback and the flag. Any other code does nothing. A
 * failure anywhere in that path is printed and swallowed, so neither the cache write nor the
 * dispatch happens.
 */
package app.domino.lobby;

import animation.DispatchTask;
import app.game.state.PlayerProfile;
import app.provider.ResultDispatcher;
import callback.ResultCallback;
import game.domino.DominoGameActivity;

import org.json.JSONObject;

public final class GameResponseCallback implements ResultCallback {
    public final DominoGameActivity.DominoGameFragment fragment;
    public final PlayerProfile sourceProfile;
    public final PlayerProfile targetProfile;
    public final ResultCallback callback;
    public final boolean flag;

    /**
     * The dispatcher is kept only as a plain ResultCallback and passed on unchanged to the
     * DispatchTask.
     */
    public GameResponseCallback(DominoGameActivity.DominoGameFragment fragment, PlayerProfile chatPlayerProfile,
                         PlayerProfile chatPlayerProfile2,
                         ResultDispatcher dominoResultDispatcher,
                         boolean z) {
        this.fragment = fragment;
        this.sourceProfile = chatPlayerProfile;
        this.targetProfile = chatPlayerProfile2;
        this.callback = dominoResultDispatcher;
        this.flag = z;
    }

    @Override
    public final void onResult(int i, Object obj) {
        DominoGameActivity.DominoGameFragment fragment = this.fragment;
        PlayerProfile chatPlayerProfile = this.sourceProfile;
        PlayerProfile chatPlayerProfile2 = this.targetProfile;
        ResultCallback callback = this.callback;
        boolean z = this.flag;
        // Throws NullPointerException when the fragment is null, before the result code is even
        // checked.
        fragment.getClass();
        if (i == 0) {
            try {
                // A payload that is not a JSONObject, or that lacks a "d" object, throws here and
                // ends in the catch below.
                PlayerProfile chatPlayerProfile3 = PlayerProfile.parse(((JSONObject) obj).getJSONObject("d"));
                // Name, gems, image URL and country come from the source profile, not the server
                // data; every other parsed field is kept as received.
                chatPlayerProfile3.setName(chatPlayerProfile.getName());
                chatPlayerProfile3.gems = chatPlayerProfile.gems;
                chatPlayerProfile3.setImageUrl(chatPlayerProfile.getImageUrl());
                chatPlayerProfile3.setCountry(chatPlayerProfile.getCountry());
                ListHelper.profileCache.put(chatPlayerProfile3.getHandle(), chatPlayerProfile3);
                // getActivity() is null once the fragment is detached, so the dispatch then fails
                // with an exception caught below, although the profile has already been cached.
                fragment.getActivity().runOnUiThread(new DispatchTask(fragment, chatPlayerProfile2, callback, z));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

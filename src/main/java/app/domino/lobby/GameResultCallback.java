/*
 * Receives a result code and payload and acts by kind. Kind 0 ignores the code and asks
 * UserTimeRequest for the user time, with the payload as a Boolean. Any other kind forwards both
 * to GameRoomManager.onSocketMessage.
 */
package app.domino.lobby;

import androidx.fragment.app.Fragment;

import callback.ResultCallback;

import game.domino.DominoGameActivity;

public final class GameResultCallback implements ResultCallback {

    public final Object owner;
    public final int kind;

    public GameResultCallback(Object obj, int k) {
        kind = k;
        owner = obj;
    }

    @Override
    public final void onResult(int code, Object obj2) {
        switch (kind) {
            case 0:
                Fragment frag = (DominoGameActivity.DominoGameFragment) owner;
                // The payload must be a Boolean or null; any other type throws ClassCastException.
                UserTimeRequest.requestUserTime(frag.getActivity(), (Boolean) obj2, new GameCallback());
                break;
            default:
                GameRoomManager.onSocketMessage((GameRoomManager) owner, code, obj2);
                break;
        }
    }
}

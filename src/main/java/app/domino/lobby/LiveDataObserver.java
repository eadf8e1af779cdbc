/*
 * Forwards LiveData changes to ListHelper by kind. Kind 0 passes the value as a Boolean playing
 * state, and any other kind calls onRoomChanged without the value.
 */
package app.domino.lobby;

import androidx.lifecycle.Observer;

public final class LiveDataObserver implements Observer {

    public final ListHelper owner;
    public final int kind;

    public LiveDataObserver(ListHelper frag, int k) {
        kind = k;
        owner = frag;
    }

    @Override
    public final void onChanged(Object t) {
        switch (kind) {
            case 0:
                ListHelper.onPlayingChanged(this.owner,(Boolean)t);
                break;
            default:
                ListHelper.onRoomChanged(owner);
                break;
        }
    }
}

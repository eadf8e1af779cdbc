package app.domino.lobby;

import callback.ResultCallback;

/**
 * Every branch does nothing. The result code and payload are ignored for all types.
 */
public final class TaggedCallback implements ResultCallback {
    public final int type;

    public TaggedCallback(int i) {
        this.type = i;
    }

    @Override
    public final void onResult(int i, Object obj) {
        // Any type other than 0 or 1 takes the default branch.
        switch (this.type) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }
}

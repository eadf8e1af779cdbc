package app.domino.lobby;

import callback.ResultCallback;

public final class DispatchCallback implements ResultCallback {

    public final int mode;
    public final RankAdapter owner;

    public DispatchCallback(RankAdapter rankAdapter, int mode) {
        this.mode = mode;
        this.owner = rankAdapter;
    }

    @Override
    public final void onResult(int code, Object result) {
        // Mode 0 calls notifyChanged with the result code, and any other mode calls
        // dispatchUpdate. The result object is ignored.
        switch (this.mode) {
            case 0:
                RankAdapter.notifyChanged(this.owner, code);
               break;
            default:
                RankAdapter.dispatchUpdate(this.owner, code);

        }
    }

}
